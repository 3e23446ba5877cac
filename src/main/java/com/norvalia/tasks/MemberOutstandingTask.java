/*
 * Requests a member's outstanding figures for one wallet through the inherited SOAP send, then
 * turns each reply row into an OutstandingItem and adds up the outstanding amounts. The list and
 * the total are static fields shared by every instance, so each successful reply replaces what the
 * previous one left. The constructor receives the column names in a fixed order, and onSuccess
 * reads them back by index. done then passes the shared list to the callback.
 */
package com.norvalia.tasks;

import android.content.Context;

import com.norvalia.XmlRequestBuilder;
import com.norvalia.asynctask.SoapTask;
import com.norvalia.interfaces.OutstandingCallback;
import com.norvalia.models.OutstandingItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * The outstanding of one member, or of every downline member when the code is "", in one wallet;
 * the latest list and its total stay for the outstanding report.
 */
public class MemberOutstandingTask extends SoapTask {
    public static final ArrayList<OutstandingItem> outstandingList = new ArrayList<>();
    public static String totalOutstanding = "0.00";
    private final OutstandingCallback callback;
    private final String memberCode;
    private final int wallet;
    /**
     * Column names in constructor order: id, code, firm, refill, received, debit, outstanding.
     * onSuccess reads keys[0] to keys[6] in this same order.
     */
    private final String[] keys;

    public MemberOutstandingTask(Context context, OutstandingCallback callback, String memberCode, int wallet,
                                 String idKey, String codeKey, String firmKey, String refillKey, String receivedKey,
                                 String debitKey, String outstandingKey) {
        super(context);
        this.callback = callback;
        this.memberCode = memberCode;
        this.wallet = wallet;
        this.keys = new String[]{idKey, codeKey, firmKey, refillKey, receivedKey, debitKey, outstandingKey};
    }

    public void fetch(String method) {
        // The third argument is the show-progress flag that TopupTransferTask names, and here it
        // is always on.
        send(method, XmlRequestBuilder.buildMoneyOrderRequest(memberCode, wallet), true);
    }

    @Override
    protected void onSuccess(Object message, JSONObject reply) throws JSONException {
        JSONArray rows = rows(message);
        // The list is cleared only after rows(message) returns, so a reply whose rows cannot be
        // read leaves the previous list in place.
        outstandingList.clear();
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            OutstandingItem item = new OutstandingItem();
            item.setMemberId(row.getString(keys[0]));
            item.setMemberCode(row.getString(keys[1]));
            item.setFirmName(row.getString(keys[2]));
            item.setRefill(row.getString(keys[3]));
            item.setReceived(row.getString(keys[4]));
            item.setDebit(row.getString(keys[5]));
            item.setOutstanding(row.getString(keys[6]));
            // BALANCE is read with optString, so a row without it gets an empty string. A missing
            // configured key makes getString throw, which stops the loop with only the rows read
            // so far in the list and leaves totalOutstanding unchanged.
            item.setBalance(row.optString("BALANCE"));
            outstandingList.add(item);
            // Each outstanding text must parse as a decimal, otherwise the BigDecimal constructor
            // throws NumberFormatException out of onSuccess.
            total = total.add(new BigDecimal(item.getOutstanding()));
        }
        // Example: outstandings 10.005 and 2.1 sum to 12.105, which HALF_UP at two places makes
        // 12.11. An empty reply gives 0.00.
        totalOutstanding = total.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    @Override
    protected void done() {
        // The callback receives the static list itself, not a copy, so a later reply changes what
        // it holds.
        callback.onResult(outstandingList);
    }
}
