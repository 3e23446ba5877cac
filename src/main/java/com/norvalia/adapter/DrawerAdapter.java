/*
 * Binds each DrawerItem to a row layout supplied by the caller, setting the row's title text and
 * icon image.
 */
package com.norvalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.R;
import com.norvalia.beans.DrawerItem;

import java.util.ArrayList;

/** The drawer's rows: an icon and the title that BasePage dispatches on. */
public class DrawerAdapter extends ArrayAdapter<DrawerItem> {
    /**
     * The layout passed to the constructor; it must contain views with the ids title and icon.
     */
    private final int rowLayout;

    public DrawerAdapter(Context context, int rowLayout, ArrayList<DrawerItem> items) {
        super(context, rowLayout, items);
        this.rowLayout = rowLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only a missing one is inflated. attachToRoot is
        // false because the list attaches the row itself.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
        DrawerItem item = getItem(position);
        ((TextView) row.findViewById(R.id.title)).setText(item.getTitle());
        ((ImageView) row.findViewById(R.id.icon)).setImageResource(item.getIcon());
        return row;
    }
}
