/*
 * On submit, reads four trimmed fields, checks them, and posts an add-beneficiary request for the
 * saved NPP customer. A reply sets RESULT_OK and closes the screen. The customer id comes from
 * SessionStore, so when no sender has been saved an empty id is sent.
 */
package com.solritra.nppmoneytransfer;

import android.os.Bundle;
import android.widget.EditText;

import com.norvalia.XmlRequestBuilder;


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
            // The mobile must be exactly ten characters after trimming, and its characters are not
            // checked to be digits.
            if (mobile.length() != 10) {
                showErrorDialog(this, "Please Enter Recepient Mobile No");
                return;
            }
            String request = XmlRequestBuilder.buildBeneficiaryAddRequest("NAB", new SessionStore(this).getString(SessionStore.KEY_CUSTOMER_ID, ""),
                    name, 0, account, ifsc, mobile);
            // finish runs inside the reply callback, so the screen stays open until post delivers
            // a reply to it.
            post(this, "NPP_AddBeneficiary", request, reply -> {
                setResult(RESULT_OK);
                finish();
            });
        });
    }

    private String text(int id) {
        // Trimmed, so a field of only spaces counts as empty.
        return ((EditText) findViewById(id)).getText().toString().trim();
    }
}
