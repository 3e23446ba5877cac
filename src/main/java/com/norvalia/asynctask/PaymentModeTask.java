/*
 * Fetches payment modes without a progress dialog and replaces the static paymentModes list with
 * each row's name, read through the caller's key. The callback receives that same shared list.
 */
package com.norvalia.asynctask;

import android.content.Context;

import com.norvalia.XmlRequestBuilder;
import com.norvalia.interfaces.StringListCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** The payment modes a top-up request may name. */
public class PaymentModeTask extends SoapTask {
    /** The latest list, for the screens that offer a payment mode. */
    public static final ArrayList<String> paymentModes = new ArrayList<>();
    private final StringListCallback callback;
    private final String nameKey;

    public PaymentModeTask(Context context, StringListCallback callback, String idKey, String nameKey, Boolean showProgress) {
        super(context);
        this.callback = callback;
        this.nameKey = nameKey;
    }

    public void fetchPaymentModes(String method) {
        send(method, XmlRequestBuilder.buildBasicRequest("GPM"), false);
    }

    @Override
    protected void onSuccess(Object message, JSONObject reply) throws JSONException {
        JSONArray rows = rows(message);
        // Cleared only on success, so a failed call hands the callback the previous modes.
        paymentModes.clear();
        // A reply holding a single object still gives one mode, because rows wraps it in an array.
        for (int i = 0; i < rows.length(); i++) paymentModes.add(rows.getJSONObject(i).getString(nameKey));
    }

    @Override
    protected void done() {
        callback.onStringList(paymentModes);
    }
}
