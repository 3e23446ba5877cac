/*
 * Fetches the retailer's transfer report with a SoapTask and turns each returned record into a
 * two-line text row in a plain list view. The static load is shared with the refund screen, which
 * passes "FAILED" where this screen passes "ALL".
 */
package com.solritra.pay2umoneytransfer;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norvalia.XmlRequestBuilder;
import com.norvalia.asynctask.SoapTask;
import com.norvalia.session.UserSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** The retailer's Pay2U transfers with their status. */
public class Pay2UMTReport extends Pay2UBasePage {
    ListView transfers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay2u_list);
        transfers = findViewById(R.id.transfer_list);
        load(this, transfers, "ALL");
    }

    /** Lists the transfers ("ALL", or "FAILED" for the refundable ones) into the list view. */
    static void load(final Pay2UBasePage screen, final ListView list, String which) {
        // Rows are filled in onSuccess and bound in done. A failed request therefore still sets an
        // adapter, an empty one, which clears any earlier rows.
        final ArrayList<String> rows = new ArrayList<>();
        // "FAILED" is sent as type 2, and any other value of which as type 0.
        new SoapTask(screen) {
            @Override
            protected void onSuccess(Object message, JSONObject reply) throws JSONException {
                JSONArray found = rows(message);
                for (int i = 0; i < found.length(); i++) {
                    JSONObject t = found.getJSONObject(i);
                    // Example: TID 123, STATUS SUCCESS and AMT 500 give "123  SUCCESS  Rs 500",
                    // with the name and account number on the second line.
                    rows.add(t.getString("TID") + "  " + t.getString("STATUS") + "  Rs " + t.getString("AMT") + "\n"
                            + t.getString("NAME") + "  " + t.getString("ACNO"));
                }
            }

            @Override
            protected void done() {
                if (!UserSession.getStatusCode().equals("0")) screen.showMessage(context, UserSession.getStatusMessage());
                list.setAdapter(new ArrayAdapter<>(context, R.layout.listview_raw, R.id.desc, rows));
            }
        }.send("RPA_TransferReport", XmlRequestBuilder.buildTypedRequest("NTR", which.equals("FAILED") ? 2 : 0), true);
    }
}
