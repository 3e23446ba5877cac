/*
 * A plain ArrayAdapter of strings; the caller picks both the row layout and the id of the TextView
 * inside it that receives each item.
 */
package com.nornenix.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** The spinners' text rows (status, type, payment mode, state). */
public class StatusSpinnerAdapter extends ArrayAdapter<String> {
    public StatusSpinnerAdapter(Context context, int layoutRes, int textViewId, List<String> items) {
        super(context, layoutRes, textViewId, items);
    }
}
