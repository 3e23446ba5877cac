/*
 * Builds a top-up request from member code, amount, wallet and voucher at construction, and sends
 * it when send is called, showing progress only if asked. The reply body is not read here; done
 * reports the status code the session holds once the call ends.
 */
package com.norvalia.tasks;

import android.content.Context;

import com.norvalia.XmlRequestBuilder;
import com.norvalia.asynctask.SoapTask;
import com.norvalia.interfaces.ResponseCallback;
import com.norvalia.session.UserSession;


/** Moves balance from the member to a downline member's wallet, with or without a voucher. */
public class TopupTransferTask extends SoapTask {
    private final ResponseCallback callback;
    private final String request;
    private final boolean showProgress;

    public TopupTransferTask(Context context, ResponseCallback callback, String memberCode, double amount, int wallet,
                             String voucher, String remarks, String balanceKey, String discountKey, boolean showProgress) {
        super(context);
        this.callback = callback;
        this.showProgress = showProgress;
        // The request is built once, so every send call repeats the same amount, wallet and
        // voucher.
        this.request = XmlRequestBuilder.buildTopupRequest(memberCode, amount, wallet, voucher);
    }

    public void send(String method) {
        send(method, request, showProgress);
    }

    @Override
    protected void done() {
        // The status comes from UserSession, not from the reply, so it is whatever the session
        // holds when done runs.
        callback.onResponse(UserSession.getStatusCode());
    }
}
