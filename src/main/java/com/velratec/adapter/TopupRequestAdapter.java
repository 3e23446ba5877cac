/*
 * Shows the pending top-up requests as an expandable list: each request is one group row, and it
 * opens to one detail row with Accept and Reject buttons. A button sends the action to the server
 * and, when the call finishes, asks the screen to show the status. The context and request list
 * are static, so an instance made with the no-argument constructor works on the state set by the
 * last full constructor.
 */
package com.velratec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.norvalia.XmlRequestBuilder;
import com.norvalia.asynctask.SoapTask;
import com.norvalia.interfaces.StatusMessageListener;
import com.norvalia.model.TopupRequestItem;
import com.norvalia.tasks.TopupRequestListTask;
import com.velratec.R;
import com.velratec.TopupRequestList;

import java.util.ArrayList;

/**
 * The pending top-up requests: a row per request, opening to its details with Accept and Reject.
 * An action is sent to the server and its status shown by the screen; refresh() reloads the list.
 */
public class TopupRequestAdapter extends BaseExpandableListAdapter {
    /**
     * Static and shared by all instances. It is set only by the two-argument constructor and must
     * implement StatusMessageListener for act().
     */
    private static Context context;
    private static ArrayList<TopupRequestItem> requests = new ArrayList<>();

    public TopupRequestAdapter(Context context, ArrayList<TopupRequestItem> requests) {
        TopupRequestAdapter.context = context;
        // Stores the caller's list itself, not a copy, so later changes to that list are what the
        // adapter shows.
        TopupRequestAdapter.requests = requests;
    }

    /** An adapter over the list the screen shows, for refresh(). */
    public TopupRequestAdapter() {
    }

    /** Reloads the pending requests from the server and redraws the list. */
    public void refresh() {
        // The task's result list is ignored; TopupRequestList.refreshAdapter() is called to redraw
        // instead. This uses the static context, so a full constructor must have run first.
        new TopupRequestListTask(context, list -> TopupRequestList.refreshAdapter(), "FIRMNAME", "ORDERID", "ORDERAMT",
                "MEMBERCODE", "TOPUPAMT", "BANKNAME", "PAYMENTMODE", "DISCPER", "DISCRS", "ORDERDATE", "WT", "WTN")
                .load("GetTopupRequestList");
    }

    private void act(TopupRequestItem request, String action) {
        // When the call finishes, done() casts the context to StatusMessageListener; a context
        // without that interface throws ClassCastException. act() does not reload the list itself.
        new SoapTask(context) {
            @Override
            protected void done() {
                ((StatusMessageListener) context).showStatusMessage();
            }
        }.send("TopupRequestAction", XmlRequestBuilder.buildTransactionActionRequest(request.getOrderId(),
                request.getTopupAmount(), action, request.getWallet(), null), true);
    }

    @Override
    public int getGroupCount() {
        return requests.size();
    }

    @Override
    public int getChildrenCount(int group) {
        // Every request has exactly one child, its detail row.
        return 1;
    }

    @Override
    public Object getGroup(int group) {
        return requests.get(group);
    }

    @Override
    public Object getChild(int group, int child) {
        // The child is the same request object as its group.
        return requests.get(group);
    }

    @Override
    public long getGroupId(int group) {
        // Ids are positions, which change when the list changes; hasStableIds() returns false to
        // match.
        return group;
    }

    @Override
    public long getChildId(int group, int child) {
        return child;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int group, boolean expanded, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.topup_request_row, parent, false);
        TopupRequestItem request = requests.get(group);
        ((TextView) row.findViewById(R.id.request_title)).setText(request.getFirmName() + "  Rs " + request.getTopupAmount());
        return row;
    }

    @Override
    public View getChildView(int group, int child, boolean last, View convertView, ViewGroup parent) {
        // The detail row is inflated fresh each time, ignoring convertView, so its button
        // listeners always bind to the current request.
        View row = LayoutInflater.from(context).inflate(R.layout.topup_request_detail, parent, false);
        final TopupRequestItem request = requests.get(group);
        ((TextView) row.findViewById(R.id.request_detail)).setText("Order " + request.getOrderId() + " of "
                + request.getOrderDate() + "\nMember " + request.getMemberCode() + "\n" + request.getPaymentMode() + ", "
                + request.getBankName() + "\nWallet " + request.getWalletName());
        // Accept sends action "A" and Reject sends "R", each with the request's order id, top-up
        // amount and wallet.
        row.findViewById(R.id.request_accept).setOnClickListener(v -> act(request, "A"));
        row.findViewById(R.id.request_reject).setOnClickListener(v -> act(request, "R"));
        return row;
    }

    @Override
    public boolean isChildSelectable(int group, int child) {
        // Detail rows cannot be selected; only their buttons respond.
        return false;
    }
}
