/*
 * Searches Aadhaar Pay transactions by date range and status, then opens a list screen with the
 * results. onCreate fills the status spinner and a hidden transaction-type spinner from paired
 * string arrays, seeds both dates with today and wires the click handlers. Each date picker writes
 * the chosen day, month and year into fields and the visible text. The search tap maps the
 * selected status label to its id, builds a tagged request with the transaction type fixed to
 * AadharPay and posts it. handleResponse turns the reply into transactionList, stores it through
 * AppConfig and replaces this screen with NPAadharpayrptlist.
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

class NPAdharPayReport : MainActivity() {

    /**
     * Seeded with today and overwritten from the visible date texts on each search; sent as FDT
     * and TDT.
     */
    private lateinit var fromDateText: String
    private lateinit var toDateText: String

    lateinit var txtselectopr: TextView
    private lateinit var statusSpinner:  Spinner
    private lateinit var transactionTypeSpinner: Spinner
    /**
     * Default "-1" is replaced on every search by the map lookup; a label without an entry gives
     * null, which concatenation writes as "null" in the ST tag.
     */
    private var statusId: String? = "-1"

    /**
     * Display label to server id, filled from both the status arrays and the transaction-type
     * arrays.
     */
    private lateinit var statusCodeMap: HashMap<String,String>

    /**
     * Rows parsed from the server reply; handed to AppConfig.saveTransactions before the list
     * screen starts.
     */
    private val transactionList = ArrayList<AepsReportItem>()

    /**
     * Months are stored 1-based; the pickers use 0-based months, so one is added on read and
     * subtracted on seed.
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
        // Reuses the AEPS report layout; views that do not apply to this report are hidden below.
        setContentView(R.layout.np_aepsreport)

        // An unparsable theme colour string makes Color.parseColor throw IllegalArgumentException.
        val actionBarColor = Color.parseColor(AppConfig.getThemeColor())
        val colorDrawable = ColorDrawable(actionBarColor)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)


        statusCodeMap = HashMap()

        statusSpinner = findViewById(R.id.wallet_status)
        transactionTypeSpinner = findViewById(R.id.sp_trntype)
        // The transaction-type spinner is hidden because the search always sends AadharPay as the
        // type.
        transactionTypeSpinner.visibility = View.GONE
        val txtFromDate = findViewById<TextView>(R.id.setwalletFromdate)
        val txtToDate = findViewById<TextView>(R.id.setwalletTodate)
        txtselectopr = findViewById(R.id.txt_oprlist)

        val btnSearch = findViewById<Button>(R.id.btn_walletreport)
        val txtUid = findViewById<EditText>(R.id.txt_uid)
        val txtMobile = findViewById<EditText>(R.id.mobileno)

        findViewById<LinearLayout>(R.id.ll_opr).visibility = View.GONE
        // The mobile field is hidden, yet its text is still read and sent as CMOBNO.
        txtMobile.visibility = View.GONE
        val statuslist = resources.getStringArray(R.array.np_statusOption)
        val statusIds = resources.getStringArray(R.array.np_statusID)
        val historyList: MutableList<String> = ArrayList(statuslist.toList())
        val tttypelist = resources.getStringArray(R.array.np_statusttOption)
        val tttypeIds = resources.getStringArray(R.array.np_statusttID)
        val tttypeistory: MutableList<String> = ArrayList(tttypelist.toList())
        txtselectopr.visibility = View.GONE


        // Labels and ids are paired by position; a shorter id array makes this loop throw.
        for(i in statuslist.indices){

            statusCodeMap[statuslist[i]] = statusIds[i]

        }
        val statusArrayAdapter = UtilityReportAdapter(
            this@NPAdharPayReport,
            R.layout.np_listview_raw,
            R.id.desc,
            historyList
        )
        statusSpinner.adapter = statusArrayAdapter
        // Same map as the status loop; where a label appears in both arrays the type id overwrites
        // the status id.
        for(i in tttypelist.indices){

            statusCodeMap[tttypelist[i]] = tttypeIds[i]

        }
        val tttypeArrayAdapter = UtilityReportAdapter(
            this@NPAdharPayReport,
            R.layout.np_listview_raw,
            R.id.desc,
            tttypeistory
        )
        transactionTypeSpinner.adapter = tttypeArrayAdapter


        val calendar = Calendar.getInstance()
        fromYear = calendar[Calendar.YEAR]
        toYear = fromYear
        // Calendar.MONTH counts from 0, so index 2 is stored as month 3.
        fromMonth = calendar[Calendar.MONTH] + 1
        toMonth = fromMonth
        fromDay = calendar[Calendar.DAY_OF_MONTH]
        toDay = fromDay
        // No zero padding: day 5 of month 3 is written "5/3/" followed by the year.
        fromDateText = "$fromDay/$fromMonth/$fromYear"
        toDateText = "$toDay/$toMonth/$toYear"
        currentDateText = "$fromDay/$fromMonth/$fromYear"

        txtFromDate.text = currentDateText
        txtToDate.text = currentDateText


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

    /**
     * Seeded from the stored from-date fields, so the picker reopens on the last chosen date.
     */
    private fun onFromDateClick(txtFromDate: TextView) {
        DatePickerDialog(
            this@NPAdharPayReport, { _, year, monthOfYear, dayOfMonth ->
                fromDay = dayOfMonth
                // The picker's month is 0-based; index 2 becomes 3 here and goes back to 2 when
                // the picker is seeded again.
                fromMonth = monthOfYear + 1
                fromYear = year
                txtFromDate.text = "$fromDay/$fromMonth/$fromYear"
            }, fromYear, fromMonth - 1, fromDay
        ).show()
    }

    private fun onToDateClick(txtToDate: TextView) {
        DatePickerDialog(
            this@NPAdharPayReport, { _, year, monthOfYear, dayOfMonth ->
                toDay = dayOfMonth
                // Same month conversion as the from-date picker, kept in the to-date fields.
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
        // A position of -1 means nothing is selected, for example when the adapter is empty; the
        // error is then set on the spinner's first child.
        if (statusSpinner!!.selectedItemPosition < 0) {
            (statusSpinner!!.getChildAt(0) as TextView).error =
                resources.getString(R.string.plsselectstatusoption)
            statusSpinner!!.requestFocus()
        } else {

            val selItem = statusSpinner!!.selectedItem.toString()
            statusId = statusCodeMap[selItem]
            fromDateText = txtFromDate.text.toString()
            toDateText = txtToDate.text.toString()
            val mobile = txtMobile.text.toString()
            val uid = txtUid.text.toString()
            // The TT tag is the literal AadharPay; the other values are concatenated as plain
            // text, dates exactly as displayed.
            val requestData =
                ("<REQTYPE>NPWAAEPSTR</REQTYPE>" + "<FDT>" + fromDateText +
                        "</FDT>" + "<TDT>" +
                        toDateText + "</TDT>" + "<UIDVID>" +
                        uid + "</UIDVID>" +
                        "<CMOBNO>" + mobile
                        + "</CMOBNO><TT>" + "AadharPay" + "</TT><ST>" + statusId + "</ST>");
            // The reply comes back through the ResponseCallback and goes straight to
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
            // STCODE 0 is success; any other code means STMSG holds an error message.
            val object_status = jsonObject.getInt("STCODE")
            if (object_status == 0) {

                // STMSG holds either a list of transactions or a single one
                val arrayCheck: Any = jsonObject.get("STMSG")
                // STMSG may be an array of rows or a single object, so its type decides which
                // getter is used.
                if (arrayCheck is JSONArray) {
                    val jsonarray = jsonObject.getJSONArray("STMSG")
                    val size = jsonarray.length()
                    var i = 0
                    while (i < size) {
                        // Each key is required: a missing one makes getString throw, ending the
                        // parse before navigation and leaving earlier rows in transactionList.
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
                    // A single-object reply maps to exactly one row using the same keys.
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
                // An empty result shows nothing and leaves this screen open.
                if (transactionList.size > 0) {
                    AppConfig.saveTransactions(transactionList)
                    val intent = Intent(this@NPAdharPayReport, NPAadharpayrptlist::class.java)
                    intent.putExtra("page_type", "aeps")
                    startActivity(intent)
                    overridePendingTransition(
                        com.nornenix.R.anim.pull_in_right,
                        com.nornenix.R.anim.push_out_left
                    )
                    // Finishing drops this search screen from the back stack once the list screen
                    // is started.
                    finish()
                }
            } else {
                // On a non-zero code the STMSG text is shown with the error icon.
                val Res_msg = jsonObject.getString("STMSG")
                showErrorMessage(this@NPAdharPayReport, Res_msg, com.nornenix.R.drawable.nperror)
            }

        } catch (e: Exception) {
            // Any exception is only printed to the log; the user gets no feedback.
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        // The superclass handles the back action first, then the report menu screen is started
        // with a slide-right transition.
        super.onBackPressed()
        startActivity(Intent(this@NPAdharPayReport, NPReportList::class.java))
        overridePendingTransition(
            com.nornenix.R.anim.pull_in_left,
            com.nornenix.R.anim.push_out_right
        )
    }


}
