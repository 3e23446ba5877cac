/*
 * Shows the NPP sender's beneficiaries in a RecyclerView and sends delete and verify requests from
 * the row buttons. It keeps its own copy of the list, which setItems replaces. Two flags, set by
 * initItemAnimation and initItemListeners, decide at bind time whether rows animate and whether
 * buttons get click handlers. The constructor's Context loads animations, shows dialogs and posts
 * requests, and is cast to BeneficiaryListener to report results, so it must implement that
 * interface. Replies are parsed into new Beneficiary lists by list and passed to the host.
 */
package com.solritra.nppmoneytransfer.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.norvalia.BasePage;
import com.norvalia.XmlRequestBuilder;
import com.norvalia.data.AppConfig;
import com.solritra.nppmoneytransfer.NPPBasePage;
import com.solritra.nppmoneytransfer.R;
import com.solritra.nppmoneytransfer.SessionStore;
import com.solritra.nppmoneytransfer.listener.BeneficiaryListener;
import com.solritra.nppmoneytransfer.model.Beneficiary;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The sender's beneficiaries: a verified one offers Send and Delete, an unverified one Verify.
 * Delete and verify go to the server from here; the answers reach the host, a BeneficiaryListener.
 */
public class BeneficiaryAdapter extends RecyclerView.Adapter<BeneficiaryAdapter.Row> {
    private final Context context;
    /**
     * The adapter owns this list. setItems copies into it, so later changes to the caller's list
     * do not show until setItems runs again.
     */
    private final ArrayList<Beneficiary> items = new ArrayList<>();
    /**
     * Both flags start false, and once set they stay true for the adapter's life.
     */
    private boolean animate, listen;

    public BeneficiaryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Finds the row's views once for each inflated row.
     */
    static class Row extends RecyclerView.ViewHolder {
        final TextView name, account;
        final View send, delete, verify;

        Row(View view) {
            super(view);
            name = view.findViewById(R.id.recepient_name);
            account = view.findViewById(R.id.recepient_acno);
            send = view.findViewById(R.id.sendButton);
            delete = view.findViewById(R.id.deleteButton);
            verify = view.findViewById(R.id.verifyButton);
        }
    }

    /** Copies the list: the host clears its own list before handing it on. */
    public void setItems(ArrayList<Beneficiary> list) {
        items.clear();
        items.addAll(list);
        // Redraws every row, replaying the show animation when animate is on.
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void initItemAnimation() {
        animate = true;
    }

    public void initItemListeners() {
        listen = true;
    }

    /** The one show animation serves every type: the rows replay it. */
    public void setAnimationType(int type) {
        notifyDataSetChanged();
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, whatever the viewType.
        return new Row(LayoutInflater.from(parent.getContext()).inflate(R.layout.ksd_item_recycler_view, parent, false));
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        // The click handlers below capture item, so each one acts on the beneficiary bound at this
        // moment.
        final Beneficiary item = items.get(position);
        // Runs on every bind, so scrolling back to a row plays the animation again.
        if (animate) row.itemView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_recycler_item_show));
        row.name.setText(item.getRecipientName() + " - " + item.getRecipientMobile());
        row.account.setText(item.getBankName() + " - " + item.getAccountNo());
        // Status 1 means verified: Send and Delete show and Verify is hidden. Any other value, 0
        // included, shows only Verify.
        boolean verified = item.getAccountStatus() == 1;
        row.send.setVisibility(verified ? View.VISIBLE : View.GONE);
        row.delete.setVisibility(verified ? View.VISIBLE : View.GONE);
        row.verify.setVisibility(verified ? View.GONE : View.VISIBLE);
        // Without initItemListeners, the buttons get no click handlers here.
        if (!listen) return;
        // The position is read at tap time, not bind time, so it follows moved rows. It is -1
        // (NO_POSITION) once the row is no longer bound.
        row.send.setOnClickListener(v -> ((BeneficiaryListener) context).onSendMoney(row.getAdapterPosition()));
        row.delete.setOnClickListener(v -> confirmDelete(item));
        // Verify posts NVB with the customer id and the recipient id (RID), and the reply's STMSG,
        // parsed by list, goes to onBeneficiaryAdded. A reply without STMSG makes get throw.
        row.verify.setOnClickListener(v -> send("NPP_VerifyBeneficiary", XmlRequestBuilder.buildBidRequest("NVB", customer(), item.getRecipientId()),
                reply -> ((BeneficiaryListener) context).onBeneficiaryAdded(list(reply.get("STMSG")))));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private String customer() {
        // A new SessionStore is read on each call, so the latest saved customer id is used, or an
        // empty string if none is saved.
        return new SessionStore(context).getString(SessionStore.KEY_CUSTOMER_ID, "");
    }

    private void confirmDelete(final Beneficiary item) {
        // Nothing is sent until the user taps Yes; No or cancelling just closes the dialog.
        new AwesomeInfoDialog(context)
                .setTitle(AppConfig.getAppName())
                .setMessage("Are you sure you want to delete " + item.getRecipientName() + "?")
                .setColoredCircle(R.color.dialogInfoBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                .setCancelable(true)
                .setPositiveButtonText(context.getString(R.string.dialog_yes_button))
                .setNegativeButtonText(context.getString(R.string.dialog_no_button))
                .setPositiveButtonClick(() -> send("NPP_DeleteBeneficiary", XmlRequestBuilder.buildCmRnoRequest("NDB", customer(), item.getRecipientNo()),
                        reply -> ((BeneficiaryListener) context).onDeleteBeneficiary(item.getRecipientNo(), reply.optInt("OTPREQ"),
                                reply.optString("OTP"), reply.optInt("OTPREQ") == 1 ? new ArrayList<>() : list(reply.get("STMSG")))))
                .setNegativeButtonClick(() -> { })
                .show();
    }

    /** Offline, the request is not sent and the missing network is shown. */
    private void send(String method, String request, NPPBasePage.Success success) {
        if (!BasePage.isNetworkAvailable(context)) {
            // A new NPPBasePage is made only to reach showErrorDialog, and the dialog is shown on
            // the adapter's context.
            new NPPBasePage().showErrorDialog(context, context.getString(R.string.checkinternet));
            return;
        }
        // Posts through the static NPPBasePage.post with the adapter's context, and success
        // receives the reply as a JSONObject.
        NPPBasePage.post(context, method, request, success);
    }

    /** The beneficiaries of a reply: an array, or one object holding RNO. */
    private static ArrayList<Beneficiary> list(Object value) throws Exception {
        // Anything other than an array starts from an empty array. A JSONObject is added only when
        // it has RNO, so a text message or an object without RNO gives an empty list.
        JSONArray rows = value instanceof JSONArray ? (JSONArray) value : new JSONArray();
        if (value instanceof JSONObject && ((JSONObject) value).has("RNO")) rows.put(value);
        ArrayList<Beneficiary> list = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject o = rows.getJSONObject(i);
            Beneficiary b = new Beneficiary();
            // Every column is required: a missing one makes getString or getInt throw, and no list
            // is returned.
            b.setRecipientNo(o.getString("RNO"));
            b.setRecipientId(o.getString("RID"));
            b.setRecipientName(o.getString("RNM"));
            b.setRecipientMobile(o.getString("RMNO"));
            b.setBankName(o.getString("RBNM"));
            b.setIfsc(o.getString("RIFSC"));
            b.setAccountNo(o.getString("RACNO"));
            // getInt also accepts a numeric string such as "1".
            b.setAccountStatus(o.getInt("ASTATUS"));
            list.add(b);
        }
        return list;
    }
}
