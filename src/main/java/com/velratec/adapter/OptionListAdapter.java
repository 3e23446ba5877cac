/*
 * Shows KeyValueItem options in a spinner. One flag, fixed at construction, decides whether every
 * row shows the item's name or its value. The same view is used for the drop-down.
 */
package com.velratec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.beans.KeyValueItem;
import com.velratec.R;

import java.util.ArrayList;

/**
 * A spinner of options from the local lists: patterns are read as id and name (byName true),
 * groups and schemes as key and value.
 */
public class OptionListAdapter extends ArrayAdapter<KeyValueItem> {
    private final boolean byName;

    public OptionListAdapter(Context context, int rowLayout, ArrayList<KeyValueItem> options, boolean byName) {
        super(context, rowLayout, R.id.desc, options);
        // The flag is set once per adapter, so all rows use the same field.
        this.byName = byName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        KeyValueItem option = getItem(position);
        ((TextView) row.findViewById(R.id.desc)).setText(byName ? option.getName() : option.getValue());
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Keeps the drop-down entries identical to the closed spinner's text.
        return getView(position, convertView, parent);
    }
}
