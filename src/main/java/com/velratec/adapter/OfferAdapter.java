/*
 * Shows OfferItem objects in a spinner by offer name. It replaces the base adapter's text in
 * R.id.desc and uses the same view for the drop-down list.
 */
package com.velratec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.model.OfferItem;
import com.velratec.R;

import java.util.ArrayList;

/** A spinner of DTH activation offers, by name. */
public class OfferAdapter extends ArrayAdapter<OfferItem> {
    public OfferAdapter(Context context, int rowLayout, ArrayList<OfferItem> offers) {
        super(context, rowLayout, R.id.desc, offers);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Overwrites the base adapter's toString() text with getOfferName(), so the layout must
        // contain R.id.desc.
        View row = super.getView(position, convertView, parent);
        ((TextView) row.findViewById(R.id.desc)).setText(getItem(position).getOfferName());
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The drop-down entries match the closed spinner's row.
        return getView(position, convertView, parent);
    }
}
