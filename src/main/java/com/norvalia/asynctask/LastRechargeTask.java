/*
 * Requests the latest recharges with a progress dialog. Each reply row is parsed into a
 * LastRecharge through keys the caller supplies, and the results go into a static list that
 * outlives the task. The callback and LastRechargeDialog both read that same list.
 */
package com.norvalia.asynctask;

import android.content.Context;

import com.norvalia.XmlRequestBuilder;
import com.norvalia.beans.LastRecharge;
import com.norvalia.interfaces.LastRechargeCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** The member's latest recharges with their status, kept for LastRechargeDialog. */
public class LastRechargeTask extends SoapTask {
    /**
     * Static and mutable: callers receive the list itself, so a later request clears and refills
     * what they already hold.
     */
    public static final ArrayList<LastRecharge> lastRecharges = new ArrayList<>();
    private final LastRechargeCallback callback;
    private final String[] keys;

    public LastRechargeTask(Context context, LastRechargeCallback callback, String trnNoKey, String serviceNameKey,
                            String customerNoKey, String amountKey, String statusKey, String dateKey,
                            String operatorIdKey, String statusMessageKey, String serviceIdKey, String serviceTypeKey) {
        super(context);
        this.callback = callback;
        // Keys are kept by position. onSuccess reads index 0 as the transaction number through
        // index 9 as the service type, so this order must match the setter order there.
        this.keys = new String[]{trnNoKey, serviceNameKey, customerNoKey, amountKey, statusKey, dateKey,
                operatorIdKey, statusMessageKey, serviceIdKey, serviceTypeKey};
    }

    public void requestLastRecharge(String method) {
        // Cleared before sending, so after a failed request the list is empty rather than stale.
        lastRecharges.clear();
        send(method, XmlRequestBuilder.buildLastRechargeRequest(), true);
    }

    @Override
    protected void onSuccess(Object message, JSONObject reply) throws JSONException {
        JSONArray rows = rows(message);
        for (int i = 0; i < rows.length(); i++) {
            // getString throws when a key is missing. Parsing then stops, rows already read stay
            // in the list, and SoapTask sets status -1.
            JSONObject row = rows.getJSONObject(i);
            LastRecharge recharge = new LastRecharge();
            recharge.setTransactionNo(row.getString(keys[0]));
            recharge.setServiceName(row.getString(keys[1]));
            recharge.setCustomerNo(row.getString(keys[2]));
            recharge.setAmount(row.getString(keys[3]));
            recharge.setStatus(row.getString(keys[4]));
            recharge.setTransactionDate(row.getString(keys[5]));
            recharge.setOperatorId(row.getString(keys[6]));
            recharge.setStatusMessage(row.getString(keys[7]));
            recharge.setServiceId(row.getString(keys[8]));
            recharge.setServiceType(row.getString(keys[9]));
            lastRecharges.add(recharge);
        }
    }

    @Override
    protected void done() {
        callback.onLastRecharge(lastRecharges);
    }
}
