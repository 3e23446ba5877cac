/*
 * Lets the user pick a date range, a status and a transaction type, asks the server for matching
 * AEPS transactions and opens a list screen with the results. onCreate fills both spinners from
 * paired string arrays, seeds both dates with today and wires the click handlers. A date tap opens
 * a picker that updates the day, month and year fields and the visible text. The search tap reads
 * the visible texts, looks up ids in statusCodeMap, builds a tagged request body and posts it.
 * handleResponse parses the reply into transactionList, stores it through AppConfig and replaces
 * this screen with NPAepsrptlist.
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
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.nornenix.adapter.StatusSpinnerAdapter as UtilityReportAdapter
import com.nornenix.callback.ResponseCallback
import com.nornenix.transaction.AepsReportItem
import com.nornenix.transaction.AppConfig
import org.json.JSONArray
import org.json.JSONObject
import java.util.Calendar

class NPAEPSReport : MainActivity() {

    /**
     * Seeded with today in onCreate and overwritten from the date text views on every search;
     * these are the values sent as FDT and TDT.
     */
    private lateinit var fromDateText: String
    private lateinit var toDateText: String

    lateinit var txtselectopr: TextView
    private lateinit var statusSpinner: Spinner
    private lateinit var transactionTypeSpinner: Spinner
    /**
     * Replaced on each search by the map lookup of the selected label; if the label has no entry
     * the lookup yields null and string concatenation writes "null" into the ST tag.
     */
    private var statusId: String? = "-1"
    private var transactionTypeId: String? = "0"
    /**
     * Maps a spinner's display label to the id sent to the server, shared by the status and the
     * transaction-type spinners.
     */
    private lateinit var statusCodeMap: HashMap<String,String>

    /**
     * Collects parsed report rows from handleResponse and is passed whole to
     * AppConfig.saveTransactions before the list screen opens.
     */
    private val transactionList = ArrayList<AepsReportItem>()

    /**
     * Months are kept 1-based here; the pickers receive and return 0-based months, so every
     * hand-off adds or subtracts one.
     */
    private var fromYear: Int = 0
    private var fromMonth: Int = 0
    private var fromDay: Int = 0
    private var toYear: Int = 0
    private var toMonth: Int = 0
    private var toDay = 0
    private lateinit var currentDateText: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_aepsreport)

        // Color.parseColor throws IllegalArgumentException if the configured theme string is not a
        // parsable colour, which would stop onCreate here.
        val actionBarColor = Color.parseColor(AppConfig.getThemeColor())
        val colorDrawable = ColorDrawable(actionBarColor)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)


        statusCodeMap = HashMap()

        statusSpinner = findViewById(R.id.wallet_status)
        transactionTypeSpinner = findViewById(R.id.sp_trntype)

        val txtFromDate = findViewById<TextView>(R.id.setwalletFromdate)
        val txtToDate = findViewById<TextView>(R.id.setwalletTodate)
        txtselectopr = findViewById(R.id.txt_oprlist)

        val btnSearch = findViewById<Button>(R.id.btn_walletreport)
        val txtUid = findViewById<EditText>(R.id.txt_uid)
        val txtMobile = findViewById<EditText>(R.id.mobileno)

        // The operator row and the mobile field are hidden, but the mobile field's text is still
        // read on search and sent as CMOBNO.
        findViewById<LinearLayout>(R.id.ll_opr).visibility = View.GONE
        txtMobile.visibility = View.GONE
        val statuslist = resources.getStringArray(R.array.np_statusOption)
        val statusIds = resources.getStringArray(R.array.np_statusID)
        val historyList: MutableList<String> = ArrayList(statuslist.toList())
        val tttypelist = resources.getStringArray(R.array.np_statusttOption)
        val tttypeIds = resources.getStringArray(R.array.np_statusttID)
        val tttypeistory: MutableList<String> = ArrayList(tttypelist.toList())
        txtselectopr.visibility = View.GONE


        // Labels and ids are paired by index, so the id array must be at least as long as the
        // label array or this loop throws.
        for(i in statuslist.indices){

            statusCodeMap[statuslist[i]] = statusIds[i]

        }
        val statusArrayAdapter = UtilityReportAdapter(
            this@NPAEPSReport,
            R.layout.np_listview_raw,
            R.id.desc,
            historyList
        )
        statusSpinner.adapter = statusArrayAdapter
        // Writes into the same map as the status loop; a label present in both arrays ends up with
        // the transaction-type id because this loop runs second.
        for(i in tttypelist.indices){

            statusCodeMap[tttypelist[i]] = tttypeIds[i]

        }
        val tttypeArrayAdapter = UtilityReportAdapter(
            this@NPAEPSReport,
            R.layout.np_listview_raw,
            R.id.desc,
            tttypeistory
        )
        transactionTypeSpinner.adapter = tttypeArrayAdapter

        val calendar = Calendar.getInstance()
        fromYear = calendar.get(Calendar.YEAR)
        toYear = fromYear
        // Calendar.MONTH is 0-based, so month index 2 is stored as 3.
        fromMonth = calendar.get(Calendar.MONTH) + 1
        toMonth = fromMonth
        fromDay = calendar.get(Calendar.DAY_OF_MONTH)
        toDay = fromDay
        // Dates are formatted day/month/year without zero padding, so day 5 of month index 2
        // becomes "5/3/" followed by the year.
        fromDateText = "$fromDay/$fromMonth/$fromYear"
        toDateText = "$toDay/$toMonth/$toYear"
        currentDateText = "$fromDay/$fromMonth/$fromYear"

        txtFromDate.setText(currentDateText)
        txtToDate.setText(currentDateText)


        txtFromDate.setOnClickListener { onFromDateClick(txtFromDate) }
        txtToDate.setOnClickListener { onToDateClick(txtToDate) }
        btnSearch.setOnClickListener {
            onSearchClick(
                txtFromDate,
                txtToDate,
                txtMobile,
                txtUid
            )
        }


    }

    private fun onFromDateClick(txtFromDate: TextView) {
        // The picker opens on the last chosen from-date because it is seeded from the stored
        // fields rather than the current day.
        DatePickerDialog(
            this@NPAEPSReport, { _, year, monthOfYear, dayOfMonth ->
                fromDay = dayOfMonth
                // The picker reports a 0-based month; adding one keeps fromMonth 1-based, and the
                // seed below subtracts one again.
                fromMonth = monthOfYear + 1
                fromYear = year
                txtFromDate.text = "$fromDay/$fromMonth/$fromYear"
            }, fromYear, fromMonth - 1, fromDay
        ).show()
    }

    private fun onToDateClick(txtToDate: TextView) {
        DatePickerDialog(
            this@NPAEPSReport, { _, year, monthOfYear, dayOfMonth ->
                toDay = dayOfMonth
                // Same 0-based to 1-based conversion as the from-date picker, kept in the separate
                // to-date fields.
                toMonth = monthOfYear + 1
                toYear = year
                txtToDate.text = "$toDay/$toMonth/$toYear"
            }, toYear, toMonth - 1, toDay
        ).show()
    }


    private fun onSearchClick(
        txtFromDate: TextView,
        txtToDate: TextView,
        txtMobile: EditText,
        txtUid: EditText
    ) {
        // selectedItemPosition is -1 only when nothing is selected, such as when the adapter has
        // no items; the error is then shown on the spinner's first child view.
        if (statusSpinner.selectedItemPosition < 0) {
            (statusSpinner.getChildAt(0) as TextView).error =
                resources.getString(R.string.plsselectstatusoption)
            statusSpinner.requestFocus()
        } else {

            val selItem = statusSpinner.selectedItem.toString()
            statusId = statusCodeMap[selItem]
            // The dates are read from the text views, which each picker updates together with its
            // fields, so both hold the same value.
            fromDateText = txtFromDate.text.toString()
            toDateText = txtToDate.text.toString()
            val mobile = txtMobile.text.toString()
            val uid = txtUid.text.toString()
            val selTTselItem = transactionTypeSpinner.selectedItem.toString()
            transactionTypeId = statusCodeMap[selTTselItem]

            // The body is a run of tagged values concatenated as plain text, with the dates sent
            // exactly as displayed.
            val requestData =
                ("<REQTYPE>NPWAAEPSTR</REQTYPE>" + "<FDT>" + fromDateText +
                        "</FDT>" + "<TDT>" +
                        toDateText + "</TDT>" + "<UIDVID>" +
                        uid + "</UIDVID>" +
                        "<CMOBNO>" + mobile
                        + "</CMOBNO><TT>" + transactionTypeId + "</TT><ST>" + statusId + "</ST>");
            // The reply arrives through the ResponseCallback and is handed straight to
            // handleResponse.
            postRequest(requestData,"NPWA_AEPSTransactionRep","AppService.asmx",this, object : ResponseCallback {
                override fun onResponse(jsonObject: JSONObject) {
                    super.onResponse(jsonObject)
                    handleResponse(jsonObject)
                }
            })
        }
    }

    private fun handleResponse(jsonObject: JSONObject) {
        try {
            // STCODE 0 means success; any other value means STMSG carries a message to show
            // instead of data.
            val object_status = jsonObject.getInt("STCODE")
            if (object_status == 0) {

                // STMSG holds either a list of transactions or a single one
                val arrayCheck: Any = jsonObject.get("STMSG")
                // The server may send STMSG as an array of rows or as one object, so the type is
                // checked before choosing the matching getter.
                if (arrayCheck is JSONArray) {
                    val jsonarray = jsonObject.getJSONArray("STMSG")
                    val size = jsonarray.length()
                    var i = 0
                    while (i < size) {
                        // Every key below is read with getString, which throws if it is missing;
                        // the exception skips the remaining rows and the navigation, while rows
                        // already added stay in transactionList.
                        val json_report = jsonarray.getJSONObject(i)
                        val transaction = AepsReportItem()
                        transaction.transactionId = json_report.getString("TRNID")
                        transaction.transactionDate = json_report.getString("TRNDATE")
                        transaction.transactionType = json_report.getString("TRNTYP")
                        transaction.uidVid = json_report.getString("UIDVID")
                        transaction.mobileNo = json_report.getString("CMOBNO")
                        transaction.bankName = json_report.getString("BKNM")
                        transaction.amount = json_report.getString("AMT")
                        transaction.branchNo = json_report.getString("BRNO")
                        transaction.status = json_report.getString("STATUS")
                        transaction.franchiseName = json_report.getString("FRNM")
                        transaction.ccf = json_report.getString("CCF")
                        transaction.availableBalance = json_report.getString("ABL")
                        transactionList.add(transaction)
                        i++
                    }
                } else {
                    // Single-object reply: the same field mapping as one array element, producing
                    // one row.
                    val json_report = jsonObject.getJSONObject("STMSG")
                    val transaction = AepsReportItem()
                    transaction.transactionId = json_report.getString("TRNID")
                    transaction.transactionDate = json_report.getString("TRNDATE")
                    transaction.transactionType = json_report.getString("TRNTYP")
                    transaction.uidVid = json_report.getString("UIDVID")
                    transaction.mobileNo = json_report.getString("CMOBNO")
                    transaction.bankName = json_report.getString("BKNM")
                    transaction.amount = json_report.getString("AMT")
                    transaction.branchNo = json_report.getString("BRNO")
                    transaction.status = json_report.getString("STATUS")
                    transaction.franchiseName = json_report.getString("FRNM")
                    transaction.ccf = json_report.getString("CCF")
                    transaction.availableBalance = json_report.getString("ABL")
                    transactionList.add(transaction)
                }
                // With no rows nothing is shown and this screen stays open.
                if (transactionList.size > 0) {
                    AppConfig.saveTransactions(transactionList)
                    val intent = Intent(this@NPAEPSReport, NPAepsrptlist::class.java)
                    intent.putExtra("page_type", "aeps")
                    startActivity(intent)
                    overridePendingTransition(
                        com.nornenix.R.anim.pull_in_right,
                        com.nornenix.R.anim.push_out_left
                    )
                    // Finishing removes this search screen from the back stack after the list
                    // screen starts.
                    finish()
                }
            } else {
                // On failure STMSG is the message text, shown with the error icon.
                val Res_msg = jsonObject.getString("STMSG")
                showErrorMessage(this@NPAEPSReport, Res_msg, com.nornenix.R.drawable.nperror)
            }

        } catch (e: Exception) {
            // Parse and lookup errors are only printed to the log; the user sees no message.
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        // The superclass handles the back action first, then the report menu screen is started
        // with a slide-right transition.
        super.onBackPressed()
        startActivity(Intent(this@NPAEPSReport, NPReportList::class.java))
        overridePendingTransition(
            com.nornenix.R.anim.pull_in_left,
            com.nornenix.R.anim.push_out_right
        )
    }


}
