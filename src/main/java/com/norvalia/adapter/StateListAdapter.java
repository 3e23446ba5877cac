/*
 * Shows each StateItem's name in the desc text view of a row layout supplied by the caller, for
 * both the closed spinner and its drop-down.
 */
package com.norvalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.R;
import com.norvalia.beans.StateItem;

import java.util.ArrayList;

/** A spinner of the stored states, showing their names. */
public class StateListAdapter extends ArrayAdapter<StateItem> {
    private final int rowLayout;

    public StateListAdapter(Context context, int rowLayout, ArrayList<StateItem> states) {
        super(context, rowLayout, states);
        this.rowLayout = rowLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused. A new row is inflated unattached, since the spinner adds it
        // itself.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
        ((TextView) row.findViewById(R.id.desc)).setText(getItem(position).getStateName());
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The drop-down rows reuse getView, so they look exactly like the selected row and need
        // the same layout.
        return getView(position, convertView, parent);
    }
}
