package com.velratec;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.norvalia.XmlRequestBuilder;
import com.norvalia.asynctask.SoapTask;
import com.norvalia.session.UserSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** The member's complaints with their status: one by its number, or those of a date (d/M/yyyy). */
public class ComplaintStatus extends BaseActivity {
    EditText complaintInput, dateInput;
    ListView complaints;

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
        if (complaint.isEmpty() && date.isEmpty()) {
            showAlert(this, getString(R.string.plsentercomplaintno), R.drawable.error);
            return;
        }
        final ArrayList<String> rows = new ArrayList<>();
        new SoapTask(this) {
            @Override
            protected void onSuccess(Object message, JSONObject reply) throws JSONException {
                JSONArray list = rows(message);
                for (int i = 0; i < list.length(); i++) {
                    JSONObject c = list.getJSONObject(i);
                    rows.add(c.getString("CID") + "  " + c.getString("CDATE") + "  " + c.getString("STATUS") + "\n"
                            + c.getString("CTYPE") + ": " + c.getString("CDTL"));
                }
            }

            @Override
            protected void done() {
                if (!UserSession.getStatusCode().equals("0")) showAlert(context, UserSession.getStatusMessage(), R.drawable.error);
                complaints.setAdapter(new ArrayAdapter<>(context, R.layout.listview_raw, R.id.desc, rows));
            }
        }.send("GetComplaintStatus", XmlRequestBuilder.buildCmsRequest(complaint, date), true);
    }
}
