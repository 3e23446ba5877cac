/*
 * Shows menu entries as rows with a title and icon, and turns a tap into navigation. Binding
 * attaches a click listener that hands the row's item to navigateFromItem. That method compares
 * the title with string resources to pick the target screen, adding a pagenm extra for some
 * targets. After starting that screen it plays a slide transition and finishes the current one, so
 * context must be an Activity. The refresh entry instead clears four cached tables through
 * ServiceDbHelper and shows a toast, leaving the screen in place.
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
import com.nornenix.NPAEPSReport
import com.nornenix.NPAdharPayReport
import com.nornenix.NPOtherUtilitytransactionReport
import com.nornenix.NPReportList
import com.nornenix.NPSettingsList
import com.nornenix.NPSettlementReport
import com.nornenix.NPUtilityCategory
import com.nornenix.NPUtilitytransactionReport
import com.nornenix.NPWallet
import com.nornenix.NPWalletReport
import com.nornenix.ServiceDbHelper
import com.nornenix.R.string as StringRes
import com.nornenix.transaction.AppConfig
import com.nornenix.transaction.MenuItem2

class ReportAdapter(private val context: Context, private val items: ArrayList<MenuItem2>) : RecyclerView.Adapter<ReportAdapter.MenuViewHolder>() {

    /**
     * The title and icon views are looked up once, when the holder is created, and reused on every
     * bind.
     */
    class MenuViewHolder(itemRow: View) : RecyclerView.ViewHolder(itemRow) {
        val itemText: TextView = itemRow.findViewById(IdRes.item_text)
        val itemImage: ImageView = itemRow.findViewById(IdRes.item_image)
        val itemRow: View = itemRow
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view = inflater.inflate(LayoutRes.np_linearlayout_row, parent, false)
        return MenuViewHolder(view)
    }

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        val item = items[position]
        holder.itemText.text = item.title
        holder.itemImage.setImageResource(item.iconRes)

        // The listener captures this position's item; when the holder is recycled, the next bind
        // replaces it with a new one.
        holder.itemRow.setOnClickListener {
            navigateFromItem(item)
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Matching uses the resource strings of the current locale, so an item's title must equal one
     * of them exactly. A title that matches nothing does nothing.
     */
    private fun navigateFromItem(item: MenuItem2) {
            // Every branch that reaches startActivity assigns this; the remaining branches return
            // first.
            var intent: Intent?

            if (item.title == context.resources.getString(StringRes.utility)) {
                intent = Intent(context, NPUtilityCategory::class.java)
                // Only three targets get a pagenm extra: this one gets the fixed text Home, and
                // the two utility reports get their own title string.
                intent.putExtra("pagenm", "Home")
            }
            else if (item.title == context.resources.getString(StringRes.wallet)) {
                intent = Intent(context, NPWallet::class.java)
            }
            else if (item.title == context.resources.getString(StringRes.report)) {
                intent = Intent(context, NPReportList::class.java)
            }
            else if (item.title == context.resources.getString(StringRes.npsettings)) {
                intent = Intent(context, NPSettingsList::class.java)
            }
            else if (item.title == context.resources.getString(StringRes.walletreport)) {
                intent = Intent(context, NPWalletReport::class.java)
            }
            else if (item.title == context.resources.getString(StringRes.utilityreport)) {
                intent = Intent(context, NPUtilitytransactionReport::class.java)
                intent.putExtra("pagenm", context.resources.getString(StringRes.utilityreport))
            }
            else if (item.title == context.resources.getString(StringRes.np_settlemntrpt)) {
                intent = Intent(context, NPSettlementReport::class.java)
            }
            else if (item.title == context.resources.getString(StringRes.npotherutilityreport)) {
                intent = Intent(context, NPOtherUtilitytransactionReport::class.java)
                intent.putExtra("pagenm", context.resources.getString(StringRes.npotherutilityreport))
            }
            else if (item.title == context.resources.getString(StringRes.nprefresh)) {
                // Clears the cached service tables so they are reloaded
                try {
                    // The database name is NP followed by the configured suffix, opened with the
                    // configured version.
                    val dbcontroller = ServiceDbHelper(context, "NP" + AppConfig.getDbNameSuffix(), null, AppConfig.getDbVersion())
                    dbcontroller.clearTable(dbcontroller.serTypeTable)
                    dbcontroller.clearTable(dbcontroller.operatorTable)
                    dbcontroller.clearTable(dbcontroller.otherSerTypeTable)
                    dbcontroller.clearTable(dbcontroller.otherSerListTable)
                    // The toast joins the refresh title and Successfully directly, with no space
                    // between them.
                    Toast.makeText(context, context.resources.getString(StringRes.nprefresh) + "Successfully", Toast.LENGTH_LONG).show()
                    return
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any failure is reported in a toast with its message, and the screen is not
                    // left.
                    Toast.makeText(context, e.message, Toast.LENGTH_LONG).show()
                    return
                }
            }
            else if (item.title == context.resources.getString(StringRes.aepsreport)) {
                intent = Intent(context, NPAEPSReport::class.java)
            }
            else if (item.title == context.resources.getString(StringRes.np_aadharpayrpt)) {
                intent = Intent(context, NPAdharPayReport::class.java)
            } else {
                return
            }


            // The casts below throw ClassCastException if context is not an Activity. finish
            // removes this screen, so pressing back does not return to this menu.
            context.startActivity(intent)
            (context as Activity).overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)
            (context as Activity).finish()
    }

}
