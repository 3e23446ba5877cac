/*
 * Subclasses call send with a method name and request XML, override onSuccess to parse STMSG, and
 * implement done to notify their callback. send wraps the XML in a SOAP envelope and posts it
 * once, with no retries, through the app's Volley queue tagged with the method name. The reply's
 * JSON is cut from the text between its first { and last }. Every outcome is reported through
 * UserSession's static status code and message, which done implementations read, so all tasks
 * share those values.
 */
package com.norvalia.asynctask;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.R;
import com.norvalia.data.AppConfig;
import com.norvalia.session.UserSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What every network task shares: posts the request as a SOAP call to service.asmx, reads the
 * MRRESP reply into the session's status code and message (and the member's new balance when a
 * payment reply carries it as BAL), hands a successful STMSG to onSuccess, then calls done(), also
 * after a failure.
 */
public abstract class SoapTask {
    protected final Context context;

    protected SoapTask(Context context) {
        this.context = context;
    }

    /**
     * The progress dialog is shown only when showProgress is true, and it is then dismissed on
     * both the reply path and the error path.
     */
    public void send(final String method, String requestXml, final boolean showProgress) {
        if (showProgress) BasePage.showProgress(context);
        final String envelope = new BasePage().buildSoapEnvelope(requestXml, method);
        StringRequest request = new StringRequest(Request.Method.POST, AppConfig.getBaseUrl() + "service.asmx",
                response -> {
                    if (showProgress) BasePage.dismissProgress();
                    try {
                        // Text without braces makes indexOf return -1 and substring throw, which
                        // the catch below turns into status -1.
                        JSONObject reply = new JSONObject(response.substring(response.indexOf("{"),
                                response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                        String code = reply.getString("STCODE");
                        UserSession.setStatusCode(code);
                        // Only STCODE "0" counts as success; any other code stores the server's
                        // STMSG text as the status message.
                        if (code.equals("0")) {
                            if (reply.has("BAL")) UserSession.setBalance(reply.getString("BAL"));
                            Object message = reply.get("STMSG");
                            // A list reply's STMSG is a JSON array or object, so the status
                            // message changes only when STMSG is text.
                            if (message instanceof String) UserSession.setStatusMessage((String) message);
                            // An exception from a subclass's parsing lands in the catch below, so
                            // the session then reports -1 even though the server returned "0".
                            onSuccess(message, reply);
                        } else {
                            UserSession.setStatusMessage(reply.getString("STMSG"));
                        }
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        UserSession.setStatusCode("-1");
                        // -1 is the local failure code used on both the reply path and the error
                        // path.
                        UserSession.setStatusMessage(context.getString(R.string.error_occured));
                    }
                    // done runs exactly once per request, after every outcome.
                    done();
                },
                error -> {
                    if (showProgress) BasePage.dismissProgress();
                    UserSession.setStatusCode("-1");
                    UserSession.setStatusMessage(new BasePage().getErrorMessage(context, method, error));
                    done();
                }) {
            @Override
            public byte[] getBody() {
                // getBytes encodes the envelope with the platform default charset.
                return envelope.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/soap+xml";
            }
        };
        // With zero retries, a timeout goes straight to the error listener after
        // BasePage.timeoutMillis.
        request.setRetryPolicy(new DefaultRetryPolicy(BasePage.timeoutMillis, 0, 1.0f));
        // The method name is used as the request's queue tag.
        AppController.getInstance().addToRequestQueue(request, method);
    }

    /** A list reply's STMSG: an array, or one object when the list has one row. */
    protected static JSONArray rows(Object message) {
        // For example, an array [a, b] is returned as it is, an object {a} becomes [{a}], and a
        // string gives an empty array.
        if (message instanceof JSONArray) return (JSONArray) message;
        JSONArray one = new JSONArray();
        if (message instanceof JSONObject) one.put(message);
        return one;
    }

    /**
     * Does nothing by default, for tasks that need only the status.
     */
    protected void onSuccess(Object message, JSONObject reply) throws JSONException {
    }

    /**
     * Called on Volley's delivery thread, the main thread, after every reply or error.
     */
    protected abstract void done();
}
