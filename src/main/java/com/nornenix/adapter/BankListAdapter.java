/*
 * ArrayAdapter writes each BankInfo's toString into the R.id.desc view of the given layout and
 * filters by the same text, so BankInfo's toString decides both what is shown and what typing
 * matches.
 */
package com.nornenix.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.nornenix.R;
import com.nornenix.transaction.BankInfo;

import java.util.ArrayList;

/** The bank pickers: each row shows the bank's name, and typing filters by it. */
public class BankListAdapter extends ArrayAdapter<BankInfo> {
    public BankListAdapter(Context context, int layoutRes, ArrayList<BankInfo> banks) {
        super(context, layoutRes, R.id.desc, banks);
    }
}
