/*
 * Fetches schemes without a progress dialog. Each reply row becomes a KeyValueItem, with the value
 * under idKey as key and the value under nameKey as value, and the list goes to the callback.
 */
package com.norvalia.asynctask;

import android.content.Context;

import com.norvalia.XmlRequestBuilder;
import com.norvalia.beans.KeyValueItem;
import com.norvalia.interfaces.KeyValueListCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** The membership schemes a distributor may give a new member: id as key, name as value. */
public class SchemeListTask extends SoapTask {
    private final KeyValueListCallback callback;
    private final String idKey, nameKey;
    /**
     * Per instance and never cleared, so calling fetchSchemes again on the same object appends to
     * the earlier results.
     */
    private final ArrayList<KeyValueItem> schemes = new ArrayList<>();

    public SchemeListTask(Context context, KeyValueListCallback callback, String idKey, String nameKey) {
        super(context);
        this.callback = callback;
        this.idKey = idKey;
        this.nameKey = nameKey;
    }

    public void fetchSchemes(String method) {
        send(method, XmlRequestBuilder.buildBasicRequest("GSCM"), false);
    }

    @Override
    protected void onSuccess(Object message, JSONObject reply) throws JSONException {
        JSONArray rows = rows(message);
        // Nothing is written to the database here, unlike the group and pattern tasks; the list
        // exists only in memory.
        for (int i = 0; i < rows.length(); i++) {
            KeyValueItem scheme = new KeyValueItem();
            scheme.setKey(rows.getJSONObject(i).getString(idKey));
            scheme.setValue(rows.getJSONObject(i).getString(nameKey));
            schemes.add(scheme);
        }
    }

    @Override
    protected void done() {
        // After a failure the callback gets the list as it stands, which is empty on a first call.
        callback.onKeyValueList(schemes);
    }
}
