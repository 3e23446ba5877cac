/*
 * Shows settlement report rows. Each SettlementItem is bound into a settelmentrpt_npcustom_row
 * layout by copying its ten text fields straight onto matching TextViews, with no formatting or
 * computation. The view holder looks up all ten views once per inflated row; binding only
 * reassigns their text.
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

import java.util.ArrayList

class SettlementAdapter(
    context: Context,
    private val items: ArrayList<SettlementItem>,
    menuIndex: Int
) : RecyclerView.Adapter<SettlementAdapter.SettlementViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettlementViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutRes.settelmentrpt_npcustom_row, parent, false)
        return SettlementViewHolder(view)
    }

    /**
     * Every field is rebound each time, so no value from a recycled row's previous item can remain
     * visible.
     */
    override fun onBindViewHolder(holder: SettlementViewHolder, position: Int) {
        val item = items[position]
        holder.amount.text = item.amount
        holder.settlementId.text = item.settlementId
        holder.date.text = item.date
        holder.accountNo.text = item.accountNo
        holder.status.text = item.status
        holder.bankRefNo.text = item.bankRefNo
        holder.transactionMode.text = item.transactionMode
        holder.ifsc.text = item.ifsc
        holder.charge.text = item.charge
        holder.message.text = item.message
    }

    /**
     * Row count follows the live list; the caller must notify after changing it.
     */
    override fun getItemCount(): Int = items.size

    /**
     * The declared types are non-null, so if any of these ids is missing from the inflated layout,
     * Kotlin's null check throws when the holder is constructed.
     */
    class SettlementViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        val settlementId: TextView = row.findViewById(IdRes.txt_npsettid)
        val date: TextView = row.findViewById(IdRes.o_date)
        val amount: TextView = row.findViewById(IdRes.o_amount)
        val accountNo: TextView = row.findViewById(IdRes.txt_npacno)
        val status: TextView = row.findViewById(IdRes.tstatus)
        val bankRefNo: TextView = row.findViewById(IdRes.txt_npbrefno)
        val charge: TextView = row.findViewById(IdRes.txt_npcharge)
        val transactionMode: TextView = row.findViewById(IdRes.txt_nptrnmode)
        val ifsc: TextView = row.findViewById(IdRes.txt_npifsce)
        val message: TextView = row.findViewById(IdRes.tstmsg)
    }
}
