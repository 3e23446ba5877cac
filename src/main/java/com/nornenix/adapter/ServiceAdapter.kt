/*
 * Lists services with their name and logo, and on tap either reports the choice to the host or
 * opens a details screen. Each bind resolves the logo in up to three steps. First it looks for a
 * bundled drawable named "img" plus the service id. Next it looks for a cached file
 * <pictures-or-data dir>/AppConfig.imageFolder/<id>.jpg. Otherwise it shows a placeholder and
 * posts a logo request through the activity field, whose reply goes to saveLogo and then
 * activity.saveImage. The extBaseDir and tempfile fields are overwritten on every bind, so they
 * hold only the most recently bound row's paths.
 */
package com.nornenix.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Environment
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
import com.nornenix.NPUtilityDetails
import com.nornenix.callback.ResponseCallback
import com.nornenix.transaction.AppConfig
import com.nornenix.transaction.ServiceItem
import com.squareup.picasso.Picasso

import java.io.File

import org.json.JSONException
import org.json.JSONObject

import java.util.ArrayList

class ServiceAdapter(
    private val context: Context,
    private val items: ArrayList<ServiceItem>,
    private val pageName: String
) : RecyclerView.Adapter<ServiceAdapter.ImageViewHolder>() {

    /**
     * Used for the storage check, the server request and image saving.
     */
    private var activity: MainActivity = MainActivity()
    lateinit var tempfile: File
    lateinit var extBaseDir: File

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutRes.np_linearlayout_row, parent, false)
        return ImageViewHolder(view)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val item = items[position]
        holder.text.text = item.serviceName

        // Chooses the public Pictures directory when activity reports external storage, otherwise
        // the data directory; this choice is re-evaluated on every bind.
        extBaseDir = if (activity.hasExternalStorage()) {
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        } else {
            Environment.getDataDirectory()
        }

        val yourImg = "img" + item.serviceId
        // getIdentifier returns 0 when no drawable has that name. For example, service id "12"
        // looks up drawable "img12", and 0 sends the code on to the file check.
        val contextRes = context.resources.getIdentifier(yourImg, "drawable", context.packageName)

        // For id "12" this gives <base>/<imageFolder>/12.jpg.
        tempfile = File(extBaseDir.absoluteFile.toString() + "/" + AppConfig.imageFolder + "/" + item.serviceId + ".jpg")

        // The labelled block lets the placeholder branch return@loadImage early, so it skips the
        // shared fit/placeholder/error/into steps below that only the two real image sources use.
        run loadImage@{
            val picture = if (contextRes != 0) {
                Picasso.get().load(contextRes)
            } else if (tempfile.exists()) {
                Picasso.get().load(tempfile)
            } else {
                // No bundled or cached logo: show the placeholder and request the logo from the server
                try {
                    val imgRequest = Picasso.get().load(DrawableRes.npic_imagenotavailable)
                    imgRequest.fit()
                    imgRequest.placeholder(DrawableRes.npic_imagenotavailable)
                    imgRequest.error(DrawableRes.npic_imagenotavailable)
                    imgRequest.into(holder.image)

                    // The request text embeds the service id between SID tags. This bind keeps
                    // showing the placeholder; the reply is only handed to saveLogo.
                    activity.postRequest(
                        "<REQTYPE>NPWAGSLO</REQTYPE><SID>" + item.serviceId + "</SID>",
                        "NPWA_GetServiceLogo",
                        "AppService.asmx",
                        context,
                        object : ResponseCallback {
                            override fun onResponse(jsonObject: JSONObject) {
                                // Passes "0" as altId, so saveLogo names the file after the
                                // service id; the !! throws if serviceId is null.
                                saveLogo(jsonObject, item.serviceId!!, "0")
                            }
                        }
                    )
                    return@loadImage
                } catch (e: Exception) {
                    // Any failure while loading the placeholder or posting the request is printed
                    // and otherwise ignored.
                    e.printStackTrace()
                    return@loadImage
                }
            }

            picture.fit()
            picture.placeholder(DrawableRes.npic_imagenotavailable)
            picture.error(DrawableRes.npic_imagenotavailable)
            picture.into(holder.image)
        }

        // Re-set on every bind so a recycled row acts on its current item.
        holder.row.setOnClickListener { view ->
            openItem(this, item, view)
        }
    }

    /**
     * Behaviour depends only on pageName. "Report" hands reportCode and serviceName back to the
     * hosting context. Any other value opens NPUtilityDetails with the id, name, type and page
     * name as extras, then finishes the current activity.
     */
    private fun openItem(adapter: ServiceAdapter, item: ServiceItem, view: View) {
        // Report mode requires the context to implement OperatorSelectListener and needs non-null
        // reportCode and serviceName; otherwise the cast or !! throws.
        if (adapter.pageName == "Report") {
            val c = adapter.context as OperatorSelectListener
            val s = item.reportCode!!
            val s1 = item.serviceName!!
            c.onServiceSelected(s, s1)
        } else {
            val intent = Intent(adapter.context, NPUtilityDetails::class.java)
            intent.putExtra("serid", item.serviceId)
            intent.putExtra("sernm", item.serviceName)
            intent.putExtra("sertpid", item.serviceType)
            intent.putExtra("pagenm", adapter.pageName)
            // Start, transition override and finish run in this order. The Activity cast comes
            // after the start, so a non-Activity context fails only after launching.
            adapter.context.startActivity(intent)
            (adapter.context as Activity).overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)
            (adapter.context as Activity).finish()
        }
    }

    /**
     * Saves only when STCODE is 0; any other code does nothing. The base64 LOGO string is read
     * from the STMSG object. An altId of "0" names the file <serviceId>.jpg, and any other altId
     * names it <altId>.jpg. A JSONException (missing or mistyped field) is printed and swallowed,
     * so no file is saved.
     */
    private fun saveLogo(jsonObject: JSONObject, serviceId: String, altId: String) {
        try {
            val status = jsonObject.getInt("STCODE")
            if (status == 0) {
                val objs = jsonObject.getJSONObject("STMSG")
                val base64Img = objs.getString("LOGO")
                if (altId == "0") {
                    activity.saveImage(base64Img, serviceId + ".jpg", ".jpg")
                } else {
                    activity.saveImage(base64Img, altId + ".jpg", ".jpg")
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * The count comes from the live list, so the caller must notify after changing it.
     */
    override fun getItemCount(): Int = items.size

    class ImageViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        val image: ImageView = row.findViewById(IdRes.item_image)
        val text: TextView = row.findViewById(IdRes.item_text)
        val row: View = row

    }
}
