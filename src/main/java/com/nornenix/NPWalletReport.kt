/*
 * Lets the user pick a from-date, a to-date, a status and a customer mobile number, sends them as
 * an XML fragment through callService, and turns the JSON reply into SettlementItem records.
 * onCreate fills the status spinner from two parallel string arrays and keeps a description-to-id
 * map, so the chosen description is sent as its id. The date fields hold day, month and year
 * integers that the two picker dialogs update and redisplay; the search button then reads the
 * shown text back as the dates to send. When the reply yields at least one record, the list is
 * saved in AppConfig and NPWalletrptlist replaces this screen.
 */
package com.nornenix

import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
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

open class NPWalletReport : MainActivity() {

    /**
     * Months are kept 1-based for display, so each picker dialog is given month-1, because
     * DatePickerDialog counts months from 0.
     */
    private var fromYear = 0
    private var fromMonth = 0
    private var fromDay = 0
    private var toYear = 0
    private var toMonth = 0
    private var toDay = 0
    private var currentDate: String? = null

    /**
     * Maps each spinner description to the id at the same index of np_statusID; it is filled once
     * in onCreate.
     */
    private var statusidmap: HashMap<String, String>? = null
    private var status: Spinner? = null
    private var statusId: String? = null
    private var fromdate: String? = null
    private var todate: String? = null
    /**
     * Filled by parseTransactions and passed whole to AppConfig.saveTransactions.
     */
    private val TransactionList = ArrayList<SettlementItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npwallet_report)

        //set header
        val colorCode = AppConfig.themeColor()
        // Color.parseColor throws IllegalArgumentException on a string it cannot read, so
        // AppConfig.themeColor must return a colour form such as a hex code.
        val colorDrawable = ColorDrawable(Color.parseColor(colorCode))
        // Needs a theme with an action bar; the !! throws if there is none.
        supportActionBar!!.setBackgroundDrawable(colorDrawable)

        statusidmap = HashMap()

        status = findViewById<Spinner>(R.id.wallet_status)
        val txtfromdate = findViewById<TextView>(R.id.setwalletFromdate)
        val txttodate = findViewById<TextView>(R.id.setwalletTodate)
        val search = findViewById<Button>(R.id.btn_walletreport)
        val mobileno = findViewById<EditText>(R.id.mobileno)

        //Fill status ids and descriptions
        val statusID = resources.getStringArray(R.array.np_statusID)
        val statusOption = resources.getStringArray(R.array.np_statusOption)
        val statList: List<String> = java.util.ArrayList(listOf(*statusOption))
        var i = 0
        val n = statusOption.size
        // Pairs the two arrays by index, so np_statusOption and np_statusID must be in the same
        // order. A shorter np_statusID throws ArrayIndexOutOfBoundsException, and a repeated
        // description keeps only the last id.
        while (i < n) {
            statusidmap!![statusOption[i]] = statusID[i]
            i++
        }
        val statusAdapter = StatusSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, statList)
        status!!.setAdapter(statusAdapter)

        //get current date
        val calendar = Calendar.getInstance()
        fromYear = calendar[Calendar.YEAR]
        // Calendar.MONTH is 0-based, so +1 gives the calendar month: March is 2, stored as 3.
        fromMonth = calendar[Calendar.MONTH] + 1
        fromDay = calendar[Calendar.DAY_OF_MONTH]
        toYear = calendar[Calendar.YEAR]
        toMonth = calendar[Calendar.MONTH] + 1
        toDay = calendar[Calendar.DAY_OF_MONTH]
        //FromDate
        fromdate = "" + fromDay + "/" + fromMonth + "/" + fromYear
        todate = "" + toDay + "/" + toMonth + "/" + toYear
        currentDate = "" + fromDay + "/" + fromMonth + "/" + fromYear
        txtfromdate.text = currentDate
        txttodate.text = currentDate

        //Get Date From&To
        txtfromdate.setOnClickListener{
            val dialog = DatePickerDialog(this@NPWalletReport,
                { datePicker, year, month, day ->
                    fromDay = day
                    // The dialog reports a 0-based month, so month + 1 keeps fromMonth in the
                    // 1-based form used by the text and by the next dialog's month-1.
                    fromMonth = month + 1
                    fromYear = year
                    txtfromdate.text = "" + fromDay + "/" + fromMonth + "/" + fromYear
                }, fromYear, fromMonth-1, fromDay)
            dialog.show()
        }
        //Get Date From&To
        txttodate.setOnClickListener{
            val dialog = DatePickerDialog(this@NPWalletReport,
                { datePicker, year, month, day ->
                    toDay = day
                    // Same 0-based to 1-based step as for the from-date, here keeping toMonth in
                    // step with its dialog.
                    toMonth = month + 1
                    toYear = year
                    txttodate.text = "" + toDay + "/" + toMonth + "/" + toYear
                }, toYear, toMonth-1, toDay)
            dialog.show()
        }
        /**Search Click**/
        search.setOnClickListener{
            // getSelectedItemPosition returns -1 when nothing is selected, for example when the
            // adapter is empty.
            val selected = status!!.getSelectedItemPosition()
            if (selected < 0) {
                // The error marker is set on the spinner's first child view, which is cast to
                // TextView.
                val selectedView = status!!.getChildAt(0) as TextView?
                selectedView!!.error = this@NPWalletReport.getResources()
                    .getString(R.string.plsselectstatusoption)
                status!!.requestFocus()
            } else {
                val selectedItem = status!!.selectedItem.toString()
                // The id is looked up by the selected item's string, so the adapter items must
                // turn into the same descriptions that were used as map keys.
                statusId = statusidmap!![selectedItem]
                assert(statusId != null)
                // The dates sent are read from the text views, so they are whatever the last
                // picker choice displayed.
                fromdate = txtfromdate.text.toString()
                todate = txttodate.text.toString()
                // htmlEncode escapes characters such as <, > and &, so typed text stays plain text
                // inside the CMOBNO element.
                val mobile = TextUtils.htmlEncode(mobileno.text.toString())
                val Xml = "<REQTYPE>NPWAEPPWTR</REQTYPE>" +
                        "<FDT>" + fromdate + "</FDT>" +
                        "<TDT>" + todate + "</TDT>" +
                        "<ST>" + statusId + "</ST>" +
                        "<CMOBNO>" + mobile + "</CMOBNO>"
                // The reply is handled in this callback; the super call runs the interface's
                // default onResponse before the records are parsed.
                callService(Xml, "NPWA_EPPWTransactionRep", "AppService.asmx",this@NPWalletReport, object:
                    ResponseCallback {
                    override fun onResponse(response: JSONObject) {
                        super.onResponse(response)
                        parseTransactions(response)
                    }
                })
            }
        }
    }

    //Path from Wallet Report
    override fun onBackPressed() {
        // After normal back handling closes this screen, NPReportList is started explicitly, with
        // the pull_in_left/push_out_right animation pair.
        super.onBackPressed()
        val next = Intent(this, NPReportList::class.java)
        startActivity(next)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }

    /**Transaction List**/
    private fun parseTransactions(response: JSONObject): ArrayList<SettlementItem>?{
        try {
            var jsonArray: JSONArray
            var jsonobject: JSONObject
            var txnobj: SettlementItem?
            if (response.getInt("STCODE") == 0) {
                // STMSG is an array when there are several records and a single object when there
                // is one; both branches read the same seven keys.
                if (response["STMSG"] is JSONArray) {
                    jsonArray = response.getJSONArray("STMSG")
                    val size = jsonArray.length()
                    for (i in 0 until size) {
                        // getString throws JSONException on a missing key, and the catch below
                        // only prints it, so one bad record ends the parse with no screen change.
                        jsonobject = jsonArray.getJSONObject(i)
                        txnobj = SettlementItem()
                        txnobj.txnId = jsonobject.getString("TRNID")
                        txnobj.txnDate = jsonobject.getString("TRNDATE")
                        txnobj.customerMobile = jsonobject.getString("CMOBNO")
                        txnobj.amount = jsonobject.getString("AMT")
                        txnobj.branchNo = jsonobject.getString("BRNO")
                        txnobj.status = jsonobject.getString("STATUS")
                        txnobj.statusMsg = jsonobject.getString("STATUSMSG")
                        TransactionList.add(txnobj)
                    }
                } else {
                    jsonobject = response.getJSONObject("STMSG")
                    txnobj = SettlementItem()
                    txnobj.txnId = jsonobject.getString("TRNID")
                    txnobj.txnDate = jsonobject.getString("TRNDATE")
                    txnobj.customerMobile = jsonobject.getString("CMOBNO")
                    txnobj.amount = jsonobject.getString("AMT")
                    txnobj.branchNo = jsonobject.getString("BRNO")
                    txnobj.status = jsonobject.getString("STATUS")
                    txnobj.statusMsg = jsonobject.getString("STATUSMSG")
                    TransactionList.add(txnobj)
                }
                // An empty STMSG array leaves the list empty, so the form stays open with no
                // message.
                if (TransactionList.size > 0) {
                    AppConfig.saveTransactions(TransactionList)
                    val intent = Intent(this, NPWalletrptlist::class.java)
                    startActivity(intent)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    // finish removes this report form from the back stack once the list screen has
                    // opened.
                    finish()
                }
            } else {
                showAlert(this@NPWalletReport, response.getString("STMSG"),
                    R.drawable.nperror
                )
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // The result is always null; the records reach the next screen through
        // AppConfig.saveTransactions.
        return null
    }
}
