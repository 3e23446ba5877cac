/*
 * Runs a login through SoapTask. callService records the callback and user id, may store the
 * location in the session, and then calls send. onSuccess receives the member object and copies
 * each of its fields into UserSession, derives the two AppState levels, and adds the user id to
 * the LoginMobile table if it is not already there. done hands the session's status code to the
 * callback.
 */
package com.norvalia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.asynctask.SoapTask;
import com.norvalia.interfaces.ResponseCallback;
import com.norvalia.session.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the login request and, when it succeeds, fills the session from the reply and remembers
 * the user id as a mobile number that has logged in on this device. The callback gets the status
 * code; the message is in the session.
 */
public class AsyncRequest extends SoapTask {
    private ResponseCallback callback;
    private String userId;

    public AsyncRequest(Context context) {
        super(context);
    }

    public void callService(String logCode, String apiName, String userId, String password, String requestXml,
                            String longitude, String latitude, ResponseCallback callback) {
        this.callback = callback;
        this.userId = userId;
        // The location is stored only when a longitude is given; the latitude is then stored as it
        // is, even when it is empty or null.
        if (longitude != null && !longitude.isEmpty()) {
            UserSession.setLongitude(longitude);
            UserSession.setLatitude(latitude);
        }
        // The callback and userId are set before send, because onSuccess and done read them.
        send(apiName, requestXml, true);
    }

    @Override
    protected void onSuccess(Object message, JSONObject reply) throws JSONException {
        // message is cast to a JSONObject; getString and getInt throw JSONException on a missing
        // key, leaving the session filled only with the keys read before it.
        JSONObject member = (JSONObject) message;
        UserSession.setMobileNo(member.getString("MOBILENO"));
        UserSession.setSmsPassword(member.getString("SMSPWD"));
        UserSession.setMemberCode(member.getString("MEMBERCODE"));
        UserSession.setUserName(member.getString("NAME"));
        UserSession.setMemberType(member.getString("MTYPE"));
        UserSession.setBalance(member.getString("BALANCE"));
        UserSession.setDiscount(member.getString("DISCOUNT"));
        UserSession.setOutstanding(member.getString("OUTSTANDING"));
        UserSession.setLoginLogId(member.getString("LOGINLOGID"));
        UserSession.setApiUserId(member.getString("APIUID"));
        UserSession.setApiPassword(member.getString("APIPWD"));
        UserSession.setPinStatus(member.getInt("PINSTATUS"));
        // SERVICES is a comma-separated list; split gives one code per entry, and an empty string
        // gives a single empty code.
        UserSession.setServiceCodes(member.getString("SERVICES").split(","));
        // CTC and PINREQ turn their feature on only when the value is exactly 1; any other value
        // turns it off.
        UserSession.setClickToCallEnabled(member.getInt("CTC") == 1);
        UserSession.setChatTitle(member.getString("CHATTITLE"));
        UserSession.setMiniStatementLevel(member.getString("MSLEVEL"));
        UserSession.setMandatoryVersion(member.getString("MANDVER"));
        UserSession.setOptionalVersion(member.getString("OPTVER"));
        UserSession.setUpdateUrl(member.getString("UPDURL"));
        UserSession.setToken(member.getString("TOKEN"));
        UserSession.setMemberLevel(member.getString("MLEVEL"));
        UserSession.setThresholdLevel(member.getString("TLEVEL"));
        // parseInt throws NumberFormatException unless MLEVEL and TLEVEL are plain integers, so
        // "2" gives 2 but "2.0" throws; that exception is not a JSONException.
        AppState.userLevel = Integer.parseInt(UserSession.getMemberLevel());
        AppState.requiredLevel = Integer.parseInt(UserSession.getThresholdLevel());
        UserSession.setRechargeFlag(member.getString("RECHFLAG"));
        UserSession.setPinRequired(member.getInt("PINREQ") == 1);
        UserSession.setWalletMode(member.getInt("WMODE"));
        UserSession.setAddress(member.getString("ADDRESS"));
        UserSession.setPincode(member.getString("PINCODE"));
        UserSession.setStateId(member.getInt("STID"));
        // The lookup runs before the insert, so logging in again with the same user id adds no
        // second LoginMobile row.
        DatabaseHelper db = new DatabaseHelper(context);
        Cursor known = db.getRecordsWhere(DatabaseHelper.TABLE_MOBILE, "MobileNumber", userId);
        boolean firstOnThisDevice = known.getCount() == 0;
        known.close();
        if (firstOnThisDevice) {
            ContentValues values = new ContentValues();
            values.put("MobileNumber", userId);
            db.insert(DatabaseHelper.TABLE_MOBILE, values);
        }
    }

    @Override
    protected void done() {
        // Reads the status code from UserSession, so it reports whatever the session holds when
        // done runs.
        callback.onResponse(UserSession.getStatusCode());
    }
}
