/*
 * Fetches the groups without a progress dialog. Storing is handed to
 * PatternListTask.storeKeyValues, which replaces this member's rows in the group table and fills
 * the groups list that the callback receives.
 */
package com.norvalia.asynctask;

import android.content.Context;

import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.XmlRequestBuilder;
import com.norvalia.beans.KeyValueItem;
import com.norvalia.interfaces.KeyValueListCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** The member groups, kept in the group table. */
public class GroupListTask extends SoapTask {
    private final KeyValueListCallback callback;
    private final String idKey, nameKey;
    /**
     * Filled only by onSuccess, so after a failure the callback gets an empty list on a first
     * call.
     */
    private final ArrayList<KeyValueItem> groups = new ArrayList<>();

    public GroupListTask(Context context, KeyValueListCallback callback, String idKey, String nameKey) {
        super(context);
        this.callback = callback;
        this.idKey = idKey;
        this.nameKey = nameKey;
    }

    public void fetchGroups(String method) {
        send(method, XmlRequestBuilder.buildBasicRequest("GGRP"), false);
    }

    @Override
    protected void onSuccess(Object message, JSONObject reply) throws JSONException {
        // rows also accepts a single object, so a reply with one group still stores one row.
        PatternListTask.storeKeyValues(context, rows(message), idKey, nameKey, DatabaseHelper.GROUP_TABLE, "GroupID", "GroupName", groups);
    }

    @Override
    protected void done() {
        callback.onKeyValueList(groups);
    }
}
