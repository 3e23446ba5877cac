/*
 * Binds a list of description items into rows of the given layout. Each row shows the item's
 * description in the view with id desc, and rows are reused through a holder kept as the view tag.
 */
package com.velratec.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.model.DescriptionItem;
import com.velratec.R;

import java.util.ArrayList;

public class DescriptionAdapter extends ArrayAdapter<DescriptionItem> {
    int layoutId;
    /**
     * Holds whichever item getView bound last, not an item the user picked.
     */
    DescriptionItem selected;
    ArrayList<DescriptionItem> items = null;
    /**
     * Shared across calls; each getView assigns it before reading it.
     */
    DescriptionHolder holder = null;
    private Activity activity;

    public DescriptionAdapter(Activity activity, int layoutId, ArrayList<DescriptionItem> items) {
        super(activity, layoutId, items);
        this.layoutId = layoutId;
        this.activity = activity;
        this.items = items;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {

        if (row == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            row = inflater.inflate(layoutId, parent, false);

            holder = new DescriptionHolder();
            holder.description = row.findViewById(R.id.desc);

            // The tag lets a recycled row skip findViewById on later binds.
            row.setTag(holder);
        } else {
            holder = (DescriptionHolder) row.getTag();
        }

        DescriptionItem cirItem = items.get(position);
        selected = cirItem;
        holder.description.setText(cirItem.getDescription());

        return row;
    }

    static class DescriptionHolder {
        TextView description;
    }
}
