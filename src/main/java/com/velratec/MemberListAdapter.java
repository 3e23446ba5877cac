/*
 * Binds a list of members to rows of the given layout; each row shows the firm, the name with the
 * member code, the mobile and the balance. The mode string fixed at construction decides whether
 * rows are clickable. Only "topuptransfer" adds a click that opens TopupTransfer for that row's
 * member.
 */
package com.velratec;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.beans.MemberItem;

import java.util.ArrayList;

/** The member list's rows; in "topuptransfer" mode a row opens the top-up transfer for that member. */
public class MemberListAdapter extends RecyclerView.Adapter<MemberListAdapter.Row> {
    private final Context context;
    private final ArrayList<MemberItem> members;
    private final int rowLayout;
    /**
     * The mode is compared with equals on every bind, so it must not be null.
     */
    private final String mode;

    public MemberListAdapter(Context context, ArrayList<MemberItem> members, int rowLayout, String mode) {
        this.context = context;
        this.members = members;
        this.rowLayout = rowLayout;
        this.mode = mode;
    }

    /**
     * Holds the four text views, looked up once per inflated row, so binding only has to set text.
     */
    static class Row extends RecyclerView.ViewHolder {
        final TextView firm, name, mobile, balance;

        Row(View view) {
            super(view);
            firm = view.findViewById(R.id.member_firm);
            name = view.findViewById(R.id.member_name);
            mobile = view.findViewById(R.id.member_mobile);
            balance = view.findViewById(R.id.member_balance);
        }
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(LayoutInflater.from(context).inflate(rowLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        final MemberItem member = members.get(position);
        row.firm.setText(member.getFirmName());
        // Shows the member name followed by the code in brackets, for example "Ravi (M102)".
        row.name.setText(member.getMemberName() + " (" + member.getMemberCode() + ")");
        row.mobile.setText(member.getMobileNumber());
        row.balance.setText(member.getBalance());
        // In any other mode no listener is ever set, so rows stay unclickable.
        if (mode.equals("topuptransfer")) {
            row.itemView.setOnClickListener(v -> {
                // The extras carry the member's code, mobile and firm name (the name goes under
                // "mname"), plus a "memberlist" marker.
                Intent topup = new Intent(context, TopupTransfer.class);
                topup.putExtra("mcode", member.getMemberCode());
                topup.putExtra("mmob", member.getMobileNumber());
                topup.putExtra("mname", member.getFirmName());
                topup.putExtra("memberlist", "memberlist");
                context.startActivity(topup);
            });
        }
    }

    @Override
    public int getItemCount() {
        return members.size();
    }
}
