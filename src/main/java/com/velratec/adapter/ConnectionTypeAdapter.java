/*
 * Adds nothing to BoxTypeAdapter and passes its arguments straight through, so each row shows the
 * DTHDetailItem's name in R.id.desc.
 */
package com.velratec.adapter;

import android.content.Context;

import com.norvalia.model.DTHDetailItem;

import java.util.ArrayList;

/** The same spinner as BoxTypeAdapter, under the name the connection screen gives it. */
public class ConnectionTypeAdapter extends BoxTypeAdapter {
    public ConnectionTypeAdapter(Context context, int rowLayout, ArrayList<DTHDetailItem> items) {
        super(context, rowLayout, items);
    }
}
