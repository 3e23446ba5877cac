/*
 * Shows DTHDetailItem objects by name in a spinner. The base adapter inflates and recycles the
 * rows; this class only replaces their text with the item's name and uses the same row for the
 * drop-down.
 */
package com.velratec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.model.DTHDetailItem;
import com.velratec.R;

import java.util.ArrayList;

/** A spinner of a DTH operator's box types, connection types or languages, by name. */
public class BoxTypeAdapter extends ArrayAdapter<DTHDetailItem> {
    public BoxTypeAdapter(Context context, int rowLayout, ArrayList<DTHDetailItem> items) {
        super(context, rowLayout, R.id.desc, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base view already holds the item's toString() in R.id.desc. That text is overwritten
        // with getName(), so the row layout must contain that id.
        View row = super.getView(position, convertView, parent);
        ((TextView) row.findViewById(R.id.desc)).setText(getItem(position).getName());
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The open drop-down list shows the same row and name as the closed spinner.
        return getView(position, convertView, parent);
    }
}
