/*
 * Loads the pending top-up requests through the inherited SOAP send and turns each reply row into
 * a TopupRequestItem. The constructor receives twelve column names, and onSuccess reads them back
 * by index, so their order must match. Results collect in a static list shared by all instances:
 * load empties it and sends, onSuccess appends, and done hands the same list to the callback.
 */
package com.norvalia.tasks;

import android.content.Context;

import com.norvalia.XmlRequestBuilder;
import com.norvalia.asynctask.SoapTask;
import com.norvalia.listeners.TopupRequestCallback;
import com.norvalia.model.TopupRequestItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** The top-up requests the downline members made to the member; the list stays in requestList. */
public class TopupRequestListTask extends SoapTask {
    public static final ArrayList<TopupRequestItem> requestList = new ArrayList<>();
    private final TopupRequestCallback callback;
    /**
     * Order: firm, order id, order amount, member code, top-up amount, bank, payment mode,
     * discount percent, discount amount, order date, wallet, wallet name. Position i here is
     * keys[i] in onSuccess.
     */
    private final String[] keys;

    public TopupRequestListTask(Context context, TopupRequestCallback callback, String firmKey, String orderIdKey,
                                String orderAmountKey, String memberCodeKey, String topupAmountKey, String bankKey,
                                String paymentModeKey, String discountPercentKey, String discountAmountKey,
                                String orderDateKey, String walletKey, String walletNameKey) {
        super(context);
        this.callback = callback;
        this.keys = new String[]{firmKey, orderIdKey, orderAmountKey, memberCodeKey, topupAmountKey, bankKey,
                paymentModeKey, discountPercentKey, discountAmountKey, orderDateKey, walletKey, walletNameKey};
    }

    /** The list is emptied first: a refusal such as "No pending top-up request." leaves it empty. */
    public void load(String method) {
        requestList.clear();
        // The request takes no values from this task, and progress is shown while it runs.
        send(method, XmlRequestBuilder.buildRetailerListRequest(), true);
    }

    @Override
    protected void onSuccess(Object message, JSONObject reply) throws JSONException {
        JSONArray rows = rows(message);
        // The list is not cleared here, so rows are appended to whatever the list holds when the
        // reply arrives.
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            TopupRequestItem item = new TopupRequestItem();
            // Every column is read with getString, so one missing key throws JSONException and
            // leaves requestList with only the rows added before it.
            item.setFirmName(row.getString(keys[0]));
            item.setOrderId(row.getString(keys[1]));
            item.setOrderAmount(row.getString(keys[2]));
            item.setMemberCode(row.getString(keys[3]));
            item.setTopupAmount(row.getString(keys[4]));
            item.setBankName(row.getString(keys[5]));
            item.setPaymentMode(row.getString(keys[6]));
            item.setDiscountPercent(row.getString(keys[7]));
            item.setDiscountAmount(row.getString(keys[8]));
            item.setOrderDate(row.getString(keys[9]));
            item.setWallet(row.getString(keys[10]));
            item.setWalletName(row.getString(keys[11]));
            requestList.add(item);
        }
    }

    @Override
    protected void done() {
        // The callback gets the static list itself, so later clears and additions show through to
        // it.
        callback.onResult(requestList);
    }
}
