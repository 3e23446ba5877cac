/*
 * Takes a date range and a status choice and asks the server for the transaction report. It opens
 * TransactionReport once the task reports code "0"; otherwise it shows the session's status
 * message. Back returns to ReportList.
 */
package com.velratec;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;

import com.norvalia.session.UserSession;
import com.norvalia.tasks.TransactionReportTask;

/** Asks for the dates and status of the transaction report, loads it and opens it. */
public class TransactionReportInput extends BaseActivity {
    EditText fromInput, toInput;
    Spinner statusSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_report_input);
        fromInput = findViewById(R.id.setLedgerFromdate);
        toInput = findViewById(R.id.setLedgerTodate);
        statusSpinner = findViewById(R.id.trn_status);
        findViewById(R.id.btn).setOnClickListener(v -> load());
    }

    private void load() {
        String from = fromInput.getText().toString().trim(), to = toInput.getText().toString().trim();
        // Only emptiness is checked; the date format is not validated before the request is sent.
        if (from.isEmpty() || to.isEmpty()) {
            showAlert(this, getString(R.string.plsenterdate), R.drawable.error);
        } else if (!isNetworkAvailable(this)) {
            showAlert(this, getString(R.string.checkinternet), R.drawable.error);
        } else {
            // The status is sent as the spinner's position, not its text, so reordering the
            // spinner's entries changes the status value sent.
            new TransactionReportTask(this, code -> {
                if (code.equals("0")) {
                    startActivity(new Intent(this, TransactionReport.class));
                } else {
                    // On a failing code the message comes from UserSession, not from the
                    // callback's argument.
                    showAlert(this, UserSession.getStatusMessage(), R.drawable.error);
                }
            }, from, to, statusSpinner.getSelectedItemPosition()).load("GetTransactionReport");
        }
    }

    @Override
    public void onBackPressed() {
        Intent back = new Intent(this, ReportList.class);
        // CLEAR_TOP brings an existing ReportList forward and removes the screens above it.
        back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(back);
        finish();
    }
}
