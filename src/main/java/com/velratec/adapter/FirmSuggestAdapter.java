/*
 * Keeps two lists: a fixed full copy of the members, and the adapter's own shown list, which the
 * filter replaces as the user types. Filtering runs on the filter's worker thread over the full
 * copy. Publishing swaps the shown list on the UI thread. A picked member is written into the
 * field as its firm name.
 */
package com.velratec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.norvalia.beans.MemberSearchItem;
import com.velratec.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Suggests members by firm name or mobile number as the user types. */
public class FirmSuggestAdapter extends ArrayAdapter<MemberSearchItem> {
    /**
     * Kept apart from the list given to super, so clear() in publishResults never empties the
     * source of later searches.
     */
    private final List<MemberSearchItem> all;

    public FirmSuggestAdapter(Context context, int rowLayout, ArrayList<MemberSearchItem> members) {
        // Both lists are new copies, so clear() and addAll() never change the caller's list.
        super(context, rowLayout, R.id.firm_text, new ArrayList<>(members));
        all = new ArrayList<>(members);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        // Each row reads "firm (mobile)".
        MemberSearchItem member = getItem(position);
        ((TextView) row.findViewById(R.id.firm_text)).setText(member.getFirm() + " (" + member.getMobile() + ")");
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence typed) {
                List<MemberSearchItem> found = new ArrayList<>();
                // Null input, as when the field is cleared, becomes "", which every firm contains,
                // so all members show.
                String text = typed == null ? "" : typed.toString().toLowerCase(Locale.ROOT);
                for (MemberSearchItem member : all) {
                    // Firm matching ignores case. The mobile is searched with the lowered text as
                    // typed, so "98" matches any mobile containing 98.
                    if (member.getFirm().toLowerCase(Locale.ROOT).contains(text) || member.getMobile().contains(text)) {
                        found.add(member);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence typed, FilterResults results) {
                // Replaces the shown rows with the filter's results; the full copy is untouched.
                clear();
                addAll((List<MemberSearchItem>) results.values);
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object member) {
                // This is the text placed in the field when a member is picked, and it is what
                // VoucherEntry stores and later compares.
                return ((MemberSearchItem) member).getFirm();
            }
        };
    }
}
