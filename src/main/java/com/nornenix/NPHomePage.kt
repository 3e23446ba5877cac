/*
 * Reads session and display settings from the launching intent into AppConfig, stops at the first
 * empty one, tints the container with the given colour, and then fills a two-column menu grid. If
 * AppConfig reports a menu is available, the grid is built after the NPWA_GetAppMenu service
 * answers; otherwise it is built straight from the stored rights. Menu entries come from three
 * parallel arrays, menuCodes, menuTitles and iconIds, paired by index into a map keyed by code.
 * Only codes found in AppConfig.getNPRights() are kept, and a settings entry is always added last.
 * onResume closes the screen on rooted-looking devices, and back press asks before closing the
 * session on the server.
 */
package com.nornenix

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.adapter.MenuAdapter
import com.nornenix.callback.ResponseCallback
import com.nornenix.transaction.AppConfig
import com.nornenix.transaction.MenuDefault
import com.nornenix.transaction.MenuItem2
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.util.Arrays

class NPHomePage : MainActivity() {

    /**
     * Holds the codes split from the MRIGHTS response; being lateinit, it exists only after a
     * successful menu response.
     */
    lateinit var menuCode : Array<String>
    /**
     * Holds icon ids packed to the front in rights order; it has the size of iconIds, and unfilled
     * slots stay 0 so buildMenuItems can skip them.
     */
    lateinit var drawableFetch : IntArray
    /**
     * Stays null until a build path assigns it; setupMenuAdapter dereferences it with !!, so it
     * must be set before that call.
     */
    private var menuItems: ArrayList<MenuItem2>? = null
    /**
     * Raw comma-separated rights string; for example "101,121" splits into menuCode ["101",
     * "121"].
     */
    private var rights = ""
    /**
     * Maps each menu code to its title and icon; buildMenuMap fills it and buildMenuItems reads
     * it.
     */
    var rtMenuDefault: HashMap<String, MenuDefault>? = null
        private set
    var currentItem: MenuDefault? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {


        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_home_page)

        // Validation runs only when the intent carries "sesionkey"; without it a message is shown
        // and setup goes on with whatever AppConfig already holds.
        val i = intent;
        if (i.hasExtra("sesionkey")){
            if(i == null){
                showMessage("Please provide parameter")
                onBackPressed();
            }else{
                // A missing extra is stored as an empty string, so the empty checks below catch
                // it.
                AppConfig.setSessionId(i.getStringExtra("sesionkey") ?: "");
                AppConfig.setAccessKey(i.getStringExtra("accesskey") ?: "");
                AppConfig.setAppName(i.getStringExtra("app_name") ?: "");
                AppConfig.setLatitude(i.getStringExtra("Latitude") ?: "");
                AppConfig.setLongitude(i.getStringExtra("Longitude") ?: "");
                AppConfig.setAccuracy(i.getStringExtra("Accuracy") ?: "");
                AppConfig.setUrl(i.getStringExtra("URL") ?: "");
                AppConfig.setColour(i.getStringExtra("Colour") ?: "");
                AppConfig.setAppType(6)
            }

            // Checks run in order; the first empty value shows its message, opens the exit dialog
            // through the overridden onBackPressed, and returns so no menu is built.
            if (AppConfig.getSessionId() == "") {
                this?.showMessage("Please provide sessionId")
                onBackPressed()
                return
            } else if (AppConfig.getAccessKey() == "") {
                this?.showMessage("Please provide accessKey")
                onBackPressed()
                return
            } else if (AppConfig.getAppName() == "") {
                this?.showMessage("Please provide app name")
                onBackPressed()
                return
            } else if (AppConfig.getLatitude() == "") {
                this?.showMessage("Please provide latitude")
                onBackPressed()
                return
            } else if (AppConfig.getLongitude() == "") {
                this?.showMessage("Please provide longitude")
                onBackPressed()
                return
            } else if (AppConfig.getGeoLocation() == "") {
                this?.showMessage("Please provide geo location")
                onBackPressed()
                return
            } else if (AppConfig.getColour() == "") {
                this?.showMessage("Please provide Colour")
                onBackPressed()
                return
            }
        }else{
            this?.showMessage("User exit from services")
        }

        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so a
        // malformed colour is handled the same way as a missing one.
        try {
            (findViewCached(R.id.npllcontainer) as LinearLayout).setBackgroundColor(Color.parseColor(AppConfig.getColour()))
        } catch (e: IllegalArgumentException) {
            this?.showMessage("Please provide Colour")
            onBackPressed()
            return
        }

        if (AppConfig.isMenuAvailable()) {
            this.callService(
                "<REQTYPE>NPWAGAM</REQTYPE>",
                "NPWA_GetAppMenu",
                "AppService.asmx",
                this,
                object : ResponseCallback {
                    override fun onResponse(response: JSONObject) {
                        super.onResponse(response)
                        try {
                            // STCODE 0 counts as success; any other code shows STMSG, and a
                            // missing key throws JSONException into the catch below.
                            if (response.getInt("STCODE") == 0) {
                                rights = response.getString("MRIGHTS")
                                menuCode = rights.split(",").toTypedArray()
                                menuItem = MenuItem2()

                                AppConfig.setMenuCodes(menuCode)

                                /*Set Menu Adapeter*/
                                menuItems = ArrayList<MenuItem2>()
                                // menuItems is a fresh empty list here, so setupMenuAdapter builds
                                // the map and items from scratch.
                                setupMenuAdapter()

                                AppConfig.setLoading(false)
                            } else {
                                showAlert(
                                    this@NPHomePage,
                                    response.getString("STMSG"),
                                    R.drawable.nperror
                                )
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            showAlert(
                                this@NPHomePage,
                                "Something goes wrong",
                                R.drawable.nperror
                            )
                        }
                    }
                })
        } else {
            // Without the menu service, the grid is built only if rights exist; otherwise no
            // adapter is attached and the grid stays empty.
            if (!AppConfig.getNPRights().isEmpty()) {
                menuItems = ArrayList<MenuItem2>()
                setupMenuAdapter()
            }
        }
    }

    /**
     * Build.TAGS can be null; "test-keys" in it marks a build signed with test keys.
     */
    private val isTestBuild: Boolean
        private get() {
            val tags = Build.TAGS
            return tags != null && tags.contains("test-keys")
        }



        /**
         * Runs on every return to the foreground, so the root checks repeat each time;
         * getMessage() is shown in a toast and also returned as the "msg" result extra.
         */
        override fun onResume() {
        super.onResume()
        if (isTestBuild || checkRoot1() || checkRoot2()) {
            showMessage("This device is rooted. You can't use this app.")
            Toast.makeText(this, getMessage(), Toast.LENGTH_LONG).show()
            finishWithResult();
        }
    }

    /**
     * Items are built only when the list is empty, so a list that already has entries is reused;
     * buildMenuItems replaces menuItems before the adapter is made from it.
     */
    private fun setupMenuAdapter() {

        if (menuItems!!.size == 0) {
            buildMenuMap()
            buildMenuItems()
        }
        val adapter = if (menuItems != null) MenuAdapter(this, menuItems!!) else null
        (findViewCached(R.id.other_recycler_view) as RecyclerView).layoutManager = GridLayoutManager(this,2)
        (findViewCached(R.id.other_recycler_view) as RecyclerView).itemAnimator = DefaultItemAnimator()
        (findViewCached(R.id.other_recycler_view) as RecyclerView).adapter = adapter

    }



    /**
     * Returns true as soon as any listed su path exists; File.exists also reports false for a path
     * the app cannot read.
     */
    private fun checkRoot1(): Boolean {
        val paths = arrayOf(
            "/system/app/Superuser.apk",
            "/sbin/su",
            "/system/bin/su",
            "/system/xbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su",
            "/su/bin/su"
        )
        for (path in paths) {
            if (File(path).exists()) return true
        }
        return false
    }

    /**
     * Runs "which su" and treats any output line as proof that su is on the path; any failure,
     * such as the binary being absent, counts as not rooted, and the process is destroyed in every
     * case.
     */
    private fun checkRoot2(): Boolean {
        var process: Process? = null
        return try {
            process = Runtime.getRuntime().exec(arrayOf("/system/xbin/which", "su"))
            val `in` = BufferedReader(InputStreamReader(process.inputStream))
            `in`.readLine() != null
        } catch (t: Throwable) {
            false
        } finally {
            if (process != null) process.destroy()
        }
    }

    /**
     * Sets RESULT_OK with the "msg" extra and then calls the base onBackPressed, which skips this
     * class's confirmation dialog.
     */
    private fun finishWithResult() {
        val data = Intent()
        data.putExtra("msg", getMessage())
        setResult(Activity.RESULT_OK, data)
        finish()
        super.onBackPressed();
    }

    /**
     * Each index lines up with menuCodes and menuTitles; for example index 4 pairs np_adhar with
     * code "151" and the Aadhaar title. A new array is made on each access.
     */
    val iconIds: IntArray
        get() = intArrayOf(
            R.drawable.icnp_utilityservice,
            R.drawable.icnp_other,
            R.drawable.icnp_wallet,
            R.drawable.icnp_aeps,
            R.drawable.np_adhar,
            R.drawable.icnp_atm,
            R.drawable.icnp_cms,
            R.drawable.icnp_report,
            R.drawable.icnp_kyc,
            R.drawable.icnp_bank,
            R.drawable.icnp_fund

        )

    /**
     * Example: rights ["121", "901"] match i=2 and i=7, which fill slot 0 with the wallet entry
     * and slot 1 with the report entry, giving wallet, report, then settings. buildMenuMap must
     * run first, because menuDefault!! throws if a code is missing from the map.
     */
    private fun buildMenuItems() {
        val menuTitles = menuTitles
        // Sized for every title; slots beyond the matched count stay null and are skipped below.
        val menuTitle = arrayOfNulls<String>(menuTitles.size)
        drawableFetch = IntArray(iconIds.size)
        var init = 0
        for (i in menuTitles.indices) {
            if (AppConfig.getNPRights().containsString(menuCodes[i])) {
                val menuDefault = rtMenuDefault?.get(menuCodes[i])
                menuTitle[init] = menuDefault!!.title
                drawableFetch[init] = menuDefault.icon
                init++
            }
        }
        menuItems = ArrayList()
        for (i in menuTitle.indices) {
            if (menuTitle[i] != null && drawableFetch[i] != 0) {
                menuItem = MenuItem2().apply { title = menuTitle[i]!!
                icon = drawableFetch[i] }
                menuItems!!.add(menuItem!!)
            }
        }

        // Settings is added whatever the rights are, so the grid always has at least one entry.
        menuItem = MenuItem2().apply { title = resources.getString(
            R.string.npsettings
        )
        icon = R.drawable.npsettings }
        menuItems!!.add(menuItem!!)
    }

    /**
     * Pairs codes, titles and icons by index; all three arrays hold 11 entries, and iconIds and
     * menuCodes are read with menuTitles' indices. Example: "501" maps to the KYC title and
     * icnp_kyc.
     */
    private fun buildMenuMap() {
        rtMenuDefault = HashMap<String, MenuDefault>()
        val menuTitles = menuTitles
        for (i in menuTitles.indices) {
            currentItem = MenuDefault().apply {
                title = menuTitles[i]
                icon = iconIds[i] }
            rtMenuDefault!![menuCodes[i]] = currentItem!!
        }
    }

    /**
     * The order here fixes which title and icon each code receives.
     */
    val menuCodes: Array<String>
        get() = arrayOf(
            "101",
            "111",
            "121",
            "141",
            "151",
            "161",
            "181",
            "901",
            "501",
            "502",
            "503"
        )

    /**
     * Titles are read from resources on each access, assigned to their properties, and returned in
     * the same order as menuCodes.
     */
    val menuTitles: Array<String>
        get() {
            utilityTitle = resources.getString(
                R.string.utility
            )
            otherUtilityTitle =
                resources.getString(R.string.npotherutility)
            walletTitle = resources.getString(R.string.wallet)
            aepsTitle = resources.getString(R.string.aeps)
            aadhaarTitle = resources.getString(R.string.aadharpay)
            miniAtmTitle = resources.getString(R.string.miniatm)
            cmsTitle = resources.getString(R.string.cms)
            reportTitle = resources.getString(R.string.report)
            kycTitle = resources.getString(R.string.txt_npkyc)
            myBankTitle = resources.getString(R.string.txt_npmybank)
            settlementTitle =
                resources.getString(R.string.txt_npsettlemnet)
            return arrayOf(
                utilityTitle,
                otherUtilityTitle, walletTitle,
                aepsTitle,
                aadhaarTitle,
                miniAtmTitle,
                cmsTitle,
                reportTitle,
                kycTitle,
                myBankTitle,
                settlementTitle
            )
        }

    /**
     * Only views that were found are cached; entries stay valid only for the content view set in
     * onCreate.
     */
    private val viewCache: MutableMap<Int, View?> = HashMap()

    /**
     * Uses exact string equality in a linear scan, so "10" does not match "101".
     */
    private fun Array<String>.containsString(value: String): Boolean {
        return Arrays.asList(
            *this
        ).contains(value)
    }

    /**
     * A lookup that returns null is not cached, so it is retried on the next call.
     */
    fun findViewCached(id: Int): View? {
        var view: View? = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /**
     * No just closes the dialog; Yes closes the session on the server, and the screen finishes
     * only when onResponse is called.
     */
    override fun onBackPressed() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.app_name)
        builder.setMessage("Do you want to exit?")
        // Set up the buttons
        builder.setNegativeButton(android.R.string.no, null)
        builder.setPositiveButton(android.R.string.yes) { dialog, whichButton ->
            dialog.dismiss()
            // Inside this lambda, this refers to the activity, because a lambda does not rebind
            // this the way the object expression below does.
            callService(
                "<REQTYPE>NPWASC</REQTYPE>",
                "NPWA_SessionClose",
                "AppService.asmx",
                this,
                object : ResponseCallback {
                    override fun onResponse(respMsg: JSONObject) {
                        super.onResponse(respMsg)
                        finishWithResult()
                    }
                })
        }
        builder.create().show()
    }
}
