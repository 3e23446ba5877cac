/*
 * Builds the ledger request once in the constructor and sends it with a progress dialog. The
 * static ledgerList is filled with one LedgerItem per reply row, read through five keys the caller
 * supplies.
 */
package com.norvalia.asynctask;

import android.content.Context;

import com.norvalia.XmlRequestBuilder;
import com.norvalia.beans.LedgerItem;
import com.norvalia.interfaces.LedgerCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A ledger between two dates: a downline member's (member code given) or the member's own
 * discount ledger (code ""); the rows stay in ledgerList for the report screens.
 */
public class LedgerTask extends SoapTask {
    /**
     * Shared across instances and handed to the callback as it is. It is cleared only when a reply
     * succeeds, so a failed call leaves the previous ledger in place.
     */
    public static final ArrayList<LedgerItem> ledgerList = new ArrayList<>();
    private final LedgerCallback callback;
    private final String request;
    private final String[] keys;

    public LedgerTask(Context context, String fromDate, String toDate, LedgerCallback callback, String memberId, int wallet,
                      String dateKey, String particularsKey, String creditKey, String debitKey, String balanceKey) {
        super(context);
        this.callback = callback;
        this.request = XmlRequestBuilder.buildLedgerRequest(fromDate, toDate, memberId, wallet);
        // Key order is date, particulars, credit, debit, balance, which matches the LedgerItem
        // constructor arguments in onSuccess.
        this.keys = new String[]{dateKey, particularsKey, creditKey, debitKey, balanceKey};
    }

    public void callService(String method) {
        send(method, request, true);
    }

    @Override
    protected void onSuccess(Object message, JSONObject reply) throws JSONException {
        JSONArray rows = rows(message);
        // Cleared after rows is read but before parsing, so a row with a missing key leaves a
        // partial ledger.
        ledgerList.clear();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            ledgerList.add(new LedgerItem(row.getString(keys[0]), row.getString(keys[1]), row.getString(keys[2]),
                    row.getString(keys[3]), row.getString(keys[4])));
        }
    }

    @Override
    protected void done() {
        callback.onLedgerLoaded(ledgerList);
    }
}
