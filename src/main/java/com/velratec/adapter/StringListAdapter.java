/*
 * Shows a list of strings one per row, using the given layout and its textView2 TextView. Rows are
 * reused through a holder kept in the view tag.
 */
package com.velratec.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velratec.R;

import java.util.ArrayList;

public class StringListAdapter extends BaseAdapter {

    ArrayList<String> items;
    Activity activity;
    int layoutId;

    public StringListAdapter(Activity activity, int layoutId, ArrayList<String> list) {
        super();
        this.activity = activity;
        this.layoutId = layoutId;
        this.items = list;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers must read items from their own list rather
        // than through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextHolder holder = null;

        LayoutInflater inflater = activity.getLayoutInflater();
        if (convertView == null) {
            // With a null parent, the layout root's parameters are not resolved against the list.
            convertView = inflater.inflate(layoutId, null);
            holder = new TextHolder();
            holder.text = (TextView) convertView.findViewById(R.id.textView2);
            convertView.setTag(holder);

        } else {
            holder = (TextHolder) convertView.getTag();
        }

        holder.text.setText(items.get(position));


        return convertView;
    }

    private class TextHolder {
        TextView text;
    }
}
