/*
 * Lets the user pick a status, a date range and a cached service, then posts a report request and
 * hands the parsed transactions to NPOtherSerreport. On create it fills the status spinner from
 * two parallel string arrays and sets both dates to today. It then reads the cached service table
 * through loadServicesFromDb, and if that yields nothing it fetches the list from the server;
 * parseServiceResponse rewrites the table and reads it back. The operator dialog shows
 * serviceList, OperatorSearchWatcher refilters it through showList, and onServiceSelected stores
 * the code that the submit request sends.
 */
package com.nornenix

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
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

import com.nornenix.adapter.OperatorSelectListener
import com.nornenix.adapter.ServiceAdapter
import com.nornenix.adapter.StatusSpinnerAdapter
import com.nornenix.callback.ResponseCallback
import com.nornenix.transaction.AppConfig
import com.nornenix.transaction.ServiceItem

import java.util.Calendar
import java.util.Objects

import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements OperatorSelectListener, whose onServiceSelected override below receives the service
 * picked in the operator dialog.
 */
class NPOtherUtilitytransactionReport : MainActivity(), OperatorSelectListener {

    private var fromDate: String? = null
    /**
     * Maps each display text of np_statusOption to the id at the same index in np_statusID, so
     * submit can turn the selected spinner text into the id it sends.
     */
    private lateinit var statusMap: MutableMap<String?, String?>

    private val pageType: String = ""

    private var currentDate: String? = null

    /**
     * The month fields hold 1-based months, while Calendar and DatePickerDialog use 0-based
     * months, so every conversion adds or subtracts one.
     */
    private var fromYear = 0
    private var fromMonth = 0
    private var fromDay = 0
    private var toYear = 0
    private var toMonth = 0
    private var toDay = 0

    private lateinit var statusSpinner: Spinner
    /**
     * Holds "-1" until submit replaces it with the id mapped from the selected status.
     */
    private var statusId: String? = "-1"
    private var toDate: String? = null
    lateinit var otherAdapter: ServiceAdapter
    var serviceList: ArrayList<ServiceItem>? = null
    private lateinit var operatorDialog: Dialog
    lateinit var operatorTextView: TextView
    private lateinit var operatorRecycler: RecyclerView
    /**
     * Stays empty until onServiceSelected sets it, and submit sends it as SERCODE either way.
     */
    private var serviceCode: String = ""
    /**
     * Set to 0 when the pagenm extra equals the utilityreport string and to 1 for any other
     * pagenm; it stays 0 when the extra is absent. Both requests send it in the OU element.
     */
    private var reportMode: Int = 0
    /**
     * Filled by parseTransactionResponse and saved through AppConfig.saveTransactionList before
     * the report screen opens.
     */
    private val transactionList: ArrayList<ServiceItem> = ArrayList()
    /**
     * The database name is "NP" followed by AppConfig.dbSuffix; OperatorSearchWatcher queries the
     * same table through this helper.
     */
    val dbHelper = ServiceDbHelper(this, "NP${(AppConfig.dbSuffix)}", null, AppConfig.dbVersion)

    /**
     * After the default back handling, this explicitly opens NPReportList and slides it in from
     * the left.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, NPReportList::class.java))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npwallet_report)

        // Color.parseColor throws IllegalArgumentException if AppConfig.themeColor is not a valid
        // color string, and the !! throws if the theme provides no action bar.
        Color.parseColor(AppConfig.themeColor).also {
            var colorDrawanle = ColorDrawable(it)
            supportActionBar!!.setBackgroundDrawable(colorDrawanle)
        }

        statusMap = HashMap()
        serviceList = ArrayList()

        val extras = intent
        val hasdata: Boolean = extras.hasExtra("pagenm")

        if (hasdata) {
            val pagename = extras.getStringExtra("pagenm")
            // Example: a pagenm equal to R.string.utilityreport gives reportMode 0, and any other
            // text gives 1.
            if (pagename!! == resources.getString(R.string.utilityreport)) {
                reportMode = 0
            } else {
                reportMode = 1
            }
        }

        statusSpinner = findViewById(R.id.wallet_status)
        val fromDateText = findViewById<TextView>(R.id.setwalletFromdate)
        val toDateText = findViewById<TextView>(R.id.setwalletTodate)
        operatorTextView = findViewById<TextView>(R.id.txt_oprlist)
        val btnSubmit = findViewById<Button>(R.id.btn_walletreport)
        val mobNumber = findViewById<EditText>(R.id.mobileno)
        val layoutOpname: LinearLayout = findViewById(R.id.ll_opr)
        // The layout is shared with other reports, so this screen shows the operator row and hides
        // the mobile number input.
        layoutOpname.visibility = View.VISIBLE
        mobNumber.visibility = View.GONE

        val statusOptions = resources.getStringArray(R.array.np_statusOption)
        val statusIDs = resources.getStringArray(R.array.np_statusID)
        val optionList = ArrayList(statusOptions.toList())

        operatorTextView.setOnClickListener {
            showOperatorDialog(operatorTextView)
        }

        // Requires np_statusID to have at least as many entries as np_statusOption; a shorter id
        // array throws ArrayIndexOutOfBoundsException here. When option texts repeat, the map
        // keeps the id of the last one.
        for (i in statusOptions.indices) {
            val option = statusOptions[i]
            val id = statusIDs[i]
            statusMap.put(option, id)
        }

        val customAdapter = StatusSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, optionList)
        statusSpinner.adapter = customAdapter
        val c = Calendar.getInstance()
        fromYear = c.get(Calendar.YEAR)
        // Calendar.MONTH is 0-based, so the value read for the third month is 2 and it is stored
        // as 3.
        fromMonth = c.get(Calendar.MONTH) + 1
        fromDay = c.get(Calendar.DAY_OF_MONTH)
        toYear = fromYear
        toMonth = fromMonth
        toDay = fromDay
        // Dates are written as day/month/year without zero padding, and this same text is later
        // sent as FDT and TDT.
        fromDate = "$fromDay/$fromMonth/$fromYear"
        toDate = "$toDay/$toMonth/$toYear"
        currentDate = "$fromDay/$fromMonth/$fromYear"
        fromDateText.text = currentDate
        toDateText.text = currentDate
        fromDateText.setOnClickListener {
            val dialog = DatePickerDialog(
                this,
                DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                    fromDay = dayOfMonth
                    // The picker reports a 0-based month, so storing month + 1 keeps the fields
                    // 1-based and the next dialog opens on the day the user chose.
                    fromMonth = month + 1
                    fromYear = year
                    fromDateText.text = "$fromDay/$fromMonth/$fromYear"

                }, fromYear, fromMonth - 1, fromDay
            )

            dialog.show()
        }

        toDateText.setOnClickListener {
            val dialog = DatePickerDialog(
                this,
                DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                    toDay = dayOfMonth
                    toMonth = month + 1
                    toYear = year
                    toDateText.text = "$toDay/$toMonth/$toYear"
                },
                toYear,
                toMonth - 1,
                toDay
            )

            dialog.show()
        }

        try {
            val localData = loadServicesFromDb()
            // localData is serviceList, which was set to an empty list above, so it is empty
            // rather than null when the table has no rows with ub equal to 1.
            if (localData!!.size <= 0) {

                // The message is shown first, and the request that follows fetches the list from
                // the server.
                showMessage(
                    this,
                    "Operator Not Found,Please try after sometime or Invalid Operator Character",
                    R.drawable.nperror
                )

                // reportMode is inserted as its decimal text, so mode 1 produces <OU>1</OU>.
                val requestData = reportMode
                sendRequest(
                    "<REQTYPE>NPWAGSL</REQTYPE><OU>" + requestData + "</OU>",
                    "NPWA_GetServiceList",
                    "AppService.asmx",
                    this,
                    object : ResponseCallback {
                        override fun onResponse(response: JSONObject) {
                            // parseServiceResponse rewrites the cached table and, through
                            // loadServicesFromDb, replaces serviceList, which the operator dialog
                            // reads the next time it opens.
                            parseServiceResponse(response)
                            if (serviceList == null) {
                                showMessage(
                                    this@NPOtherUtilitytransactionReport,
                                    "Empty Data",
                                    R.drawable.nperror
                                )
                            }
                        }
                    }
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        btnSubmit.setOnClickListener {
            // selectedItemPosition is -1 when nothing is selected, and in that case the error is
            // shown on the spinner's first child view.
            if (statusSpinner.selectedItemPosition < 0) {
                val errorText = statusSpinner.getChildAt(0) as TextView
                errorText.error = resources.getString(R.string.plsselectstatusoption)
                statusSpinner.requestFocus()
            } else {
                val item = statusSpinner.selectedItem.toString()
                // The selected text is one of the keys put into statusMap in the loop above, so
                // this lookup finds its id.
                statusId = statusMap.get(item)
                // The dates are read back from the TextViews, which hold the same day/month/year
                // text the pickers wrote.
                fromDate = fromDateText.text.toString()
                toDate = toDateText.text.toString()
                val mobNo = mobNumber.text.toString()


                // Every value is interpolated into the request as is, so an unpicked service sends
                // an empty SERCODE element.
                sendRequest(
                    "<REQTYPE>NPWAUBTR</REQTYPE><FDT>$fromDate</FDT><TDT>$toDate</TDT><ST>$statusId</ST><SERCODE>$serviceCode</SERCODE><OU>$reportMode</OU>",
                    "NPWA_UBTransactionRep",
                    "AppService.asmx",
                    this,
                    object : ResponseCallback {
                        override fun onResponse(response: JSONObject) {
                            super.onResponse(response)
                            // On success, parseTransactionResponse opens the report screen itself.
                            parseTransactionResponse(response)

                        }
                    })
            }
        }

    }

    /**
     * When STCODE is 0, each STMSG entry becomes a ServiceItem appended to transactionList; any
     * other STCODE shows STMSG as an error. A missing key throws JSONException, which is caught
     * below, and items parsed before the failure stay in the list.
     */
    private fun parseTransactionResponse(response: JSONObject): ArrayList<ServiceItem>? {
        try {
            val stcode = response.getInt("STCODE")
            if (stcode == 0) {
                // STMSG may be an array of objects or a single object, and both branches read the
                // same eleven keys.
                if (response.get("STMSG") is JSONArray) {
                    val jArray: JSONArray = response.getJSONArray("STMSG")
                    val jSize: Int = jArray.length()

                    for (i in 0 until jSize) {
                        val jArrayResult = jArray.getJSONObject(i)
                        val newServiceItem = ServiceItem()
                        newServiceItem.trnNo = jArrayResult.getString("TRNNO")
                        newServiceItem.trnDate = jArrayResult.getString("TRNDATE")
                        newServiceItem.serviceId = jArrayResult.getString("SERID")
                        newServiceItem.proId = jArrayResult.getString("PROID")
                        newServiceItem.serviceName = jArrayResult.getString("SERNAME")
                        newServiceItem.serviceType = jArrayResult.getString("SERTYPE")
                        newServiceItem.custNo = jArrayResult.getString("CUSTNO")
                        newServiceItem.amount = jArrayResult.getString("AMT")
                        newServiceItem.operatorId = jArrayResult.getString("OPRID")
                        newServiceItem.statusDesc = jArrayResult.getString("STTDSC")
                        newServiceItem.statusMsg = jArrayResult.getString("STTMSG")

                        transactionList.add(newServiceItem)
                    }

                } else {
                    val jArrayResult = response.getJSONObject("STMSG")
                    val newServiceItem = ServiceItem()
                    newServiceItem.trnNo = jArrayResult.getString("TRNNO")
                    newServiceItem.trnDate = jArrayResult.getString("TRNDATE")
                    newServiceItem.serviceId = jArrayResult.getString("SERID")
                    newServiceItem.proId = jArrayResult.getString("PROID")
                    newServiceItem.serviceName = jArrayResult.getString("SERNAME")
                    newServiceItem.serviceType = jArrayResult.getString("SERTYPE")
                    newServiceItem.custNo = jArrayResult.getString("CUSTNO")
                    newServiceItem.amount = jArrayResult.getString("AMT")
                    newServiceItem.operatorId = jArrayResult.getString("OPRID")
                    newServiceItem.statusDesc = jArrayResult.getString("STTDSC")
                    newServiceItem.statusMsg = jArrayResult.getString("STTMSG")
                    transactionList.add(newServiceItem)
                }
                // Navigation happens only when something was parsed, so an empty array leaves the
                // user on this screen. finish() removes this screen, so going back from the report
                // does not return here.
                if (transactionList.size > 0) {
                    // The list is stored in AppConfig because the Intent carries only the
                    // page_type extra.
                    AppConfig.saveTransactionList(transactionList)
                    val i = Intent(this, NPOtherSerreport::class.java)
                    i.putExtra("page_type", pageType)
                    startActivity(i)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    finish()

                }
            } else {
                val message = response.getString("STMSG")
                showMessage(this, message, R.drawable.nperror)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null

    }

    /**
     * Parses STMSG the same way as the transaction parser, storing SERTYPE in serType, and getInt
     * throws if UB is not numeric. On success it replaces the cached table and returns the list
     * read back from it, which holds only rows with ub equal to 1.
     */
    private fun parseServiceResponse(response: JSONObject): ArrayList<ServiceItem>? {
        var tempArray = ArrayList<ServiceItem>()
        try {
            if (response.getInt("STCODE") == 0) {
                if (response.get("STMSG") is JSONArray) {
                    val jArray: JSONArray = response.getJSONArray("STMSG")
                    val jSize: Int = jArray.length()
                    for (i in 0 until jSize) {
                        val jArrayResult = jArray.getJSONObject(i)
                        val newServiceItem = ServiceItem()
                        newServiceItem.serviceId = jArrayResult.getString("SERID")
                        newServiceItem.operatorId = jArrayResult.getString("OPRID")
                        newServiceItem.serviceMode = jArrayResult.getString("SERMODE")
                        newServiceItem.serviceName = jArrayResult.getString("SERNAME")
                        newServiceItem.serType = jArrayResult.getString("SERTYPE")
                        newServiceItem.serviceCode = jArrayResult.getString("SERCODE")
                        newServiceItem.remarks = jArrayResult.getString("REM")
                        newServiceItem.ub = jArrayResult.getInt("UB")
                        tempArray.add(newServiceItem)
                    }
                } else {
                    val jArrayResult = response.getJSONObject("STMSG")
                    val newServiceItem = ServiceItem()
                    newServiceItem.serviceId = jArrayResult.getString("SERID")
                    newServiceItem.operatorId = jArrayResult.getString("OPRID")
                    newServiceItem.serviceMode = jArrayResult.getString("SERMODE")
                    newServiceItem.serviceName = jArrayResult.getString("SERNAME")
                    newServiceItem.serType = jArrayResult.getString("SERTYPE")
                    newServiceItem.serviceCode = jArrayResult.getString("SERCODE")
                    newServiceItem.remarks = jArrayResult.getString("REM")
                    newServiceItem.ub = jArrayResult.getInt("UB")
                    tempArray.add(newServiceItem)

                }
                // The table is cleared only when something was parsed, so an empty result keeps
                // the old cache. Clearing before the insert leaves exactly the new list in the
                // table.
                if (tempArray.size > 0) {
                    dbHelper.clearTable(dbHelper.otherSerListTable)
                    dbHelper.insertOperators(
                        dbHelper.otherSerListTable,
                        tempArray
                    )
                }

                // Reading back applies the ub filter and refreshes serviceList.
                return loadServicesFromDb()

            } else {
                // When STCODE is nonzero, STMSG is read as a plain message string.
                val message = response.getString("STMSG")
                showMessage(this, message, R.drawable.nperror)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    private fun showOperatorDialog(text: TextView) {


        // A new Dialog is built on every call and replaces operatorDialog, so onServiceSelected
        // dismisses the one most recently shown.
        operatorDialog = Dialog(this, R.style.NPDialogSlideAnim)
        // Both branches set the same transparent background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull<Window>(operatorDialog.window).setBackgroundDrawable(
                ColorDrawable(
                    Color.TRANSPARENT
                )
            )
        } else {
            operatorDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // requestWindowFeature must run before setContentView, because Android throws
        // AndroidRuntimeException when a window feature is requested after the content is set.
        operatorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        operatorDialog.setContentView(R.layout.select_opertor)
        operatorDialog.setCancelable(true)

        val editTxt = operatorDialog.findViewById(R.id.dialog_et_operator) as EditText
        operatorRecycler = operatorDialog.findViewById(R.id.dialog_operator) as RecyclerView
        val noResult = operatorDialog.findViewById(R.id.dialog_et_nooperator) as TextView

        // The watcher refilters the recycler through showList as the user types in the search box.
        editTxt.addTextChangedListener(OperatorSearchWatcher(editTxt, this))
        val window = operatorDialog.window

        // Keeps the soft keyboard hidden when the dialog opens.
        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        // When serviceList is empty, the search box is hidden and the no-result text is shown, and
        // the recycler gets no adapter.
        if (serviceList!!.size > 0) {
            otherAdapter = ServiceAdapter(this, serviceList!!, "Report")
            operatorRecycler.layoutManager = LinearLayoutManager(this)
            operatorRecycler.itemAnimator = DefaultItemAnimator()
            operatorRecycler.adapter = otherAdapter
        } else {
            editTxt.visibility = View.GONE
            noResult.visibility = View.VISIBLE
        }
        operatorDialog.show()

    }

    /**
     * Replaces the recycler's adapter with a new ServiceAdapter over the given list, and an empty
     * list leaves the current rows in place. operatorRecycler is lateinit, so calling this before
     * the dialog has opened once throws UninitializedPropertyAccessException.
     */
    fun showList(list: ArrayList<ServiceItem>) {
        if (list.size > 0) {
            otherAdapter = ServiceAdapter(this, list, "Report")
            operatorRecycler.layoutManager = LinearLayoutManager(this)
            operatorRecycler.itemAnimator = DefaultItemAnimator()
            operatorRecycler.adapter = otherAdapter
        }
    }

    /**
     * Closes the dialog, keeps the code for the SERCODE element of the next submit, and shows the
     * service name in the operator field.
     */
    override fun onServiceSelected(sercode: String, sernm: String) {
        super.onServiceSelected(sercode, sernm)
        operatorDialog.dismiss()
        serviceCode = sercode
        operatorTextView.text = sernm
    }

    /**
     * Reads the cached service table and keeps only rows whose ub is 1, as read from the cursor.
     * serviceList is replaced only when something passes the filter, and otherwise its earlier
     * value is returned.
     */
    private fun loadServicesFromDb(): ArrayList<ServiceItem>? {
        var operatorList: ArrayList<ServiceItem> = ArrayList()
        var serCursor: Cursor? = null
        try {
            // Reads every row of the table, and the ub check below does the filtering in code.
            serCursor = dbHelper.queryRaw("Select * From ${dbHelper.otherSerListTable}")
            if (serCursor != null) {
                if (serCursor.count > 0) {
                    // A cursor starts before its first row, and the count check above ensures that
                    // moveToFirst succeeds.
                    serCursor.moveToFirst()
                    do {
                        // getColumnIndex returns -1 for a missing column, and reading index -1
                        // throws, which the catch below only logs.
                        val servicedId = serCursor.getString(serCursor.getColumnIndex(dbHelper.serviceIdColumn))
                        val servicedName =
                            serCursor.getString(serCursor.getColumnIndex(dbHelper.serviceNameColumn))
                        val servicedCode = serCursor.getString(serCursor.getColumnIndex(dbHelper.smsCodeColumn))
                        val newServiceItem = ServiceItem()
                        newServiceItem.serviceId = servicedId
                        newServiceItem.serviceName = servicedName
                        newServiceItem.serviceCode = servicedCode
                        newServiceItem.serviceMode =
                            serCursor.getString(serCursor.getColumnIndex(dbHelper.serviceModeColumn))
                        newServiceItem.ub = serCursor.getInt(serCursor.getColumnIndex(dbHelper.ubServicesColumn))
                        if (newServiceItem.ub == 1) {
                            operatorList.add(newServiceItem)
                        }
                    } while (serCursor.moveToNext())
                    if (operatorList.size > 0) {
                        serviceList = operatorList
                    }
                }
            }
        } catch (exp: Exception) {
            exp.printStackTrace()
        } finally {
            serCursor!!.close()
            dbHelper.close()
        }
        return serviceList
    }
}
