/*
 * Loads a DTH operator's box types, connection types and languages, and publishes them in three
 * static lists. load sends the request built from the operator id. onSuccess then rebuilds each
 * list with a placeholder first, and done hands the box-type list to the callback. Since the lists
 * are static, every instance shares them, and the latest successful load wins.
 */
package com.norvalia.task;

import android.content.Context;

import com.norvalia.XmlRequestBuilder;
import com.norvalia.asynctask.SoapTask;
import com.norvalia.callback.BCLListCallback;
import com.norvalia.model.DTHDetailItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** A DTH operator's box types, connection types and languages, for a new connection. */
public class BCLListTask extends SoapTask {
    /**
     * One set of lists shared by all instances; each load clears and refills them in place, so a
     * list a screen already holds changes underneath it.
     */
    public static final ArrayList<DTHDetailItem> boxTypes = new ArrayList<>(), connectionTypes = new ArrayList<>(),
            languages = new ArrayList<>();
    private final BCLListCallback callback;
    private final String operatorId;

    public BCLListTask(Context context, BCLListCallback callback, String operatorId) {
        super(context);
        this.callback = callback;
        this.operatorId = operatorId;
    }

    public void load(String method) {
        send(method, XmlRequestBuilder.buildBookingCloseRequest(operatorId), true);
    }

    @Override
    protected void onSuccess(Object message, JSONObject reply) throws JSONException {
        // The message must be a JSONObject that holds arrays under BOX, CONN and LANG; a missing
        // key throws JSONException partway through, leaving the earlier lists refilled and the
        // later ones unchanged.
        JSONObject lists = (JSONObject) message;
        fill(boxTypes, lists.getJSONArray("BOX"), "Select Box Type");
        fill(connectionTypes, lists.getJSONArray("CONN"), "Select Connection Type");
        fill(languages, lists.getJSONArray("LANG"), "Select Language");
    }

    /** The list starts with a placeholder whose id is "", which counts as no choice. */
    private static void fill(ArrayList<DTHDetailItem> list, JSONArray rows, String placeholder) throws JSONException {
        // Clearing first stops a second load from adding to the rows of the first.
        list.clear();
        list.add(new DTHDetailItem("", placeholder));
        for (int i = 0; i < rows.length(); i++) {
            // Each row needs ID and NAME or getString throws; for example, one row
            // {"ID":"5","NAME":"HD"} with placeholder "Select Box Type" gives [("", "Select Box
            // Type"), ("5", "HD")].
            list.add(new DTHDetailItem(rows.getJSONObject(i).getString("ID"), rows.getJSONObject(i).getString("NAME")));
        }
    }

    @Override
    protected void done() {
        // Only the box types reach the callback; the caller reads connectionTypes and languages
        // from the static fields.
        callback.onResult(boxTypes);
    }
}
