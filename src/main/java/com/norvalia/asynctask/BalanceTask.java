/*
 * Sends a basic request through SoapTask. On a successful reply it copies the balance and discount
 * from the STMSG object into UserSession, read through keys the caller chooses. The callback then
 * gets the session's status code.
 */
package com.norvalia.asynctask;

import android.content.Context;

import com.norvalia.XmlRequestBuilder;
import com.norvalia.interfaces.StringCallback;
import com.norvalia.session.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

/** The member's balance, discount and outstanding, kept in the session. */
public class BalanceTask extends SoapTask {
    private final StringCallback callback;
    private final String balanceKey, discountKey;
    private final boolean showProgress;

    public BalanceTask(Context context, StringCallback callback, String memberCode, double amount, int walletType,
                       String fromDate, String toDate, String balanceKey, String discountKey, boolean showProgress) {
        super(context);
        this.callback = callback;
        this.balanceKey = balanceKey;
        this.discountKey = discountKey;
        this.showProgress = showProgress;
    }

    public void fetchBalance(String method) {
        send(method, XmlRequestBuilder.buildBasicRequest("GBAL"), showProgress);
    }

    @Override
    protected void onSuccess(Object message, JSONObject reply) throws JSONException {
        // The cast assumes STMSG is an object. An array or a string throws ClassCastException,
        // which SoapTask catches and turns into status -1.
        JSONObject balance = (JSONObject) message;
        UserSession.setBalance(balance.getString(balanceKey));
        UserSession.setDiscount(balance.getString(discountKey));
        // OUTSTANDING is optional; when it is absent, the current outstanding value is written
        // back unchanged.
        UserSession.setOutstanding(balance.optString("OUTSTANDING", UserSession.getOutstanding()));
    }

    @Override
    protected void done() {
        // Runs after success and failure alike, so callers must check the code: "0" means success
        // and "-1" means a local or network error.
        callback.onResult(UserSession.getStatusCode());
    }
}
