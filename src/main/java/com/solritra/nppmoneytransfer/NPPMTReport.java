package com.solritra.nppmoneytransfer;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.norvalia.BasePage;
import com.norvalia.XmlRequestBuilder;
import com.norvalia.data.AppConfig;
import com.solritra.nppmoneytransfer.model.TransactionReport;
import com.solritra.nppmoneytransfer.report.TransactionReportAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Calendar;

/** The NPP transaction report: today's transfers of the retailer, one card each. */
public class NPPMTReport extends NPPBasePage {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksd_mt_home);
        Calendar now = Calendar.getInstance();
        String today = now.get(Calendar.DATE) + "/" + (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.YEAR);
        String request = XmlRequestBuilder.buildTransactionStatusRequest("NTRP", today, today, -2, "", "", "");
        BasePage.showProgress(this);
        AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx").setContentType("application/soap+xml")
                .addByteBody(new BasePage().buildSoapEnvelope(request, "NPP_TransactionReport").getBytes()).setTag("NPP_TransactionReport")
                .setPriority(Priority.HIGH).build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.dismissProgress();
                        try {
                            JSONObject reply = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                            if (reply.getInt("STCODE") != 0) {
                                showErrorDialog(NPPMTReport.this, reply.getString("STMSG"));
                                return;
                            }
                            JSONArray rows = reply.getJSONArray("STMSG");
                            TransactionReportAdapter adapter = new TransactionReportAdapter(NPPMTReport.this);
                            for (int i = 0; i < rows.length(); i++) adapter.addItem(new TransactionReport(rows.getJSONObject(i)));
                            ((ViewPager) findViewById(R.id.viewPager)).setAdapter(adapter);
                        } catch (Exception e) {
                            showErrorDialog(NPPMTReport.this, getString(R.string.common_error));
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        BasePage.dismissProgress();
                        showErrorDialog(NPPMTReport.this, getString(R.string.common_error));
                    }
                });
    }
}
