/*
 * Sends a basic request through SoapTask with the progress dialog shown, then passes the session's
 * status message to the callback.
 */
package com.norvalia.asynctask;

import android.content.Context;

import com.norvalia.XmlRequestBuilder;
import com.norvalia.interfaces.StringCallback;
import com.norvalia.session.UserSession;

/** Asks the server to call the member back; the reply says when. */
public class ClickToCallTask extends SoapTask {
    private final StringCallback callback;

    public ClickToCallTask(Context context, StringCallback callback, String mobile, String remarks) {
        super(context);
        this.callback = callback;
    }

    public void fetchCounter(String method) {
        send(method, XmlRequestBuilder.buildBasicRequest("CTC"), true);
    }

    @Override
    protected void done() {
        // After a failure this is the error text. After a success it is the server's STMSG when
        // that was text.
        callback.onResult(UserSession.getStatusMessage());
    }
}
