/*
 * Add-money screen that asks a server for a UPI payment link and opens it in another app. onCreate
 * sets walletType, either from the user's choice in a wallet dialog, which comes back through
 * selectWallet, or fixed to 1. Submit accepts only a positive amount, then sendUpiRequest posts an
 * XML request wrapped in a SOAP envelope. It pulls the JSON out of the response and, when STCODE
 * is 0, opens the returned DLU link through a chooser; any other status shows STMSG as an alert.
 */
package com.velratec;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import com.norvalia.BasePage;
import com.norvalia.session.UserSession;
import com.velratec.util.CrashHandler;
import com.velratec.interfaces.DashboardActivity;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class PaytmUPI extends BaseActivity implements DashboardActivity {

    Button submitButton;
    EditText amountInput;
    String walletPrompt = "";
    @Override
    public void onBackPressed() {
        // An open drawer is closed first; otherwise HomePage is started with
        // FLAG_ACTIVITY_CLEAR_TOP and this screen finishes.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            Intent browserIntent = new Intent(PaytmUPI.this, HomePage.class);
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(browserIntent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paytm_upi);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();

        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        String html_str = "<font color='#FFFFFF'>" + getResources().getString(R.string.addmoney) + "</font>";
        actionBar.setTitle(Html.fromHtml(html_str));
        submitButton = findViewById(R.id.btnSubmit);
        amountInput = findViewById(R.id.et_amount);
        if (walletPrompt != null) {
            try {
                // Wallet mode 2 lets the user choose the wallet. Any other mode fixes walletType
                // to 1. The request goes out on Submit.
                if (UserSession.getWalletMode() == 2) {
                    showWalletChoice(PaytmUPI.this, new CharSequence[]{"Reguler Wallet", "DMR WAllet"});
                } else {
                    walletType = 1;
                    selectWallet(1);
                }
            } catch (Exception e) {
                // On failure the wallet type is not set here and a CrashHandler becomes the
                // default handler for uncaught exceptions instead.
                Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
            }
        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field counts as 0.00 and is rejected. Text that is not a number is
                // treated the same way.
                double amount;
                try {
                    amount = Objects.requireNonNull(amountInput.getText()).toString().length() != 0 ? Double.parseDouble(amountInput.getText().toString()) : 0.00;
                } catch (NumberFormatException e) {
                    amount = 0.00;
                }
                // Negative input is rejected too, since "-5" parses to -5.0.
                if (amount <= 0) {
                    BasePage.showAlert(PaytmUPI.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                } else {
                    sendUpiRequest();
                }
            }
        });
    }

    @Override
    public void selectWallet(int selectedWallet) {
        walletType = selectedWallet;
    }

    @Override
    public void onWalletCancelled() {

    }


    private void sendUpiRequest() {
        // Every exit path of the callbacks below dismisses this progress indicator.
        BasePage.showProgress(this);
        String serverUrl = "https://www.recharge-service.example/mRechargewsa/Otherservice.asmx";
        // The amount goes out as typed, e.g. "100" rather than "100.0", and the mobile number and
        // SMS password are trimmed first.
        String XML = "<MRREQ><REQTYPE>PU</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD><AMT>" + amountInput.getText().toString() + "</AMT><WT>" + walletType + "</WT></MRREQ>";
        // The request XML is wrapped for the PU_UPIRequest operation and sent as bytes of the
        // platform default charset, since getBytes() is called without one.
        String envelope = buildSoapEnvelope(XML, "PU_UPIRequest");
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(serverUrl);
        request.setContentType("application/soap+xml");
        request.addByteBody(envelope.getBytes());
        request.setPriority(Priority.HIGH);
        // The tag lets AndroidNetworking find or cancel this request by name.
        request.setTag("PU_UPIRequest");
        request.build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError errorResponse) {
                // The progress indicator is dismissed before the alert is shown.
                BasePage.dismissProgress();
                BasePage.showAlert(PaytmUPI.this, getResources().getString(R.string.api_default_error), R.drawable.error);
            }

            @Override
            public void onResponse(String response) {
                JSONObject jsonObject_main = null;
                try {
                    // The response wraps JSON inside other text, so only the span from the first
                    // "{" through the last "}" is parsed. If there is no "{", substring throws
                    // StringIndexOutOfBoundsException, which is caught along with JSONException.
                    int Start = response.indexOf("{");
                    // The +1 keeps the closing brace: for "ab{...}c" with the last "}" at index 6,
                    // substring(2, 7) is parsed.
                    int AfterEnd = response.lastIndexOf("}") + 1;
                    jsonObject_main = new JSONObject(response.substring(Start, AfterEnd));
                } catch (JSONException | StringIndexOutOfBoundsException e) {
                    e.printStackTrace();
                    BasePage.dismissProgress();
                    BasePage.showAlert(PaytmUPI.this, getResources().getString(R.string.api_default_error), R.drawable.error);
                }
                // Runs only when parsing succeeded; after a parse failure jsonObject_main is still
                // null and the error alert has already been shown.
                try {
                    if (jsonObject_main != null) {
                        JSONObject jsonObjectMRRESP = jsonObject_main.getJSONObject("MRRESP");
                        int statusCode = jsonObjectMRRESP.getInt("STCODE");
                        BasePage.dismissProgress();
                        // On status 0, STMSG is an object holding the DLU link. On any other
                        // status STMSG is read as plain text for the alert.
                        if (statusCode == 0) {
                            JSONObject jsonObjectSTMSG = jsonObjectMRRESP.getJSONObject("STMSG");
                            String deepLinkUrl = jsonObjectSTMSG.getString("DLU");
                            // An empty link just ends the request with the progress dismissed and
                            // nothing opened.
                            if (!deepLinkUrl.equals("")) {
                                // Each "$$" becomes "&", e.g. "a=1$$b=2" becomes "a=1&b=2", before
                                // the text is parsed as a URI.
                                String upiUrl = deepLinkUrl.replace("$$", "&");
                                Intent upiPayIntent = new Intent();
                                upiPayIntent.setAction(Intent.ACTION_VIEW);
                                upiPayIntent.setData(Uri.parse(upiUrl));
                                // The chooser lists the apps that can view this URI, so the user
                                // picks which app handles the payment.
                                Intent chooser = Intent.createChooser(upiPayIntent, "Pay with...");
                                startActivity(chooser);
                            }
                        } else {
                            BasePage.showAlert(PaytmUPI.this, jsonObjectMRRESP.getString("STMSG"), R.drawable.error);
                        }
                        BasePage.dismissProgress();
                    }

                } catch (Exception e) {
                    BasePage.dismissProgress();
                    e.printStackTrace();
                }
            }
        });
    }
}
