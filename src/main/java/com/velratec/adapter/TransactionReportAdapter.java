/*
 * Renders transaction report rows from LastRecharge items. Each call reuses the recycled view or
 * inflates the given layout, then sets a title line and a detail line.
 */
package com.velratec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.beans.LastRecharge;
import com.velratec.R;

import java.util.ArrayList;

/** The transaction report's rows. */
public class TransactionReportAdapter extends ArrayAdapter<LastRecharge> {
    private final int rowLayout;

    public TransactionReportAdapter(Context context, int rowLayout, ArrayList<LastRecharge> rows) {
        super(context, rowLayout, rows);
        this.rowLayout = rowLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both text fields are overwritten below, so recycled rows keep no stale text.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
        LastRecharge t = getItem(position);
        ((TextView) row.findViewById(R.id.trn_title)).setText(t.getTransactionNo() + "  " + t.getServiceName() + "  " + t.getCustomerNo());
        ((TextView) row.findViewById(R.id.trn_detail)).setText(t.getTransactionDate() + "  Rs " + t.getAmount() + "  " + t.getStatus());
        return row;
    }
}
