/*
 * Builds operator rows showing a name and a logo. The logo's drawable is looked up at runtime by a
 * name made of the adapter's type prefix and the operator id. The rows are used both in the closed
 * spinner and in its drop-down.
 */
package com.velratec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.beans.ServiceItem;
import com.velratec.R;

import java.util.ArrayList;

/**
 * A spinner of operators with their logos. The logo is the drawable named by the type prefix
 * ("pr", "d", "po") and the operator id, or the "not available" image; the placeholder row has none.
 */
public class OperatorAdapter extends ArrayAdapter<ServiceItem> {
    private final int rowLayout;
    /**
     * Prefix joined in front of every operator id to form the drawable name.
     */
    private final String type;

    public OperatorAdapter(Context context, int rowLayout, ArrayList<ServiceItem> operators, String type) {
        super(context, rowLayout, operators);
        this.rowLayout = rowLayout;
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
        ServiceItem operator = getItem(position);
        ((TextView) row.findViewById(R.id.operator_name)).setText(operator.getServiceName());
        ImageView logo = row.findViewById(R.id.operator_logo);
        String id = operator.getOperatorId();
        // A null or empty id clears the image, so a recycled row never keeps a previous operator's
        // logo.
        if (id == null || id.isEmpty()) {
            logo.setImageDrawable(null);
        } else {
            // getIdentifier returns 0 when no drawable has that name. For example, type "pr" and
            // id "12" look up drawable "pr12".
            int logoRes = getContext().getResources().getIdentifier(type + id, "drawable", getContext().getPackageName());
            // A missing drawable falls back to the "not available" image rather than leaving the
            // logo blank.
            logo.setImageResource(logoRes != 0 ? logoRes : R.drawable.imagenotavailable);
        }
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
