/*
 * Fetches the downline without a progress dialog. Each reply row becomes a MemberItem built from
 * eight keys the caller supplies; the item is added to the members list and a matching row is
 * inserted into the member table. The table is cleared first, so it mirrors only the latest
 * successful reply. The callback receives the in-memory list after success or failure.
 */
package com.norvalia.asynctask;

import android.content.ContentValues;
import android.content.Context;

import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.XmlRequestBuilder;
import com.norvalia.beans.MemberItem;
import com.norvalia.interfaces.MemberListCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** The member's downline, kept in the member table. */
public class MemberListTask extends SoapTask {
    private final MemberListCallback callback;
    /**
     * JSON key names for each member field, supplied by the caller so that parsing follows the
     * server's field names.
     */
    private final String firmKey, nameKey, mobileKey, commissionKey, balanceKey, idKey, codeKey, dmrKey;
    /**
     * Per instance and filled only by onSuccess; it stays empty after a failed first call.
     */
    private final ArrayList<MemberItem> members = new ArrayList<>();

    public MemberListTask(Context context, MemberListCallback callback, String firmKey, String nameKey, String mobileKey,
                          String commissionKey, String balanceKey, String idKey, String codeKey, String dmrKey) {
        super(context);
        this.callback = callback;
        this.firmKey = firmKey;
        this.nameKey = nameKey;
        this.mobileKey = mobileKey;
        this.commissionKey = commissionKey;
        this.balanceKey = balanceKey;
        this.idKey = idKey;
        this.codeKey = codeKey;
        this.dmrKey = dmrKey;
    }

    public void fetchMembers(String method) {
        send(method, XmlRequestBuilder.buildBasicRequest("GMEM"), false);
    }

    @Override
    protected void onSuccess(Object message, JSONObject reply) throws JSONException {
        JSONArray rows = rows(message);
        DatabaseHelper db = new DatabaseHelper(context);
        // The whole member table is cleared before parsing. If a key is missing partway through,
        // the table holds only the rows inserted before that point.
        db.clearTable(DatabaseHelper.MEMBER_TABLE);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            MemberItem member = new MemberItem();
            member.setFirmName(row.getString(firmKey));
            member.setMemberName(row.getString(nameKey));
            member.setMobileNumber(row.getString(mobileKey));
            member.setCommission(row.getString(commissionKey));
            member.setBalance(row.getString(balanceKey));
            member.setMemberId(row.getString(idKey));
            member.setMemberCode(row.getString(codeKey));
            member.setDmrBalance(row.getString(dmrKey));
            members.add(member);
            // Column names differ from the bean's. Commision must stay spelled as it is because it
            // is the column name, and the DMR balance goes to DMRBal.
            ContentValues values = new ContentValues();
            values.put("FirmName", member.getFirmName());
            values.put("MemberName", member.getMemberName());
            values.put("MobileNumber", member.getMobileNumber());
            values.put("Commision", member.getCommission());
            values.put("Balance", member.getBalance());
            values.put("MemberId", member.getMemberId());
            values.put("MemberCode", member.getMemberCode());
            values.put("DMRBal", member.getDmrBalance());
            db.insert(DatabaseHelper.MEMBER_TABLE, values);
        }
    }

    @Override
    protected void done() {
        // Called after failures too, so an empty list can mean either no downline or an error;
        // check UserSession's status code to tell them apart.
        callback.onMemberList(members);
    }
}
