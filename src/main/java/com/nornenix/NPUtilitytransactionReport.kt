/*
 * Runs a search form for transaction reports: the user picks a status, a date range and an
 * operator, and the form sends these to a web service and hands the parsed rows to the report
 * screen. The operator list comes from a local table and keeps only rows whose ub is 1. When that
 * gives nothing, it is fetched from NPWA_GetServiceList, cached in the table and reloaded. A
 * dialog lists the operators, and OperatorSearchWatcher filters them with LIKE queries against the
 * same table. A chosen operator's code goes into the NPWA_UBTransactionRep request. A successful
 * reply is stored through AppConfig.setReportList, then NPSerreport is opened and this screen
 * finishes.
 */
package com.nornenix

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.transaction.AppConfig
import com.nornenix.transaction.ServiceItem
import com.nornenix.adapter.OperatorSelectListener
import com.nornenix.adapter.ServiceAdapter
import com.nornenix.adapter.StatusSpinnerAdapter
import com.nornenix.callback.ResponseCallback
import org.json.JSONArray
import org.json.JSONObject
import java.util.Calendar

/**
 * Also acts as the OperatorSelectListener, so picking an operator row leads to onServiceSelected
 * on this activity.
 */
class NPUtilitytransactionReport : MainActivity(), OperatorSelectListener {

    /**
     * The from and to date parts hold the last picked values, with months stored 1-based; onCreate
     * sets them all to today.
     */
    private var fromYear = 0
    private var fromDay = 0
    private var toDay = 0
    private var toYear = 0
    /**
     * Set to 0 when the pagenm extra equals the utilityreport string and 1 for any other value;
     * stays 0 without the extra. Sent as OU in both requests.
     */
    private var reportType = 0
    private var toMonth = 0
    private var fromMonth = 0
    /**
     * Set by showOperatorDialog and dismissed in onServiceSelected, which dereferences it with !!
     * and so needs the dialog opened first.
     */
    private var operatorDialog: Dialog? = null
    /**
     * Operators with ub 1 from the local table; loadServicesFromDb replaces it only when it finds
     * at least one such row, otherwise the earlier contents stay.
     */
    private var serviceList: ArrayList<ServiceItem>? = null


    lateinit var operatorAdapter: ServiceAdapter
    private lateinit var statusSpinner: Spinner
    /**
     * Filled in onCreate from two parallel resource arrays, mapping a status description to the ID
     * sent as ST.
     */
    private lateinit var statusMap: HashMap<String, String>

    private val pageType = ""
    lateinit var operatorTextView: TextView

    /**
     * Overwritten from statusMap at each search before the request string is built.
     */
    private var statusCode: String ? = "-1"
    /**
     * Written by onServiceSelected and sent as SERCODE; keeps its initial value until an operator
     * is picked.
     */
    private var serviceCode = ""

    private lateinit var fromDate: String
    private lateinit var toDate: String
    private lateinit var initialDate: String

    /**
     * Rows parsed by handleReportResponse are appended here and never cleared, so rows added
     * before a parse exception remain for the next search.
     */
    private val transactions = ArrayList<ServiceItem>()
    /**
     * Shared with OperatorSearchWatcher; every read in this class closes the helper in a finally
     * block.
     */
    val dbHelper = ServiceDbHelper(this, "NP${AppConfig.databaseSuffix()}", null, AppConfig.databaseVersion())

    /**
     * The RecyclerView inside the operator dialog; null until showOperatorDialog runs, and
     * showServiceList dereferences it with !!.
     */
    private var operatorList: RecyclerView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_npwallet_report)


        // Color.parseColor throws IllegalArgumentException if the configured theme string is not a
        // valid color.
        val color = Color.parseColor(AppConfig.themeColor())
        val colorDrawable = ColorDrawable(color)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)



        val transactions = ArrayList<ServiceItem>()
        statusMap = HashMap()

        serviceList = ArrayList<ServiceItem>()

        val intent = intent
        // Chooses reportType by comparing the extra with the utilityreport resource string.
        if (intent.hasExtra("pagenm")) {
            val pageName = intent.getStringExtra("pagenm")!!
            reportType = if (pageName == (resources.getString(R.string.utilityreport))) {
                0
            } else {
                1
            }
        }

        statusSpinner = findViewById(R.id.wallet_status)
        val fromDateTextView = findViewById<TextView>(R.id.setwalletFromdate)
        val toDateTextView = findViewById<TextView>(R.id.setwalletTodate)
        operatorTextView = findViewById(R.id.txt_oprlist)
        val searchButton = findViewById<Button>(R.id.btn_walletreport)
        val mobileEditText = findViewById<EditText>(R.id.mobileno)
        val ll_opr = findViewById<LinearLayout>(R.id.ll_opr)
        ll_opr.visibility = View.VISIBLE
        mobileEditText.visibility = View.GONE

        // The two arrays are paired by index, so the ID array needs at least as many entries as
        // the option array, or the loop below throws.
        val npStatusOptions = resources.getStringArray(R.array.np_statusOption)
        val npStatusIDs = resources.getStringArray(R.array.np_statusID)
        val statusOptionArrayList = ArrayList<String>(npStatusOptions.asList())

        operatorTextView.setOnClickListener {
            showOperatorDialog(operatorTextView)
        }

        // Map status descriptions to their corresponding IDs
        for (i in npStatusOptions.indices) {
            val status = npStatusOptions[i]
            val id = npStatusIDs[i]
            // If two descriptions are equal, the later ID overwrites the earlier one.
            statusMap[status] = id
        }

        val statusSpinnerAdapter = StatusSpinnerAdapter(
            this,
            R.layout.np_listview_raw,
            R.id.desc,
            statusOptionArrayList
        )

        statusSpinner.setAdapter(statusSpinnerAdapter)



        // Both dates start as today in day/month/year form without zero padding, which is also the
        // form sent as FDT and TDT.
        val currentDate = Calendar.getInstance()
        fromYear = currentDate[Calendar.YEAR]
        fromMonth = currentDate[Calendar.MONTH] + 1
        fromDay = currentDate[Calendar.DAY_OF_MONTH]
        toYear = fromYear
        toMonth = fromMonth
        toDay = fromDay
        fromDate = "$fromDay/$fromMonth/$fromYear"
        toDate = "$toDay/$toMonth/$toYear"
        initialDate = "$fromDay/$fromMonth/$fromYear"
        fromDateTextView.text = initialDate
        toDateTextView.text = initialDate
        // DatePicker months run 0 to 11, so the picked month is stored plus one and passed back
        // minus one, reopening the picker on the last chosen date.
        fromDateTextView.setOnClickListener {
            DatePickerDialog(
                this@NPUtilitytransactionReport,
                { datePicker, year, month, day ->
                    fromDay = day
                    fromMonth = month + 1
                    fromYear = year
                    fromDateTextView.text = "$fromDay/$fromMonth/$fromYear"
                },
                fromYear, fromMonth - 1, fromDay
            ).show()
        }

        // Mirrors the from-date picker for the end of the range; nothing checks that the end is on
        // or after the start.
        toDateTextView.setOnClickListener {
            DatePickerDialog(
                this@NPUtilitytransactionReport,
                { datePicker, year, month, day ->
                    toDay = day
                    toMonth = month + 1
                    toYear = year
                    toDateTextView.text = "$toDay/$toMonth/$toYear"
                },
                toYear, toMonth - 1, toDay
            ).show()
        }
        // The cached table is read first, and the web service is called only when that finds no
        // operators with ub 1.
        try {
            serviceList = loadServicesFromDb()
            if (serviceList!!.size <= 0) {
                showMessage(
                    this@NPUtilitytransactionReport,
                    "Operator Not Found,Please try after sometime or Invalid Operator Character",
                    R.drawable.nperror
                )
                // Asks for the operator list for the current reportType, sent as OU.
                callWebService(
                    "<REQTYPE>NPWAGSL</REQTYPE><OU>${reportType}</OU>",
                    "NPWA_GetServiceList", "AppService.asmx",
                    this@NPUtilitytransactionReport,

                    object : ResponseCallback {
                        override fun onResponse(responseObject: JSONObject) {
                            // The return value is not used; serviceList is refreshed as a side
                            // effect, because parseServiceList ends with loadServicesFromDb, which
                            // assigns the field.
                            parseServiceList(responseObject)
                            if (serviceList == null) {
                                showMessage(
                                    this@NPUtilitytransactionReport,
                                    "Empty Data",
                                    R.drawable.nperror
                                )
                                return
                            }
                        }
                    })
            }
        }catch (ex : Exception){
            ex.printStackTrace()
        }
        

        searchButton.setOnClickListener {
            when {
                // A negative position means no status is selected; the error is shown on the
                // spinner's first child view, cast to TextView.
                statusSpinner.selectedItemPosition < 0 -> {
                    val errorView = statusSpinner.getChildAt(0) as TextView
                    errorView.error = resources.getString(R.string.plsselectstatusoption)
                    statusSpinner.requestFocus()
                    return@setOnClickListener
                }

                else -> {
                    // Continue with the search process
                    val selectedStatus = statusSpinner.selectedItem.toString()
                    // If the selected description has no entry in statusMap, statusCode becomes
                    // null and the request carries the text null as ST.
                    statusCode = statusMap.get(selectedStatus)
                    fromDate = fromDateTextView.text.toString()
                    toDate = toDateTextView.text.toString()

                    val mobileNumber = mobileEditText.text.toString() // mobile number

                    // The request carries the shown dates, the status ID, the chosen operator code
                    // and reportType.
                    callWebService(
                        "<REQTYPE>NPWAUBTR</REQTYPE><FDT>${fromDate}</FDT><TDT>$toDate</TDT><ST>${statusCode}</ST><SERCODE>$serviceCode</SERCODE><OU>$reportType</OU>",
                        "NPWA_UBTransactionRep", "AppService.asmx",
                        this@NPUtilitytransactionReport ,
                        object : ResponseCallback {
                            override fun onResponse(responseObject: JSONObject) {
                                super.onResponse(responseObject)
                                // On success handleReportResponse opens the report screen itself;
                                // the returned value plays no part in that.
                                val transactions =  handleReportResponse(responseObject)
                            }
                        })
                }
            }
        }

    }

    /**
     * Reads a reply with STCODE and STMSG. On STCODE 0, each transaction in STMSG becomes a
     * ServiceItem in the transactions field, and if any exist the report screen is opened. Any
     * other code shows STMSG as an error. Every path returns null, so the outcome comes only
     * through side effects. A missing key in any row throws JSONException, which is caught and
     * printed.
     */
    private fun handleReportResponse(
        responseObject: JSONObject

     ): ArrayList<ServiceItem>? {
        try {
            val statusCode = responseObject.getInt("STCODE")
            if (statusCode == 0) {

                val data = responseObject.get("STMSG")

                // The service sends STMSG as an array for several rows and as a single object for
                // one, so both shapes are read with the same keys.
                if (data is JSONArray) {
                    val messageArray = responseObject.getJSONArray("STMSG")
                    val count = messageArray.length()

                    for (i in 0 until count) {
                        val item = messageArray.getJSONObject(i)

                        val transaction = ServiceItem()
                        transaction.trnNo = item.getString("TRNNO")
                        transaction.trnDate = item.getString("TRNDATE")
                        transaction.serviceId = item.getString("SERID")
                        transaction.providerId = item.getString("PROID")
                        transaction.serviceName = item.getString("SERNAME")
                        transaction.txnServiceType = item.getString("SERTYPE")
                        transaction.customerNo = item.getString("CUSTNO")
                        transaction.amount = item.getString("AMT")
                        transaction.operatorId = item.getString("OPRID")
                        transaction.statusDesc = item.getString("STTDSC")
                        transaction.statusMsg = item.getString("STTMSG")

                        transactions.add(transaction)
                    }

                } else {
                    // Handle single object case
                    val item = responseObject.getJSONObject("STMSG")
                    val transaction = ServiceItem()
                    transaction.trnNo = item.getString("TRNNO")
                    transaction.trnDate = item.getString("TRNDATE")
                    transaction.serviceId = item.getString("SERID")
                    transaction.providerId = item.getString("PROID")
                    transaction.serviceName = item.getString("SERNAME")
                    transaction.txnServiceType = item.getString("SERTYPE")
                    transaction.customerNo = item.getString("CUSTNO")
                    transaction.amount = item.getString("AMT")
                    transaction.operatorId = item.getString("OPRID")
                    transaction.statusDesc = item.getString("STTDSC")
                    transaction.statusMsg = item.getString("STTMSG")

                    transactions.add(transaction)
                }

                // A zero-row reply leaves the user on this screen with no message.
                if (transactions.size > 0) {
                    AppConfig.setReportList(transactions)
                    val intent = Intent(
                        this@NPUtilitytransactionReport,
                        NPSerreport::class.java
                    )
                    intent.putExtra(
                        "page_type",
                        pageType
                    )
                    startActivity(intent)
                    overridePendingTransition(
                        R.anim.pull_in_right,
                        R.anim.push_out_left
                    )
                    // Finishing removes this form from the back stack once the report screen is
                    // started.
                    finish()
                }
            } else {
                // With a non-zero STCODE, STMSG carries the error text shown to the user.
                showMessage(
                    this@NPUtilitytransactionReport ,
                    responseObject.getString("STMSG"),
                    R.drawable.nperror
                )
                return null
            }
        } catch (e: Exception) {

            e.printStackTrace()
        }
        return null
    }


    /**
     * Parses the operator list reply. With STCODE 0 and at least one operator, it empties the
     * operator table, inserts the new rows and returns the filtered reload from
     * loadServicesFromDb. With a zero-row reply, the table is left as it was. A non-zero STCODE
     * shows STMSG and returns null, and a parse exception also ends in null.
     */
    private fun parseServiceList(response: JSONObject): ArrayList<ServiceItem>? {
        val services = ArrayList<ServiceItem>()
        try {
            val statusCode = response.getInt("STCODE")
            if (statusCode == 0) {
                val statusMessage = response.get("STMSG")

                // As in the report reply, STMSG may be an array or a single object.
                if (statusMessage is JSONArray) {
                    val jsonArray = response.getJSONArray("STMSG")
                    val length = jsonArray.length()
                    for (i in 0 until length) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        val service = ServiceItem()
                        service.serviceId = jsonObject.getString("SERID")
                        service.operatorId = jsonObject.getString("OPRID")
                        service.serviceMode = jsonObject.getString("SERMODE")
                        service.serviceName = jsonObject.getString("SERNAME")
                        service.serviceType = jsonObject.getString("SERTYPE")
                        service.serviceCode = jsonObject.getString("SERCODE")
                        service.remarks = jsonObject.getString("REM")
                        service.ub = jsonObject.getInt("UB")
                        services.add(service)
                    }
                } else {
                    val jsonObject = response.getJSONObject("STMSG")
                    val service = ServiceItem()
                    service.serviceId = jsonObject.getString("SERID")
                    service.operatorId = jsonObject.getString("OPRID")
                    service.serviceMode = jsonObject.getString("SERMODE")
                    service.serviceName = jsonObject.getString("SERNAME")
                    service.serviceType = jsonObject.getString("SERTYPE")
                    service.serviceCode = jsonObject.getString("SERCODE")
                    service.remarks = jsonObject.getString("REM")
                    service.ub = jsonObject.getInt("UB")
                    services.add(service)
                }

                // Clearing only when there are new rows keeps the cache when the reply parses to
                // nothing.
                if (services.size > 0) {
                    dbHelper.clearTable(dbHelper.operatorTable)
                    dbHelper.insertOperators(dbHelper.operatorTable, services)
                }

                // Reloading from the table applies the ub filter, and through loadServicesFromDb
                // also updates serviceList.
                return loadServicesFromDb()
            } else {
                showMessage(
                    this@NPUtilitytransactionReport,
                    response.getString("STMSG"),
                    R.drawable.nperror
                )
                return null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Reads every row of the operator table into ServiceItems and keeps only those with ub equal
     * to 1. The kept list replaces serviceList only when it is non-empty. The field is returned,
     * so an all-filtered read returns the previous list. Cursor and helper are closed in finally.
     */
    @SuppressLint("Range")
    private fun loadServicesFromDb(): ArrayList<ServiceItem>? {
        var cursor: Cursor? = null
        try {
            cursor = dbHelper.queryRaw("Select * From ${dbHelper.operatorTable}")
            val services = ArrayList<ServiceItem>()
            if (cursor != null && cursor.count > 0) {
                cursor.moveToFirst()
                do {
                    val serviceId =
                        cursor.getString(cursor.getColumnIndex(dbHelper.serviceIdColumn))
                    val serviceName =
                        cursor.getString(cursor.getColumnIndex(dbHelper.serviceNameColumn))
                    val serviceCode =
                        cursor.getString(cursor.getColumnIndex(dbHelper.smsCodeColumn))

                    val service = ServiceItem()
                    service.serviceId = serviceId
                    service.serviceName = serviceName
                    service.serviceCode = serviceCode
                    service.serviceMode =
                        cursor.getString(cursor.getColumnIndex(dbHelper.serviceModeColumn))
                    service.ub = cursor.getInt(cursor.getColumnIndex(dbHelper.ubServicesColumn))

                    // For example, three rows with ub 0, 1 and 1 give a two-item list.
                    if (service.ub == 1) {
                        services.add(service)
                    }
                } while (cursor.moveToNext())

                if (services.size > 0) {
                    serviceList = services
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Closing the helper here means each later query must open its own connection through
            // dbHelper.
            cursor!!.close()
            dbHelper.close()
        }
        return serviceList
    }

    /**
     * Builds the operator picker and keeps it in operatorDialog and its list in operatorList,
     * which onServiceSelected and showServiceList rely on. The search box gets an
     * OperatorSearchWatcher. With a non-empty serviceList the full list is shown; otherwise the
     * search box is hidden and the no-operator text appears. serviceList must not be null here.
     */
    fun showOperatorDialog(operatorTextView: TextView) {
        val dialog = Dialog(this@NPUtilitytransactionReport, R.style.NPDialogSlideAnim)
        operatorDialog = dialog
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.select_opertor)
        val isRecycle = true
        // A cancelable dialog closes on back or on a touch outside, leaving serviceCode unchanged.
        dialog.setCancelable(isRecycle)

        val operatorEditText = dialog.findViewById<EditText>(R.id.dialog_et_operator)
        operatorList = dialog.findViewById<RecyclerView>(R.id.dialog_operator)
        val noOperatorText = dialog.findViewById<TextView>(R.id.dialog_et_nooperator)

        operatorEditText.addTextChangedListener(
            OperatorSearchWatcher(
                operatorEditText,
                this@NPUtilitytransactionReport
            )
        )

        // The keyboard stays hidden when the dialog opens, until the search box is touched.
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        serviceList!!.let { serviceList ->
            if (serviceList.size > 0) {
                operatorAdapter = ServiceAdapter(this, serviceList, "Report")
                operatorList!!.layoutManager = LinearLayoutManager(this)
                operatorList!!.itemAnimator = DefaultItemAnimator()
                operatorList!!.adapter = operatorAdapter
            } else {
                operatorEditText.visibility = View.GONE
                noOperatorText.visibility = View.VISIBLE
            }
        }

        dialog.show()
    }


    /**
     * Closes the picker, stores the code to be sent as SERCODE in the next search and shows the
     * chosen name in place of the prompt.
     */
    override fun onServiceSelected(serviceCode: String, serviceName: String) {
        super<OperatorSelectListener>.onServiceSelected(serviceCode, serviceName!!)

        val dialog = operatorDialog!!
        dialog.dismiss()
        this.serviceCode = serviceCode
        operatorTextView.text = serviceName
    }



    /**
     * After the default back handling, the report list screen is started with the reverse slide
     * animation.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(this@NPUtilitytransactionReport, NPReportList::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }


    /**
     * Filters the operator dialog as the user types. Three or more characters run a LIKE query on
     * service names and show the matches. Clearing the box restores the full serviceList. One or
     * two characters leave the list unchanged.
     */
    class OperatorSearchWatcher(
        private val text: EditText,
        private val report: NPUtilitytransactionReport
    ) : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            // Restores the full list when the box is empty; onTextChanged does the same for length
            // 0, so clearing triggers it twice.
            if (text.text.toString() == "") {
                try {
                    report.showServiceList(report.serviceList!!)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            val inputText = s.toString()
            Log.d("text", "" + inputText)
            val length = inputText.length

            text?.let {

                // Typing ab'c produces the pattern '%ab''c%', which matches names containing ab'c
                // anywhere.
                if (length >= 3) {
                    var cursor: Cursor? = null
                    try {
                        // Single quotes are doubled so the search text stays inside the SQL literal
                        cursor =
                            report.dbHelper.queryRaw(
                                "Select * From ${report.dbHelper.operatorTable} Where ${report.dbHelper.serviceNameColumn} like '%${inputText.replace("'", "''")}%'"
                            )
                        // Every matching row is listed whatever its ub value, so a search can show
                        // operators that the unfiltered dialog list leaves out.
                        val serviceData = ArrayList<ServiceItem>()
                        // With no matches, an error message is shown and the list keeps its
                        // previous contents.
                        if (cursor != null && cursor.count > 0) {
                            cursor.moveToFirst()
                            do {
                                val serviceId =
                                    cursor.getString(cursor.getColumnIndex(report.dbHelper.serviceIdColumn))
                                val serviceName =
                                    cursor.getString(cursor.getColumnIndex(report.dbHelper.serviceNameColumn))
                                val serviceCode =
                                    cursor.getString(cursor.getColumnIndex(report.dbHelper.smsCodeColumn))

                                val serviceItem = ServiceItem()
                                serviceItem.serviceId = serviceId
                                serviceItem.serviceName = serviceName
                                serviceItem.serviceCode = serviceCode
                                serviceItem.serviceMode =
                                    cursor.getString(cursor.getColumnIndex(report.dbHelper.serviceModeColumn))
                                serviceItem.ub =
                                    cursor.getInt(cursor.getColumnIndex(report.dbHelper.ubServicesColumn))
                                serviceData.add(serviceItem)

                            } while (cursor.moveToNext())

                            if (serviceData.size > 0) {
                                report.showServiceList(serviceData)

                            }
                        } else {
                            report.showMessage(
                                report,
                                "Operator Not Found,Please try after sometime or Invalid Operator Character",
                                R.drawable.nperror
                            )
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    } finally {
                        // The cursor and helper are closed after every query, matching
                        // loadServicesFromDb.
                        cursor!!.close()
                        report.dbHelper.close()

                    }
                } else if (length == 0) {
                    report.showServiceList(report.serviceList!!)
                }
            }
        }
    }


    /**
     * Swaps in a new adapter for the given rows; an empty list leaves the current adapter in
     * place. operatorList must already be set by showOperatorDialog.
     */
    private fun showServiceList(services: ArrayList<ServiceItem>) {
        if (services.size > 0) {
            operatorAdapter = ServiceAdapter(this@NPUtilitytransactionReport, services, "Report")
            operatorList!!.layoutManager = LinearLayoutManager(this@NPUtilitytransactionReport)
            operatorList!!.itemAnimator = DefaultItemAnimator()
            operatorList!!.adapter = operatorAdapter
        }
    }
}
