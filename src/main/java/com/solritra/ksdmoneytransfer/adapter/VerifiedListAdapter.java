/*
 * Lists bank accounts in a RecyclerView using a caller-supplied row layout, filling seven text
 * fields per row from a BankAccount. Each row's add button passes that account's bank name,
 * beneficiary number, account number, beneficiary name and IFSC code to the VerifiedListener given
 * at construction.
 */
package com.solritra.ksdmoneytransfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solritra.ksdmoneytransfer.listener.VerifiedListener;
import com.solritra.ksdmoneytransfer.model.BankAccount;

import java.util.List;
import com.solritra.ksdmoneytransfer.R;

public class VerifiedListAdapter extends RecyclerView.Adapter<VerifiedListAdapter.VerifiedViewHolder> {
    /**
     * Kept by reference, not copied; the adapter itself never changes it.
     */
    private List<? extends BankAccount> recipients;
    private int itemLayout;
    /**
     * Called on add clicks with no null check, so it must be non-null before any click.
     */
    private VerifiedListener listener;

    /**
     * The Context argument is not stored; rows inflate from the parent's context instead.
     */
    public VerifiedListAdapter(Context context, List<? extends BankAccount> recipientList, int layoutResource, VerifiedListener listener) {
        this.recipients = recipientList;
        this.itemLayout = layoutResource;
        this.listener=listener;
    }

    @Override
    public int getItemCount() {
        return recipients.size();
    }

    @Override
    public void onBindViewHolder(final VerifiedViewHolder holder, int position) {
        // The item is read from the position argument instead of the holder's adapter position.
        // During layout changes the adapter position can be NO_POSITION (-1), which would throw.
        final BankAccount bank = recipients.get(position);
        holder.bankNameText.setText(bank.getBankName());
        holder.beneficiaryNoText.setText(bank.getBeneficiaryNo());
        holder.accNoText.setText(bank.getAccountNo());
        holder.beneficiaryNameText.setText(bank.getBeneficiaryName());
        holder.ifscText.setText(bank.getIfscCode());
        holder.lastTrnDateText.setText(bank.getLastTransactionDate());
        holder.verifiedText.setText(bank.getVerified());
        // Uses the account captured at bind time. A recycled row gets a fresh listener on its next
        // bind, so clicks report the account currently shown.
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddBeneficiary(bank.getBankName(),bank.getBeneficiaryNo(),bank.getAccountNo(),bank.getBeneficiaryName(),bank.getIfscCode());
            }
        });
    }

    @Override
    public VerifiedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout passed in must contain every id looked up in VerifiedViewHolder; a missing id
        // leaves that field null, and binding it throws NullPointerException.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(itemLayout, parent, false);
        return new VerifiedViewHolder(v);
    }

    /**
     * Static, so it holds no reference to the adapter; views are found once per inflated row.
     */
    static class VerifiedViewHolder extends RecyclerView.ViewHolder {
        TextView bankNameText;
        TextView accNoText;
        TextView beneficiaryNameText;
        TextView beneficiaryNoText;
        TextView ifscText;
        TextView verifiedText;
        TextView lastTrnDateText;
        Button addButton;

        VerifiedViewHolder(View view) {
            super(view);
            bankNameText = view.findViewById(R.id.txtBankName);
            accNoText = view.findViewById(R.id.txtAccNo);
            beneficiaryNameText = view.findViewById(R.id.txtBeneficiaryName);
            beneficiaryNoText = view.findViewById(R.id.txtBeneficiaryNo);
            ifscText = view.findViewById(R.id.txtIFSCCode);
            verifiedText = view.findViewById(R.id.txtVerified);
            lastTrnDateText = view.findViewById(R.id.txtlasttrndate);
            addButton = view.findViewById(R.id.btnadd);
        }
    }
}
