/*
 * Requests patterns for a given pattern id, stores them through storeKeyValues and returns the
 * list to the callback. storeKeyValues is shared with GroupListTask and ties table rows to the
 * session's mobile number. It deletes that member's old rows and inserts the new id/name pairs, so
 * rows of other members in the same table survive.
 */
package com.norvalia.asynctask;

import android.content.ContentValues;
import android.content.Context;

import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.XmlRequestBuilder;
import com.norvalia.beans.KeyValueItem;
import com.norvalia.interfaces.KeyValueListCallback;
import com.norvalia.session.UserSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** The commission patterns the member may give a downline member, kept in the pattern table. */
public class PatternListTask extends SoapTask {
    private final KeyValueListCallback callback;
    private final String idKey, nameKey;
    /**
     * Filled only by a successful reply, so it is empty after a failed first call.
     */
    private final ArrayList<KeyValueItem> patterns = new ArrayList<>();

    public PatternListTask(Context context, KeyValueListCallback callback, String idKey, String nameKey) {
        super(context);
        this.callback = callback;
        this.idKey = idKey;
        this.nameKey = nameKey;
    }

    public void fetchPatterns(String method, int patternId) {
        // patternId is passed to the request builder along with the fixed request type.
        send(method, XmlRequestBuilder.buildPatternRequest("GPAT", patternId), false);
    }

    @Override
    protected void onSuccess(Object message, JSONObject reply) throws JSONException {
        storeKeyValues(context, rows(message), idKey, nameKey, DatabaseHelper.PATTERN_TABLE, "PatternID", "PatternName", patterns);
    }

    /** Replaces the member's rows of the table with the reply's id/name pairs. */
    static void storeKeyValues(Context context, JSONArray rows, String idKey, String nameKey, String table,
                               String idColumn, String nameColumn, ArrayList<KeyValueItem> list) throws JSONException {
        DatabaseHelper db = new DatabaseHelper(context);
        // Deletes before reading any row, so a key missing in the first row leaves this member
        // with no rows. Rows stored under a mobile number that has since changed are not touched.
        db.getWritableDatabase().delete(table, "MobileNumber = ?", new String[]{UserSession.getMobileNo()});
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            KeyValueItem item = new KeyValueItem();
            // getString throws on a missing key and stops the loop. Items already added stay in
            // both the list and the table.
            item.setKey(row.getString(idKey));
            item.setValue(row.getString(nameKey));
            list.add(item);
            ContentValues values = new ContentValues();
            values.put(idColumn, item.getKey());
            values.put(nameColumn, item.getValue());
            // This column is what the delete above matches, which ties each row to the logged-in
            // member.
            values.put("MobileNumber", UserSession.getMobileNo());
            db.insert(table, values);
        }
    }

    @Override
    protected void done() {
        callback.onKeyValueList(patterns);
    }
}
