/*
 * Lists service types with a display name and an icon, and opens the matching service screen on
 * tap. The icon comes from a bundled drawable named "img_st" plus the service type, or from the
 * placeholder when none exists. The tap handler picks between two activities by comparing pageName
 * with the otherutility string. It passes the service type and page name as extras and finishes
 * the current activity, so the context must be an Activity.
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

import androidx.recyclerview.widget.RecyclerView

import com.nornenix.R.anim as AnimRes
import com.nornenix.R.drawable as DrawableRes
import com.nornenix.R.id as IdRes
import com.nornenix.R.layout as LayoutRes
import com.nornenix.MainActivity
import com.nornenix.NPOtherUtilityService
import com.nornenix.NPUtilityService
import com.nornenix.R.string as StringRes
import com.nornenix.transaction.ServiceItem
import com.squareup.picasso.Picasso

import java.util.ArrayList

class ServiceListAdapter(
    private val context: Context,
    private val items: ArrayList<ServiceItem>,
    private val pageName: String
) : RecyclerView.Adapter<ServiceListAdapter.ServiceViewHolder>() {

    init {
        MainActivity()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutRes.np_linearlayout_row, parent, false)
        return ServiceViewHolder(view)
    }

    override fun onBindViewHolder(holder: ServiceViewHolder, position: Int) {
        val item = items[position]
        // The row shows displayName, unlike ServiceAdapter, which shows serviceName.
        holder.text.text = item.displayName

        val yourImg = "img_st" + item.serviceType
        // For serviceType "3" the lookup name is "img_st3". A result of 0 means no such drawable,
        // and the placeholder branch is used.
        val contextRes = context.resources.getIdentifier(yourImg, "drawable", context.packageName)

        if (contextRes != 0) {
            val image = Picasso.get().load(contextRes)
            image.fit()
            image.placeholder(DrawableRes.npic_imagenotavailable)
            image.error(DrawableRes.npic_imagenotavailable)
            image.into(holder.image)
        } else {
            // The placeholder path loads the same drawable used for placeholder and error; any
            // exception is printed and the row keeps whatever image it had.
            try {
                val imgRequest = Picasso.get().load(DrawableRes.npic_imagenotavailable)
                imgRequest.fit()
                imgRequest.placeholder(DrawableRes.npic_imagenotavailable)
                imgRequest.error(DrawableRes.npic_imagenotavailable)
                imgRequest.into(holder.image)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Replaced on each bind so recycled rows open their current item.
        holder.row.setOnClickListener { view ->
            openServiceScreen(this, item, view)
        }
    }

    override fun getItemCount(): Int = items.size

    private fun openServiceScreen(adapter: ServiceListAdapter, item: ServiceItem, view: View) {
        // The resource string is resolved at tap time, so pageName must equal the localized
        // otherutility text for NPOtherUtilityService to be chosen. Every other value, "Home"
        // included, opens NPUtilityService.
        val intent: Intent = if (adapter.pageName == adapter.context.resources.getString(StringRes.otherutility)) {
            Intent(adapter.context, NPOtherUtilityService::class.java)
        } else {
            Intent(adapter.context, NPUtilityService::class.java)
        }

        intent.putExtra("sertype", item.serviceType)
        intent.putExtra("pagenm", adapter.pageName)
        // The screen is started before the Activity cast, so a non-Activity context would launch
        // it and then throw.
        adapter.context.startActivity(intent)
        (adapter.context as Activity).overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)
        (adapter.context as Activity).finish()
    }

    class ServiceViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        val image: ImageView = row.findViewById(IdRes.item_image)
        val text: TextView = row.findViewById(IdRes.item_text)
        val row: View = row
    }
}
