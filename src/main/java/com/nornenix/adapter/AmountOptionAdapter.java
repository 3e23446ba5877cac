/*
 * Binds each AmountOption to a checkbox row and keeps the ticked values in a list that outlives
 * recycled rows. Each tick or untick updates that list and sends a copy to the context, which must
 * implement AmountSelectListener or the cast throws ClassCastException.
 */
package com.nornenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.nornenix.R;
import com.nornenix.transaction.AmountOption;

import java.util.ArrayList;

/** The bill's amount options with a tick box each; every change tells the screen the ticked values. */
public class AmountOptionAdapter extends RecyclerView.Adapter<AmountOptionAdapter.Holder> {
    private final Context context;
    private final ArrayList<AmountOption> options;
    private final int rowLayout;
    /**
     * Holds values rather than positions, so options that share a value show the same tick state
     * when bound.
     */
    private final ArrayList<String> selected = new ArrayList<>();

    public AmountOptionAdapter(Context context, ArrayList<AmountOption> options, int rowLayout) {
        this.context = context;
        this.options = options;
        this.rowLayout = rowLayout;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(rowLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AmountOption option = options.get(position);
        // The listener is removed before setChecked so that restoring a recycled row's state does
        // not fire the previous option's listener and change the selection.
        holder.box.setOnCheckedChangeListener(null);
        holder.box.setText(option.getAmountName() + " : " + option.getAmountValue());
        holder.box.setChecked(selected.contains(option.getAmountValue()));
        // The screen receives a copy of the selection, so it cannot change the adapter's own list.
        holder.box.setOnCheckedChangeListener((view, checked) -> {
            if (checked) selected.add(option.getAmountValue());
            else selected.remove(option.getAmountValue());
            ((AmountSelectListener) context).onAmountsSelected(new ArrayList<>(selected));
        });
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final CheckBox box;

        Holder(View view) {
            super(view);
            box = view.findViewById(R.id.chk_amount);
        }
    }
}
