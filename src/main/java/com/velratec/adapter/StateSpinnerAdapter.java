/*
 * A plain ArrayAdapter of strings with the caller's row layout and text view id.
 */
package com.velratec.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/** A spinner of the bundled state names. */
public class StateSpinnerAdapter extends ArrayAdapter<String> {
    public StateSpinnerAdapter(Context context, int rowLayout, int textViewId, ArrayList<String> names) {
        super(context, rowLayout, textViewId, names);
    }
}
