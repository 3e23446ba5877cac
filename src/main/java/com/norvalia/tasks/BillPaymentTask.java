/*
 * Sends one bill payment and reports the outcome to a callback. The constructor builds the request
 * once, with a fixed "UBBP" tag, the service id, the field data and the location. sendRequest then
 * sends it, and done passes the status code held in UserSession to the callback.
 */
package com.norvalia.tasks;

import android.content.Context;

import com.norvalia.XmlRequestBuilder;
import com.norvalia.asynctask.SoapTask;
import com.norvalia.interfaces.ResponseCallback;
import com.norvalia.session.UserSession;


/** Pays a bill service's form: the filled fields as DATA, with the location. */
public class BillPaymentTask extends SoapTask {
    private final ResponseCallback callback;
    private final String request;

    public BillPaymentTask(Context context, ResponseCallback callback, String serviceId, String data, String longitude,
                           String latitude, String accuracy, String unused1, String unused2, String unused3) {
        super(context);
        this.callback = callback;
        // Longitude comes before latitude in both the constructor and this call; all are strings,
        // so swapped arguments at a call site compile without error.
        this.request = XmlRequestBuilder.buildDataSubmitRequest("UBBP", serviceId, data, longitude, latitude, accuracy);
    }

    public void sendRequest(String method) {
        // Sends the request built in the constructor; calling this twice sends the same payment
        // twice.
        send(method, request, true);
    }

    @Override
    protected void done() {
        // The callback gets the status code from UserSession, not the reply text.
        callback.onResponse(UserSession.getStatusCode());
    }
}
