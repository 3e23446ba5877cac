/*
 * Loads the offers for an operator, box type and connection type into one static list. load sends
 * the request, onSuccess rebuilds the list with a "Select" placeholder at index 0, and done passes
 * the list itself to the callback.
 */
package com.norvalia.task;

import android.content.Context;

import com.norvalia.XmlRequestBuilder;
import com.norvalia.asynctask.SoapTask;
import com.norvalia.callback.OfferListCallback;
import com.norvalia.model.OfferItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** The offers for a DTH operator, box type and connection type. */
public class OfferListTask extends SoapTask {
    /**
     * Shared by every instance and rebuilt in place by each load, so any list already handed out
     * changes with it.
     */
    public static final ArrayList<OfferItem> offers = new ArrayList<>();
    private final OfferListCallback callback;
    private final String operatorId, boxTypeId, connectionTypeId;

    public OfferListTask(Context context, OfferListCallback callback, String operatorId, String boxTypeId, String connectionTypeId) {
        super(context);
        this.callback = callback;
        this.operatorId = operatorId;
        this.boxTypeId = boxTypeId;
        this.connectionTypeId = connectionTypeId;
    }

    public void load(String method) {
        send(method, XmlRequestBuilder.buildBookingOnlineRequest(operatorId, boxTypeId, connectionTypeId), true);
    }

    @Override
    protected void onSuccess(Object message, JSONObject reply) throws JSONException {
        JSONArray rows = rows(message);
        // Cleared only after rows() returns, so a failure in that call leaves the previous offers
        // in place.
        offers.clear();
        // The placeholder has an empty id, amount and discount, so position 0 means no offer
        // chosen.
        offers.add(new OfferItem("", "Select", "", ""));
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            // Each row needs OFFERID, OFFERNAME, AMT and DISC as strings; for example,
            // {"OFFERID":"7","OFFERNAME":"Basic","AMT":"299","DISC":"10"} becomes the offer ("7",
            // "Basic", "299", "10") after the placeholder.
            offers.add(new OfferItem(row.getString("OFFERID"), row.getString("OFFERNAME"), row.getString("AMT"), row.getString("DISC")));
        }
    }

    @Override
    protected void done() {
        callback.onResult(offers);
    }
}
