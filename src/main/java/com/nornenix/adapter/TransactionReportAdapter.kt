/*
 * Shows a list of SettlementItem entries, one row each, with six text fields. Each row is inflated
 * from walletrpt_npcustom_row. Its text views are looked up once in the holder, and binding copies
 * the item at that position into them as strings.
 */
package com.nornenix.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.R.id as IdRes
import com.nornenix.R.layout as LayoutRes
import com.nornenix.transaction.SettlementItem

class TransactionReportAdapter(
    context: Context,
    myDataset: ArrayList<SettlementItem>,
    resId: Int
) :
    RecyclerView.Adapter<TransactionReportAdapter.TransactionViewHolder>() {
    /**
     * The caller's list is held, not copied, so later changes to it show only after the adapter is
     * notified.
     */
    private val transactions = myDataset


    class TransactionViewHolder(transactionView: View) : RecyclerView.ViewHolder(transactionView){

        /**
         * Each id must exist in walletrpt_npcustom_row, or findViewById returns null and this
         * non-null property throws at holder creation.
         */
        val transactionIdText: TextView = transactionView.findViewById(IdRes.tranid)
        val dateText: TextView = transactionView.findViewById(IdRes.o_date)
        val amountText: TextView = transactionView.findViewById(IdRes.o_amount)
        val mobileText: TextView = transactionView.findViewById(IdRes.tmobno)
        val statusText: TextView = transactionView.findViewById(IdRes.tstatus)
        val bankRefText: TextView = transactionView.findViewById(IdRes.tbrefno)
    }
    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount(): Int {
        return transactions.size
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: TransactionViewHolder, position: Int) {
        // RecyclerView passes positions from 0 up to getItemCount() minus one, so this lookup
        // stays inside the list.
        val currentList = transactions.get(position)
        holder.amountText.text = currentList.amount
        holder.transactionIdText.text = currentList.transactionId
        holder.dateText.text = currentList.date
        holder.mobileText.text = currentList.mobileNumber
        holder.statusText.text = currentList.status
        holder.bankRefText.text = currentList.bankRefNo

    }
    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):TransactionViewHolder {
        // The row is inflated against parent for its layout parameters but not attached, which
        // RecyclerView does itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutRes.walletrpt_npcustom_row,parent,false)
        return TransactionViewHolder(view)
    }

}
