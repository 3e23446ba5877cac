/*
 * Asks for today's NPP transfers and shows each one as a page of a ViewPager. STMSG in the reply
 * may be an array or a single object; both become one list before the adapter is filled and
 * attached.
 */
package com.solritra.nppmoneytransfer;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.norvalia.XmlRequestBuilder;
import com.solritra.nppmoneytransfer.model.TransactionReport;
import com.solritra.nppmoneytransfer.report.TransactionReportAdapter;

import org.json.JSONArray;

import java.util.Calendar;

/** The NPP transaction report: today's transfers of the retailer, one card each. */
public class NPPMTReport extends NPPBasePage {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksd_mt_home);
        Calendar now = Calendar.getInstance();
        // Day and month are not padded: day 5 of month index 2 gives "5/3/" followed by the year.
        // MONTH counts from 0, hence the + 1.
        String today = now.get(Calendar.DATE) + "/" + (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.YEAR);
        // today is both ends of the range, so only the current day's transfers are asked for.
        String request = XmlRequestBuilder.buildTransactionStatusRequest("NTRP", today, today, -2, "", "", "");
        post(this, "NPP_TransactionReport", request, reply -> {
            JSONArray rows = reply.optJSONArray("STMSG");
            // A single transfer arrives as an object rather than an array, so it is wrapped. If
            // STMSG is neither, getJSONObject throws.
            if (rows == null) rows = new JSONArray().put(reply.getJSONObject("STMSG"));
            TransactionReportAdapter adapter = new TransactionReportAdapter(this);
            // Every row is added before setAdapter, so the pager gets the full list at once.
            for (int i = 0; i < rows.length(); i++) adapter.addItem(new TransactionReport(rows.getJSONObject(i)));
            ((ViewPager) findViewById(R.id.viewPager)).setAdapter(adapter);
        });
    }
}
