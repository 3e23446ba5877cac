/*
 * Writes the MAPDEV request inline, with no progress dialog. It carries the session's mobile
 * number and SMS password trimmed, the device id, and ISMAP as 1 to map or 0 to unmap.
 */
package com.norvalia.asynctask;

import android.content.Context;

import com.norvalia.interfaces.StringCallback;
import com.norvalia.session.UserSession;

/** Maps (or unmaps) this device's push token to the member on the server. */
public class MapDeviceTask extends SoapTask {
    private final StringCallback callback;
    private final String deviceId;

    public MapDeviceTask(Context context, StringCallback callback, String deviceId) {
        super(context);
        this.callback = callback;
        this.deviceId = deviceId;
    }

    public void sendDeviceId(String method, boolean isMap) {
        send(method, "<MRREQ><REQTYPE>MAPDEV</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim()
                + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD><DEVICEID>" + deviceId
                + "</DEVICEID><ISMAP>" + (isMap ? 1 : 0) + "</ISMAP></MRREQ>", false);
    }

    @Override
    protected void done() {
        // The callback gets the server's text message or, after a failure, the error text.
        callback.onResult(UserSession.getStatusMessage());
    }
}
