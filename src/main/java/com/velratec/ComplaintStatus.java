/*
 * Looks up the member's complaints by complaint number, by date, or by both. The Submit button
 * reads the two fields and refuses only when both are blank. Otherwise it hands a
 * GetComplaintStatus request to BaseActivity's loadRows, which fills the list with one formatted
 * entry per returned complaint. Back returns to the home screen.
 */
package com.velratec;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.norvalia.XmlRequestBuilder;

/** The member's complaints with their status: one by its number, or those of a date (d/M/yyyy). */
public class ComplaintStatus extends BaseActivity {
    EditText complaintInput, dateInput;
    ListView complaints;

    @Override
    public void onBackPressed() {
        HomePage.backFrom(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complaint_status);
        complaintInput = findViewById(R.id.complaint_no);
        dateInput = findViewById(R.id.setLedgerFromdate);
        complaints = findViewById(R.id.complaint_list);
        findViewById(R.id.btnSubmit).setOnClickListener(v -> load());
    }

    private void load() {
        String complaint = complaintInput.getText().toString().trim(), date = dateInput.getText().toString().trim();
        // Either field alone is enough to send the request.
        if (complaint.isEmpty() && date.isEmpty()) {
            showAlert(this, getString(R.string.plsentercomplaintno), R.drawable.error);
            return;
        }
        // Each entry has CID, CDATE and STATUS on its first line, separated by two spaces, and
        // "CTYPE: CDTL" on the second.
        loadRows("GetComplaintStatus", XmlRequestBuilder.buildCmsRequest(complaint, date), complaints,
                c -> c.getString("CID") + "  " + c.getString("CDATE") + "  " + c.getString("STATUS") + "\n"
                        + c.getString("CTYPE") + ": " + c.getString("CDTL"));
    }
}
