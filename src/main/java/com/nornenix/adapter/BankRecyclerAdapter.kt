/*
 * Shows a list of BankItem entries as simple text rows, inflating one np_listview_raw row per
 * visible position and filling its desc TextView with the item's text.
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
import com.nornenix.transaction.BankItem

import java.util.ArrayList

class BankRecyclerAdapter(
    context: Context,
    private val items: ArrayList<BankItem>
) : RecyclerView.Adapter<BankRecyclerAdapter.TextViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutRes.np_listview_raw, parent, false)
        return TextViewHolder(view)
    }

    override fun onBindViewHolder(holder: TextViewHolder, position: Int) {
        // The adapter reads the caller's list directly, so changes to it show only after the
        // caller notifies the adapter.
        val item = items[position]
        holder.text.text = item.text
    }

    override fun getItemCount(): Int = items.size

    class TextViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        /**
         * Looked up once per inflated row and reused on each rebind.
         */
        val text: TextView = row.findViewById(IdRes.desc)

    }

}
