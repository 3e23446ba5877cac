/*
 * Checks the complaint form in order: transaction number, then details, then network. The first
 * problem is shown as an error alert. When all pass, it sends RegisterComplaint through
 * sendAndShow with the two fields joined, for example "T100: not credited". The details box is
 * cleared only after the server reports success.
 */
package com.velratec;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;

import com.norvalia.XmlRequestBuilder;

/** Files a complaint about a transaction: its kind, the transaction number and the details. */
public class ComplaintRegister extends BaseActivity {
    Spinner typeSpinner;
    EditText transactionInput, detailInput;

    @Override
    public void onBackPressed() {
        // Back goes through HomePage.backFrom, as on the chat screen.
        HomePage.backFrom(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complaint_register);
        typeSpinner = findViewById(R.id.complaint_type);
        transactionInput = findViewById(R.id.trnno);
        detailInput = findViewById(R.id.complaint_detail);
        findViewById(R.id.btnSubmit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String transaction = transactionInput.getText().toString().trim();
        String detail = detailInput.getText().toString().trim();
        // Both fields are trimmed first, so input of only spaces counts as empty.
        if (transaction.isEmpty()) {
            showAlert(this, getString(R.string.plsentertrnno), R.drawable.error);
        } else if (detail.isEmpty()) {
            showAlert(this, getString(R.string.plsentercomplaint), R.drawable.error);
        } else if (!isNetworkAvailable(this)) {
            showAlert(this, getString(R.string.checkinternet), R.drawable.error);
        } else {
            sendAndShow("RegisterComplaint", XmlRequestBuilder.buildComplaintRequest(typeSpinner.getSelectedItem().toString(),
                    transaction + ": " + detail), () -> detailInput.setText(""));
        }
    }
}
