/*
 * ArrayAdapter writes each BankItem's toString into the R.id.desc view, so the row layout must
 * contain a TextView with that id.
 */
package com.nornenix.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.nornenix.R;
import com.nornenix.transaction.BankItem;

import java.util.ArrayList;

/** The bank spinner: each row shows the bank's name. */
public class BankSpinnerAdapter extends ArrayAdapter<BankItem> {
    public BankSpinnerAdapter(Context context, int layoutRes, ArrayList<BankItem> banks) {
        super(context, layoutRes, R.id.desc, banks);
    }
}
