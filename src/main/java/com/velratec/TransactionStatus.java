/*
 * Looks up a single transaction. After checking that a number was entered and the network is up,
 * it sends one status request and shows the result in an alert. onSuccess formats the reply's
 * fields into text. done() then uses the session status code to choose between that text and the
 * server's error message.
 */
package com.velratec;

import android.os.Bundle;
import android.widget.EditText;

import com.norvalia.XmlRequestBuilder;
import com.norvalia.asynctask.SoapTask;
import com.norvalia.session.UserSession;

import org.json.JSONObject;

/** Looks up one transaction by its number and the customer number, and shows its status. */
public class TransactionStatus extends BaseActivity {
    EditText transactionInput, customerInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_status);
        transactionInput = findViewById(R.id.trnno);
        customerInput = findViewById(R.id.pCustomermobile);
        findViewById(R.id.btnSubmit).setOnClickListener(v -> check());
    }

    private void check() {
        String transaction = transactionInput.getText().toString().trim();
        if (transaction.isEmpty()) {
            showAlert(this, getString(R.string.plsentertrnno), R.drawable.error);
        } else if (!isNetworkAvailable(this)) {
            showAlert(this, getString(R.string.checkinternet), R.drawable.error);
        } else {
            // A one-element array lets the anonymous task write the formatted text that done()
            // reads later; a captured local would have to be effectively final.
            final String[] status = new String[1];
            // The customer number is optional: it is sent trimmed even when empty.
            new SoapTask(this) {
                @Override
                protected void onSuccess(Object message, JSONObject reply) throws org.json.JSONException {
                    // The message is cast to one JSONObject that must hold TRNNO, SERNAME, CUSTNO,
                    // AMT, TRNDATE and STATUS. A missing key throws JSONException out of
                    // onSuccess.
                    JSONObject t = (JSONObject) message;
                    status[0] = "Txn No : " + t.getString("TRNNO") + "\nService : " + t.getString("SERNAME")
                            + "\nCustomer No : " + t.getString("CUSTNO") + "\nAmount : " + t.getString("AMT")
                            + "\nDate : " + t.getString("TRNDATE") + "\nStatus : " + t.getString("STATUS");
                }

                @Override
                protected void done() {
                    // The choice rests on UserSession's status code, not on whether onSuccess ran.
                    // Code "0" shows the formatted lines with the information icon.
                    boolean found = UserSession.getStatusCode().equals("0");
                    showAlert(context, found ? status[0] : UserSession.getStatusMessage(), found ? R.drawable.information : R.drawable.error);
                }
            }.send("TransactionStatus", XmlRequestBuilder.buildTransferStatusRequest(transaction,
                    customerInput.getText().toString().trim()), true);
        }
    }
}
