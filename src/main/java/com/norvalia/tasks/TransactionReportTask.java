/*
 * Requests the member's transfers between two dates under a status filter and turns each reply row
 * into a LastRecharge in the static reportList, which all instances share. The constructor builds
 * the request once. load empties the list and sends with progress shown, onSuccess refills the
 * list, and done passes only the session's status code, so callers read the rows from reportList
 * themselves.
 */
package com.norvalia.tasks;

import android.content.Context;

import com.norvalia.XmlRequestBuilder;
import com.norvalia.asynctask.SoapTask;
import com.norvalia.beans.LastRecharge;
import com.norvalia.interfaces.StringCallback;
import com.norvalia.session.UserSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** The member's transactions between two dates with a status filter; the rows stay in reportList. */
public class TransactionReportTask extends SoapTask {
    public static final ArrayList<LastRecharge> reportList = new ArrayList<>();
    private final StringCallback callback;
    private final String request;

    public TransactionReportTask(Context context, StringCallback callback, String fromDate, String toDate, int status) {
        super(context);
        this.callback = callback;
        this.request = XmlRequestBuilder.buildTransferListRequest(fromDate, toDate, status);
    }

    public void load(String method) {
        // Cleared before sending, so the previous range's rows do not stay if onSuccess is never
        // reached.
        reportList.clear();
        send(method, request, true);
    }

    @Override
    protected void onSuccess(Object message, JSONObject reply) throws JSONException {
        JSONArray rows = rows(message);
        // The list is static, so clearing it again keeps only this reply's rows even if another
        // instance filled it after load.
        reportList.clear();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            LastRecharge t = new LastRecharge();
            // Column names are fixed here, not passed in as in the other tasks. A missing one
            // throws JSONException, and the rows read so far stay in the list.
            t.setTransactionNo(row.getString("TRNNO"));
            t.setServiceName(row.getString("SERNAME"));
            t.setCustomerNo(row.getString("CUSTNO"));
            t.setAmount(row.getString("AMT"));
            t.setStatus(row.getString("STATUS"));
            t.setTransactionDate(row.getString("TRNDATE"));
            reportList.add(t);
        }
    }

    @Override
    protected void done() {
        // Only the status code goes to the callback, and the caller reads the rows from
        // reportList.
        callback.onResult(UserSession.getStatusCode());
    }
}
