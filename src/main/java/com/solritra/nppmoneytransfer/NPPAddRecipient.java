package com.solritra.nppmoneytransfer;

import android.os.Bundle;
import android.widget.EditText;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.norvalia.BasePage;
import com.norvalia.XmlRequestBuilder;
import com.norvalia.data.AppConfig;

import org.json.JSONObject;

/** Adds a beneficiary to the logged-in NPP sender: IFSC, account, name and mobile; the sender's list shows it on return. */
public class NPPAddRecipient extends NPPBasePage {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.npp_addrecipient);
        findViewById(R.id.btnSubmit).setOnClickListener(v -> {
            String ifsc = text(R.id.ifsc), account = text(R.id.acno), name = text(R.id.rec_name), mobile = text(R.id.rec_mobno);
            if (ifsc.isEmpty() || account.isEmpty() || name.isEmpty()) {
                showErrorDialog(this, "Please Enter IFSC Code, Account No and Recepient Name");
                return;
            }
            if (mobile.length() != 10) {
                showErrorDialog(this, "Please Enter Recepient Mobile No");
                return;
            }
            String request = XmlRequestBuilder.buildBeneficiaryAddRequest("NAB", new SessionStore(this).getString(SessionStore.KEY_CUSTOMER_ID, ""),
                    name, 0, account, ifsc, mobile);
            BasePage.showProgress(this);
            AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx").setContentType("application/soap+xml")
                    .addByteBody(new BasePage().buildSoapEnvelope(request, "NPP_AddBeneficiary").getBytes()).setTag("NPP_AddBeneficiary")
                    .setPriority(Priority.HIGH).build().getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            BasePage.dismissProgress();
                            try {
                                JSONObject reply = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                                if (reply.getInt("STCODE") == 0) {
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    showErrorDialog(NPPAddRecipient.this, reply.getString("STMSG"));
                                }
                            } catch (Exception e) {
                                showErrorDialog(NPPAddRecipient.this, getString(R.string.common_error));
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            BasePage.dismissProgress();
                            showErrorDialog(NPPAddRecipient.this, getString(R.string.common_error));
                        }
                    });
        });
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }
}
