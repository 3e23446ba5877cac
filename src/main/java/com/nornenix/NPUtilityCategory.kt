/*
 * Lists service types for one of two pages, choosing a cache table by the pagenm extra, and lets
 * the user search them. onCreate picks otherSerTypeTable when the extra equals the otherutility
 * string and serTypeTable otherwise, shows that table's cached rows when there are any, and
 * otherwise hands a request to d0, adding an OU tag for the other-utility page. parseServiceTypes
 * turns the response into ServiceItem objects, shows them and replaces the table's cached rows, so
 * later visits read from the database. renderServiceTypes builds a fresh adapter for the
 * RecyclerView, and the search box in the options menu queries the same table by name.
 */
package com.nornenix

import android.annotation.SuppressLint
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.adapter.ServiceListAdapter
import com.nornenix.callback.ResponseCallback
import com.nornenix.transaction.AppConfig
import com.nornenix.transaction.ServiceItem
import org.json.JSONArray
import org.json.JSONObject
import com.nornenix.R.id as IdRes
import com.nornenix.R.layout as LayoutRes
import com.nornenix.R.string as StringRes
import com.nornenix.R.anim as AnimRes
import com.nornenix.R.drawable as DrawableRes
import com.nornenix.R.menu as MenuRes

class NPUtilityCategory : MainActivity() {
    /**
     * Replaced by a new adapter every time a list is shown, both from renderServiceTypes and from
     * search results.
     */
    lateinit var OthermAdapter: ServiceListAdapter
    /**
     * Table that reading, caching and searching all use; set in onCreate before any of them run.
     */
    var tableName: String = ""
        private set
    /**
     * Created when the activity object is built, before onCreate runs; its name is NP joined to
     * the string from AppConfig.d(), and one helper serves both tables.
     */
    val dbHelper =
        ServiceDbHelper(this@NPUtilityCategory, "NP"+AppConfig.d(), null, AppConfig.l())
    /**
     * Full list last loaded from cache or server; clearing the search restores it, and the search
     * menu is built only while it holds entries.
     */
    var serviceTypes: ArrayList<ServiceItem>? = null
        private set
    var pageName: String = ""
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.np_utility_services)

        val colorDrawable = ColorDrawable(Color.parseColor(AppConfig.e()))

        supportActionBar!!.setBackgroundDrawable(colorDrawable)

        // The pagenm extra is required: the !! throws if the activity was started without it. The
        // same value is passed to NPHomePage on Back.
        pageName = this.intent.getStringExtra("pagenm")!!
        if(pageName == resources.getString(StringRes.otherutility)) {
            tableName = dbHelper.otherSerTypeTable
            // loadCachedServiceTypes runs twice, once to test for rows and once to keep them; an
            // empty table falls through to the server request.
            if(loadCachedServiceTypes().size > 0) {
                serviceTypes = loadCachedServiceTypes()
                renderServiceTypes(serviceTypes!!)
            }else {
                // The other-utility request adds an OU tag set to 1 to the same request type the
                // general page sends.
                d0(
                    "<REQTYPE>NPWAGSTL</REQTYPE>" +
                    "<OU>1</OU>",
                    "NPWA_GetServiceTypeList", "AppService.asmx",
                    this@NPUtilityCategory,
                    object : ResponseCallback {
                        override fun onResponse(response: JSONObject) {
                            super.onResponse(response)
                            parseServiceTypes(response)
                        }
                    })
            }
       }else{
            // Any page name other than the otherutility string uses the general table and a
            // request without the OU tag.
            tableName = dbHelper.serTypeTable
            if(loadCachedServiceTypes().size > 0) {
                serviceTypes = loadCachedServiceTypes()
                renderServiceTypes(serviceTypes!!)
            }else {
                d0(
                    "<REQTYPE>NPWAGSTL</REQTYPE>",
                    "NPWA_GetServiceTypeList", "AppService.asmx",
                    this@NPUtilityCategory,
                    object : ResponseCallback {
                        override fun onResponse(response: JSONObject) {
                            super.onResponse(response)
                            parseServiceTypes(response)
                        }
                    })
            }
       }
    }

    /**
     * Silences the lint check on getColumnIndex, which returns -1 for an unknown column; the reads
     * below assume both helper columns exist in the table.
     */
    @SuppressLint("Range")
    private fun loadCachedServiceTypes(): ArrayList<ServiceItem> {
        val Data = dbHelper.queryTable(tableName)
        val serviceList = ArrayList<ServiceItem>()
       // A null cursor or one with no rows yields an empty list, which onCreate reads as no cache.
       if (Data != null) {
            if (Data.count > 0) {
                Data.moveToFirst()
                do {
                    // Each row's ID and display name go into the same setters, z and C, that the
                    // response parser uses, so cached and fresh items are built alike.
                    val serviceTypeId =
                        Data.getString(Data.getColumnIndex(dbHelper.serviceTypeIdColumn))
                    val serviceName =
                        Data.getString(Data.getColumnIndex(dbHelper.serviceNameAltColumn))
                    val serItem = ServiceItem()
                    serItem.z(serviceTypeId)
                    serItem.C(serviceName)
                    serviceList.add(serItem)
                } while (Data.moveToNext())
            }
        }
        return serviceList
    }
    private fun parseServiceTypes(response: JSONObject) {
        val serviceList = ArrayList<ServiceItem>()
        try {
            // STCODE 0 means the list is usable; otherwise the STMSG text goes to c1 with the
            // nperror drawable.
            if (response.getInt("STCODE") == 0) {
                val serviceLists = response["STMSG"]
                // STMSG may be a JSONArray or a single JSONObject; both become ServiceItem objects
                // from SERTYPEID and SERTYPENAME.
                if (serviceLists is JSONArray) {
                    val APIMessage: JSONArray = response.getJSONArray("STMSG")
                    for (i in 0 until APIMessage.length()) {
                        val jsonObject = APIMessage.getJSONObject(i)
                        val serviceType = ServiceItem()
                        serviceType.z(jsonObject.getString("SERTYPEID"))
                        serviceType.C(jsonObject.getString("SERTYPENAME"))
                        serviceList.add(serviceType)
                    }
                } else {
                    val jsonObject = response.getJSONObject("STMSG")
                    val serviceType = ServiceItem()
                    serviceType.z(jsonObject.getString("SERTYPEID"))
                    serviceType.C(jsonObject.getString("SERTYPENAME"))
                    serviceList.add(serviceType)
                }
                // A non-empty list is shown first and then written over the cache: clearTable
                // before insertServiceTypes leaves only the new rows, and an empty response leaves
                // the old cache as it was.
                if (serviceList.size > 0) {
                    serviceTypes = serviceList
                    renderServiceTypes(serviceList)
                    dbHelper.clearTable(tableName)
                    dbHelper.insertServiceTypes(tableName,serviceList)
                }
            } else {
                c1(
                    this@NPUtilityCategory, response.getString("STMSG"),
                    DrawableRes.nperror
                )
            }
        } catch (e: Exception) {
            // A missing key or an STMSG of another type lands here; nothing is shown or cached.
            e.printStackTrace()
        }
    }

    private fun renderServiceTypes(serviceList: ArrayList<ServiceItem>) {
        // An empty list changes nothing, so the service_not_found view keeps whatever visibility
        // it already has.
        if(serviceList.size > 0){
            findViewById<TextView>(IdRes.service_not_found).visibility = View.GONE
            OthermAdapter = ServiceListAdapter(this@NPUtilityCategory, serviceList, pageName)
            // The layout manager and item animator are set anew on every call, along with the new
            // adapter.
            findViewById<RecyclerView>(IdRes.categorylistrv).layoutManager =
                LinearLayoutManager(this@NPUtilityCategory)
            findViewById<RecyclerView>(IdRes.categorylistrv).itemAnimator = DefaultItemAnimator()
            findViewById<RecyclerView>(IdRes.categorylistrv).adapter = OthermAdapter
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // NPHomePage is started with the same pagenm value this screen received.
        val intent = Intent(this@NPUtilityCategory, NPHomePage::class.java)
        intent.putExtra("pagenm", pageName)
        startActivity(intent)
        overridePendingTransition(AnimRes.pull_in_left, AnimRes.push_out_right)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The search menu is inflated only if serviceTypes already holds entries when the menu is
        // created; otherwise just the result of super is returned.
        if(serviceTypes!=null)
            if (serviceTypes!!.size > 0) {
            val inflater = menuInflater
            inflater.inflate(MenuRes.np_search_category, menu)

            val searchItem = menu?.findItem(IdRes.action_search)
            // The non-null cast throws if the item has no action view or it is not an androidx
            // SearchView.
            val searchView = searchItem?.actionView as SearchView
            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextChange(newText: String): Boolean {

                    // Search runs from the third character on; with one or two characters the list
                    // stays as last shown.
                    if (newText.length >= 3) {
                        var queryResult: Cursor? = null
                        try {
                           // Quotes are doubled so the typed text stays inside the SQL literal
                           val searchText = newText.replace("'", "''")
                           // Matches the typed text anywhere in the name column of the current
                           // table; typing abc gives the clause like '%abc%'.
                           queryResult = dbHelper
                                .queryRaw("Select * From $tableName Where " +
                                    "${dbHelper.serviceNameAltColumn} like '%$searchText%'")
                            val serviceList = ArrayList<ServiceItem>()
                                // Matching rows replace the list through a new adapter; no match
                                // keeps the current list and shows an error message through c1.
                                if (queryResult != null && queryResult.count > 0) {
                                        queryResult.moveToFirst()
                                        do {
                                            val serviceTypeId =
                                            queryResult.getString(
                                                queryResult.getColumnIndex(
                                                    dbHelper.serviceTypeIdColumn)
                                                )
                                            val serviceName =
                                                queryResult.getString(
                                                    queryResult.getColumnIndex(
                                                        dbHelper.serviceNameAltColumn)
                                                )
                                            val serItem = ServiceItem()
                                            serItem.z(serviceTypeId)
                                            serItem.C(serviceName)
                                            serviceList.add(serItem)
                                        } while (queryResult.moveToNext())
                                        if(serviceList.size > 0){
                                            findViewById<TextView>(IdRes.service_not_found).visibility = View.GONE
                                            OthermAdapter =
                                        ServiceListAdapter(this@NPUtilityCategory, serviceList, pageName)
                                        findViewById<RecyclerView>(IdRes.categorylistrv).layoutManager =
                                        LinearLayoutManager(this@NPUtilityCategory)
                                        findViewById<RecyclerView>(IdRes.categorylistrv).itemAnimator =
                                        DefaultItemAnimator()
                                        findViewById<RecyclerView>(IdRes.categorylistrv).adapter = OthermAdapter
                                        }
                                }else {
                                c1(
                                this@NPUtilityCategory,
                                "Service Type Not Found,Please try after sometime or Invalid Operator Character",
                                DrawableRes.nperror
                                )
                            }
                        } catch (e: Exception) {
                                e.printStackTrace()
                            } finally {
                                // The cursor and the helper are closed after every search, whether
                                // it matched, found nothing or threw.
                                queryResult?.close()
                                dbHelper.close()
                            }
                       } else if (newText == ""){
                         renderServiceTypes(serviceTypes!!)
                       }
                    // Returning true marks every text change as handled.
                    return true
                }

                override fun onQueryTextSubmit(query: String): Boolean {
                    // Returning false leaves submit to the SearchView's default handling, since
                    // results already follow each text change.
                    return false
                }
            })
        }
        return super.onCreateOptionsMenu(menu)
    }
}
