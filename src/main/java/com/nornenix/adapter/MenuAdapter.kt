/*
 * Shows a grid of menu tiles (label plus icon) and turns a tap into a move to another screen.
 * onBindViewHolder fills each tile from a MenuItem2 and installs a click listener. That listener
 * calls launchUtilityScreen, which picks the target activity by comparing the tile's label with
 * localized string resources. The chosen activity is started with a slide transition, and the
 * current activity is finished. Labels with no match only show a "Coming Soon" toast. The context
 * passed in must be an Activity for the navigation path to work.
 */
package com.nornenix.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.nornenix.R.anim as AnimRes
import com.nornenix.R.id as IdRes
import com.nornenix.R.layout as LayoutRes
import com.nornenix.R.string as StringRes
import com.nornenix.NPAdharpay
import com.nornenix.NPAeps
import com.nornenix.NPAepsFundsettlemnt
import com.nornenix.NPEditeProfile
import com.nornenix.NPReportList
import com.nornenix.NPSelfBank
import com.nornenix.NPSettingsList
import com.nornenix.NPUtilityCategory
import com.nornenix.NPUtilitytransactionReport
import com.nornenix.NPWallet
import com.nornenix.NPWalletReport
import com.nornenix.transaction.MenuItem2

import java.util.ArrayList

class MenuAdapter(
    private val context: Context,
    private val items: ArrayList<MenuItem2>
) : RecyclerView.Adapter<MenuAdapter.GridViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutRes.np_gridview_row, parent, false)
        return GridViewHolder(view)
    }

    override fun onBindViewHolder(holder: GridViewHolder, position: Int) {
        // Position indexes straight into the list, so the list size must match getItemCount at
        // bind time.
        val item = items[position]
        holder.text.text = item.text
        holder.image.setImageResource(item.imageRes)

        // The listener is replaced on every bind, so a recycled tile always acts on the item it
        // currently shows, not on an earlier one.
        holder.row.setOnClickListener { view ->
            launchUtilityScreen(item, this, view)
        }
    }

    /**
     * Dispatch is by displayed text, not by an id. A tile opens a screen only if its text equals
     * one of these resource strings exactly in the current locale. For example, a tile whose text
     * equals getString(StringRes.wallet) opens NPWallet with no extras. A tile with any other text
     * falls through to the toast. The view parameter is not used.
     */
    private fun launchUtilityScreen(list: MenuItem2, adapter: MenuAdapter, view: View) {
        val intent: Intent
        // Branches are tried top to bottom and the first equal string wins. If two resources
        // resolve to the same text, the later branch is never reached.
        when (list.text) {
            adapter.context.resources.getString(StringRes.utility) -> {
                intent = Intent(adapter.context, NPUtilityCategory::class.java)
                // Both the Home utility tile and the other-utility tile open NPUtilityCategory.
                // They differ only in the "pagenm" extra: "Home" here, and the otherutility label
                // below.
                intent.putExtra("pagenm", "Home")
            }
            adapter.context.resources.getString(StringRes.otherutility) -> {
                intent = Intent(adapter.context, NPUtilityCategory::class.java)
                intent.putExtra("pagenm", adapter.context.resources.getString(StringRes.otherutility))
            }
            adapter.context.resources.getString(StringRes.aeps) -> {
                intent = Intent(adapter.context, NPAeps::class.java)
                intent.putExtra("pagenm", "Home")
            }
            adapter.context.resources.getString(StringRes.txt_npkyc) -> {
                intent = Intent(adapter.context, NPEditeProfile::class.java)
            }
            adapter.context.resources.getString(StringRes.txt_npmybank) -> {
                intent = Intent(adapter.context, NPSelfBank::class.java)
            }
            adapter.context.resources.getString(StringRes.txt_npsettlemnet) -> {
                intent = Intent(adapter.context, NPAepsFundsettlemnt::class.java)
            }
            adapter.context.resources.getString(StringRes.wallet) -> {
                intent = Intent(adapter.context, NPWallet::class.java)
            }
            adapter.context.resources.getString(StringRes.report) -> {
                intent = Intent(adapter.context, NPReportList::class.java)
            }
            adapter.context.resources.getString(StringRes.walletreport) -> {
                intent = Intent(adapter.context, NPWalletReport::class.java)
            }
            // Both report tiles open the same report screen. The "pagenm" extra carries the tile's
            // own label so that screen can tell which report was asked for.
            adapter.context.resources.getString(StringRes.utilityreport) -> {
                intent = Intent(adapter.context, NPUtilitytransactionReport::class.java)
                intent.putExtra("pagenm", adapter.context.resources.getString(StringRes.utilityreport))
            }
            adapter.context.resources.getString(StringRes.npotherutilityreport) -> {
                intent = Intent(adapter.context, NPUtilitytransactionReport::class.java)
                intent.putExtra("pagenm", adapter.context.resources.getString(StringRes.npotherutilityreport))
            }
            adapter.context.resources.getString(StringRes.npsettings) -> {
                intent = Intent(adapter.context, NPSettingsList::class.java)
            }
            adapter.context.resources.getString(StringRes.aadharpay) -> {
                intent = Intent(adapter.context, NPAdharpay::class.java)
                intent.putExtra("pagenm", "Home")
            }
            adapter.context.resources.getString(StringRes.miniatm) -> {
                intent = Intent(adapter.context, com.nornenix.FinoMATM::class.java)
            }
            else -> {
                // Returns before reaching the start/finish steps, so an unmatched tile leaves the
                // current screen open.
                Toast.makeText(adapter.context, "Coming Soon", Toast.LENGTH_LONG).show()
                return
            }
        }
        // The order is fixed: the transition override applies to the activity just started, and
        // finish follows it. Because startActivity runs before the cast, a non-Activity context
        // would launch the screen and then throw ClassCastException.
        adapter.context.startActivity(intent)
        (adapter.context as Activity).overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)
        (adapter.context as Activity).finish()
    }

    /**
     * The count comes from the live list and is not cached.
     */
    override fun getItemCount(): Int = items.size

    class GridViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        val text: TextView = row.findViewById(IdRes.item_text)
        val image: ImageView = row.findViewById(IdRes.item_image)
        /**
         * The whole row is kept so the click listener covers the full tile, not just the text or
         * image.
         */
        val row: View = row

    }
}
