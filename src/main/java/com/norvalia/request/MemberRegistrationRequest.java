/*
 * Sends one member-registration request and reports the outcome to a callback. The constructor
 * builds the request text once from the form values. execute then sends it under the method name
 * the caller gives, and done passes the status code to the callback.
 */
package com.norvalia.request;

import android.content.Context;

import com.norvalia.XmlRequestBuilder;
import com.norvalia.asynctask.SoapTask;
import com.norvalia.interfaces.ResponseCallback;
import com.norvalia.session.UserSession;

/** Registers a new downline member under the logged-in member. */
public class MemberRegistrationRequest extends SoapTask {
    private final ResponseCallback callback;
    private final String request;

    public MemberRegistrationRequest(Context context, ResponseCallback callback, String firstName, String firm,
                                     String lastName, String mobile, String email, String groupId, String patternId,
                                     String schemeId, String pan, String aadhaar, String address, String stateId,
                                     String pincode, String city) {
        super(context);
        this.callback = callback;
        // The text is built once here, so later changes to the caller's form values never reach
        // the request.
        this.request = XmlRequestBuilder.buildMemberRegisterRequest(firstName, firm, lastName, mobile, email, groupId,
                patternId, schemeId, pan, aadhaar, stateId, pincode);
    }

    public void execute(String method) {
        // Sends the prebuilt text; calling execute twice sends the same registration twice.
        send(method, request, true);
    }

    @Override
    protected void done() {
        // Reports the code held in UserSession, not the reply body; the callback must read
        // UserSession's status message itself if it needs the text.
        callback.onResponse(UserSession.getStatusCode());
    }
}
