/*
 * Builds a settlement report request from a status choice and a from/to date range, then opens the
 * result list. onCreate fills the status spinner and a label-to-ID map from two parallel string
 * arrays, sets both date labels to today, and wires two date pickers that write back into the
 * from/to fields and labels. Tapping the report button reads the labels, looks up the chosen
 * status ID and passes a tagged request string to d0 with a callback whose onResponse hands the
 * JSON to parseSettlements. parseSettlements fills settlementList, passes it to AppConfig.B and
 * moves on to NPSettlementrptlist.
 */
package com.nornenix

import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.nornenix.adapter.StatusSpinnerAdapter
import com.nornenix.callback.ResponseCallback
import com.nornenix.transaction.AppConfig
import com.nornenix.transaction.SettlementItem
import java.util.Calendar
import org.json.JSONArray
import org.json.JSONObject
import com.nornenix.R.id as IdRes
import com.nornenix.R.layout as LayoutRes
import com.nornenix.R.string as StringRes
import com.nornenix.R.anim as AnimRes
import com.nornenix.R.drawable as DrawableRes
import com.nornenix.R.array as ArrayRes

class NPSettlementReport : MainActivity() {
    /**
     * Year, month and day of each end of the range; months are kept one-based (1 to 12), unlike
     * Calendar and DatePickerDialog, which count from 0.
     */
    private var fromYear = 0
    private var fromMonth = 0
    private var fromDay = 0
    private var toYear = 0
    private var toMonth = 0
    private var toDay = 0
    private var statusSpinner: Spinner? = null
    /**
     * Maps each visible status label to the ID sent in the ST tag; filled once in onCreate.
     */
    private var statusMap: HashMap<String, String>? = null
    private var statusId: String? = null
    private var fromDate: String? = null
    private var toDate: String? = null

    /**
     * Rows parsed from the server response; parseSettlements appends to it and hands it on once it
     * is non-empty.
     */
    private val settlementList = ArrayList<SettlementItem>()
    private var defaultDate: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_npwallet_report)

        // The action bar color comes from the string AppConfig.e() returns; Color.parseColor
        // throws IllegalArgumentException if that string is not a valid color.
        val colorDrawable = ColorDrawable(Color.parseColor(AppConfig.e()))
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
        val statusList = ArrayList<String>()

        statusMap = HashMap()
        statusSpinner = findViewById<Spinner>(IdRes.wallet_status)
        val txtFromDate = findViewById<TextView>(IdRes.setwalletFromdate)
        val txtToDate = findViewById<TextView>(IdRes.setwalletTodate)
        val btnReport = findViewById<Button>(IdRes.btn_walletreport)
        val txtMobileno = findViewById<EditText>(IdRes.mobileno)
        statusSpinner?.visibility = View.VISIBLE
        // The layout has a mobile number field that this screen hides, while the status spinner is
        // shown.
        txtMobileno.visibility = View.GONE
        val status = resources.getStringArray(ArrayRes.np_statusOption)
        val statusid = resources.getStringArray(ArrayRes.np_statusID)
        statusList.addAll(listOf(*status)) // Add all elements from the 'status' array
        // Pairs the two arrays by index, so the label at position i maps to the ID at position i;
        // the ID array must be at least as long as the label array, and a repeated label keeps the
        // ID of its last occurrence.
        for (i in status.indices) {
            statusMap!![status[i]] = statusid[i]
        }
        // Initialize the status spinner adapter
        val statusAdp = StatusSpinnerAdapter(
            this@NPSettlementReport,
            LayoutRes.np_listview_raw,
            IdRes.desc,
            statusList
        )
        statusSpinner!!.adapter = statusAdp

        // Get the current date
        val c = Calendar.getInstance()
        fromYear = c[Calendar.YEAR]
        // Calendar.MONTH counts from 0, so adding 1 stores a one-based month; the third month of
        // the year reads 2 and is stored as 3.
        fromMonth = c[Calendar.MONTH] + 1
        fromDay = c[Calendar.DAY_OF_MONTH]
        toYear = fromYear
        toMonth = fromMonth
        toDay = fromDay
        // Dates are day/month/year with no zero padding, so a day or month below 10 is a single
        // digit.
        fromDate = (fromDay.toString() + "/"
                + fromMonth + "/" + fromYear)
        toDate = (toDay.toString() + "/"
                + toMonth + "/" + toYear)
        defaultDate = (fromDay.toString() + "/"
                + fromMonth + "/" + fromYear)
        // Both labels start at today, so a report made without touching the pickers covers a
        // single day.
        txtFromDate.text = defaultDate
        txtToDate.text = defaultDate

        txtFromDate.setOnClickListener { view ->
            val fdPickerDialog = DatePickerDialog(this@NPSettlementReport,
                { datePicker, year, month, dayOfMonth ->
                    fromDay = dayOfMonth
                    // The picker reports a zero-based month; adding 1 keeps fromMonth one-based,
                    // and the dialog is opened with fromMonth - 1 so it starts on the last chosen
                    // date.
                    fromMonth = month + 1
                    fromYear = year
                    txtFromDate.text = (fromDay.toString() + "/"
                            + fromMonth + "/" + fromYear)
                }, fromYear, fromMonth - 1 , fromDay)
            fdPickerDialog.show()
        }
        txtToDate.setOnClickListener { view ->
            val fdPickerDialog = DatePickerDialog(this@NPSettlementReport,
                { datePicker, year, month, dayOfMonth ->
                    toDay = dayOfMonth
                    // Same conversion as the from picker: zero-based month in, one-based month
                    // stored, and toMonth - 1 when reopening.
                    toMonth = month + 1
                    toYear = year
                    txtToDate.text = (toDay.toString() + "/"
                            + toMonth + "/" + toYear)
                }, toYear, toMonth - 1, toDay)
            fdPickerDialog.show()
        }
        btnReport.setOnClickListener { _ ->
            fromDate = txtFromDate.text.toString()
            toDate = txtToDate.text.toString()
            // A negative position means no item is selected; the error is shown on the spinner's
            // first child view and no request is made.
            if (statusSpinner!!.selectedItemPosition < 0) {
                val errorText = statusSpinner!!.getChildAt(0) as TextView
                errorText.error = resources.getString(StringRes.plsselectstatusoption)
                statusSpinner!!.requestFocus()
                return@setOnClickListener
            }
            val selStatus = statusSpinner!!.selectedItem.toString()
            // Looks up the ID for the selected label in the map built in onCreate.
            statusId = statusMap!![selStatus]
            assert(statusId != null)
            // The request is a run of tags with no enclosing root: request type, from date, to
            // date and status ID, in that order.
            val aepswalletsettlement = ("<REQTYPE>NPWAAEPSFSR</REQTYPE>"
                + "<FDT>" + fromDate + "</FDT>"
                + "<TDT>" + toDate + "</TDT>"
                + "<ST>" + statusId+ "</ST>")
            // The anonymous callback overrides only onResponse, which runs the default
            // implementation first and then parseSettlements.
            d0(
                aepswalletsettlement,
                "NPWA_AEPSFundSettlementRep",
                "AppService.asmx",
                this@NPSettlementReport,
                object : ResponseCallback {
                    override fun onResponse(response: JSONObject) {
                        super.onResponse(response)
                        parseSettlements(response)
                    }
                })
        }
    }

    private fun parseSettlements(response: JSONObject) {
        try {
            // STCODE 0 is treated as success; any other code sends the STMSG text to c1 together
            // with the nperror drawable.
            if (response.getInt("STCODE") == 0) {
                val aepswallet = response["STMSG"]
                // STMSG may be a JSONArray or a single JSONObject; both branches read the same
                // eleven keys into a SettlementItem.
                if (aepswallet is JSONArray) {
                    val APIMessage: Any = response.getJSONArray("STMSG")
                    // getString throws JSONException when a key is missing; the catch below then
                    // stops parsing, keeping rows already added and skipping the navigation.
                    for (i in 0 until (APIMessage as JSONArray).length()) {
                        val jsonObject = APIMessage.getJSONObject(i)
                        val item = SettlementItem()
                        item.t(jsonObject.getString("STLID"))
                        item.u(jsonObject.getString("TRNDATE"))
                        item.m(jsonObject.getString("ACNO"))
                        item.k(jsonObject.getString("AMT"))
                        item.l(jsonObject.getString("BKNM"))
                        item.r(jsonObject.getString("STATUS"))
                        item.s(jsonObject.getString("STATUSMSG"))
                        item.q(jsonObject.getString("TRNMODE"))
                        item.o(jsonObject.getString("CHG"))
                        item.p(jsonObject.getString("IFSC"))
                        item.n(jsonObject.getString("BRNO"))
                        settlementList.add(item)
                    }
                } else {
                    val jsonObject: JSONObject = response.getJSONObject("STMSG")
                    val item = SettlementItem()
                    item.t(jsonObject.getString("STLID"))
                    item.u(jsonObject.getString("TRNDATE"))
                    item.m(jsonObject.getString("ACNO"))
                    item.k(jsonObject.getString("AMT"))
                    item.l(jsonObject.getString("BKNM"))
                    item.r(jsonObject.getString("STATUS"))
                    item.s(jsonObject.getString("STATUSMSG"))
                    item.q(jsonObject.getString("TRNMODE"))
                    item.o(jsonObject.getString("CHG"))
                    item.p(jsonObject.getString("IFSC"))
                    item.n(jsonObject.getString("BRNO"))
                    settlementList.add(item)
                }
                // Only a non-empty list leads on: it is passed to AppConfig.B, the list screen
                // starts with a slide animation and this activity finishes, so Back from the list
                // does not come back here.
                if (settlementList.size > 0) {
                    AppConfig.B(settlementList)
                    val intent = Intent(this@NPSettlementReport, NPSettlementrptlist::class.java)
                    startActivity(intent)
                    overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)
                    finish()
                }
            } else {
                c1(
                    this@NPSettlementReport, response.getString("STMSG"),
                    DrawableRes.nperror
                )
            }
        } catch (e: Exception) {
            // Any JSON error is only printed; the user sees no message and stays on this screen.
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        // super.onBackPressed() runs first and by default finishes this activity; NPReportList is
        // then started with a reverse slide.
        super.onBackPressed()
        val intent = Intent(this@NPSettlementReport, NPReportList::class.java)
        startActivity(intent)
        overridePendingTransition(AnimRes.pull_in_left, AnimRes.push_out_right)
    }
}
