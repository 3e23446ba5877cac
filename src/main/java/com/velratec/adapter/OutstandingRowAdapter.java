/*
 * Renders outstanding report rows, reusing a recycled view or inflating the given layout. It fills
 * three text fields: firm with code, the refill, received and debit amounts, and the outstanding
 * amount.
 */
package com.velratec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.models.OutstandingItem;
import com.velratec.R;

import java.util.ArrayList;

/** The outstanding report's rows: firm, code, refill, received, debit and outstanding. */
public class OutstandingRowAdapter extends ArrayAdapter<OutstandingItem> {
    private final int rowLayout;

    public OutstandingRowAdapter(Context context, int rowLayout, ArrayList<OutstandingItem> rows) {
        super(context, rowLayout, rows);
        this.rowLayout = rowLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // All three fields are set below, so a recycled row never shows stale values.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
        OutstandingItem item = getItem(position);
        ((TextView) row.findViewById(R.id.out_firm)).setText(item.getFirmName() + " (" + item.getMemberCode() + ")");
        ((TextView) row.findViewById(R.id.out_amounts)).setText("Refill " + item.getRefill() + "  Received "
                + item.getReceived() + "  Debit " + item.getDebit());
        ((TextView) row.findViewById(R.id.out_outstanding)).setText(item.getOutstanding());
        return row;
    }
}
