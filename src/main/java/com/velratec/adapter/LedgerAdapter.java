/*
 * Renders ledger rows into a given layout. Each call reuses the passed view or inflates a new one,
 * then fills two text fields from the item.
 */
package com.velratec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.beans.LedgerItem;
import com.velratec.R;

import java.util.ArrayList;

/** A ledger's rows: date and particulars, credit or debit, and the balance. */
public class LedgerAdapter extends ArrayAdapter<LedgerItem> {
    private final int rowLayout;

    public LedgerAdapter(Context context, int rowLayout, ArrayList<LedgerItem> rows) {
        super(context, rowLayout, rows);
        this.rowLayout = rowLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is safe to reuse because both of its text fields are overwritten below.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
        // Example: credit "500", debit "0" and balance "1500" give "Cr 500  Dr 0  Bal 1500".
        // Values are shown exactly as the item returns them, with no formatting.
        LedgerItem item = getItem(position);
        ((TextView) row.findViewById(R.id.ledger_particulars)).setText(item.getDate() + "  " + item.getParticulars());
        ((TextView) row.findViewById(R.id.ledger_amounts)).setText("Cr " + item.getCredit() + "  Dr " + item.getDebit()
                + "  Bal " + item.getBalance());
        return row;
    }
}
