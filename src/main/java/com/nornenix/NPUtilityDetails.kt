/*
 * Builds a bill-payment form from a field list the server sends for one service, then lets the
 * user verify a bill and pay it. onCreate reads the service extras and calls fetchFieldList.
 * parseFieldList adds one EditText or Spinner per field to detail_container, and each spinner
 * loads its own options through parseMasterList. The verify button runs validateVerifyFields and
 * sends a bill-verify request that parseBillResponse handles; the pay button and the bill dialog's
 * confirm button run collectFieldValues and send a payment request that parsePaymentResponse
 * handles. These methods share fieldList, fieldValues, fieldTagId and the dialog views, and
 * fieldList must be filled before any of them is used.
 */
package com.nornenix

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText
import com.nornenix.adapter.AmountOptionAdapter
import com.nornenix.adapter.AmountSelectListener
import com.nornenix.callback.ResponseCallback
import com.nornenix.transaction.AmountOption
import com.nornenix.transaction.AppConfig
import com.nornenix.transaction.FieldInfo

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * It implements AmountSelectListener so onAmountsSelected can update the bill dialog totals, and
 * it passes itself to AmountOptionAdapter when the amount options list is built.
 */
class NPUtilityDetails : MainActivity(), AmountSelectListener {
    init {
        // This runs during construction, before onCreate. The database name is "NP" followed by
        // the app name, so an app name "Pay" gives "NPPay". The helper instance is not stored in
        // any field.
        ServiceDbHelper(this, "NP" + AppConfig.getAppName(), null, AppConfig.getDbVersion())
    }

    /**
     * Points at the list of the spinner field built most recently. addSpinnerField replaces it for
     * each spinner field, and the response callback puts back the list that belongs to that
     * spinner before parseMasterList fills it.
     */
    private var masterList: MasterList? = null
    /**
     * Filled by parseFieldList in server order and read by every method that validates or collects
     * values. It stays null until a field list request succeeds, so those methods fail in their
     * `!!` and fall into their catch blocks.
     */
    private var fieldList: ArrayList<FieldInfo>? = null
    /**
     * Holds the form as "FLDID|value" pairs joined by "$" with no trailing "$", for example
     * "101|7$102|9876". validateVerifyFields, collectFieldValues and collectFieldValuesQuietly
     * each rebuild it, and the verify and payment requests send it as DATA.
     */
    var fieldValues: String? = null
        private set
    /**
     * The adapter of the spinner field built most recently. It is swapped together with masterList
     * by the callback in addSpinnerField.
     */
    private var masterAdapter: MasterAdapter? = null
    /**
     * Tag of the EditText for the last field whose ISAF is 1, built as "FIELD" + FLDID.
     * parseBillResponse and buildConfirmMessage use it to find the amount field and write into it.
     */
    private var fieldTagId = ""
    /**
     * Set by buildConfirmMessage and shown as the body of the confirmation dialog in
     * onBillConfirmClick.
     */
    private var confirmMessage = ""
    /**
     * Created again for every verify response that carries AMTOPT. It is never assigned anywhere
     * else.
     */
    lateinit var billavenuedilog: Dialog
    /**
     * Rebuilt for each bill from AMTOPT and handed to AmountOptionAdapter.
     */
    private var amountOptions: ArrayList<AmountOption>? = null
    /**
     * These three views belong to the bill dialog and are bound only inside parseBillResponse.
     * Reading them before that throws, because lateinit properties fail when read before
     * assignment. onAmountsSelected and buildConfirmMessage depend on this order.
     */
    lateinit var tvtotalamt: EditText
    lateinit var tvamtafterccf: TextView
    lateinit var etamtrcff: EditText
    /**
     * Stores the bill's BAMT text as received. onAmountsSelected resets the visible total to this
     * value before it applies a new selection.
     */
    private var billAmount = ""
    /**
     * Reset to empty for each new bill and replaced by onAmountsSelected. On confirm, a non-empty
     * list is joined with commas and saved before payment.
     */
    var selectedAmounts = ArrayList<String>()
        private set
    /**
     * Comes from the "pagenm" extra and goes back to the category screen in onBackPressed. It also
     * decides whether the logo is hidden.
     */
    private var pageName = ""
    /**
     * Comes from the "sernm" extra and is used only as the action bar title.
     */
    private var serviceName = ""
    /**
     * Comes from the "serid" extra and is sent as SID in the field-list, verify and payment
     * requests.
     */
    var serviceId = ""
        private set
    /**
     * Lookup cache used by findCachedView, keyed by view id.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Sends the verify request only after validateVerifyFields has checked the fields and filled
     * fieldValues. The response goes to parseBillResponse.
     */
    private fun onVerifyClick(view: View) {
        try {

            // A false result means the method already put an error on a field or showed a message,
            // so nothing else is shown here.
            if (validateVerifyFields() == false)
                return
            else {

                // After a successful validation fieldValues holds at least one "id|value" pair, so
                // this guard shows the generic "fill all fields" message only when no value was
                // produced.
                if (fieldValues.isNullOrEmpty()) {
                    showMessage(
                        this,
                        resources.getString(R.string.allfild),
                        R.drawable.nperror
                    )
                    return
                }

                // The request body is a run of tag-delimited values concatenated into one string.
                // The method name and "AppService.asmx" tell callWebService where to send it.
                callWebService(
                    "<REQTYPE>NPWAUBBV</REQTYPE><SID>" + serviceId + "</SID><DATA>" + fieldValues + "</DATA><LAT>23.033863" +
                            "</LAT><LONG>72.585022</LONG><GA>" + AppConfig.getGa() + "</GA>",
                    "NPWA_UBBillVerify",
                    "AppService.asmx",
                    this,
                    object : ResponseCallback {
                        override fun onPostExecute(jobj: JSONObject) {
                            super.onPostExecute(jobj)
                            // The verify reply is handed over whole, and parseBillResponse decides
                            // which dialog to show from STCODE, BILLRESP and AMTOPT.
                            parseBillResponse(jobj)
                        }
                    })
            }
        } catch (e: Exception) {
            // Failures are only printed here and the user sees nothing. Messages come only from
            // the validation step or from the response parsers.
            e.printStackTrace()

        }

    }

    /**
     * This is the direct pay path. collectFieldValues enforces the mandatory flags and builds
     * fieldValues, and then the payment request goes out with coordinates taken from AppConfig.
     */
    private fun onPayClick(view: View) {
        try {
            if (collectFieldValues() == false) {

                return
            } else {

                if (fieldValues.isNullOrEmpty()) {

                    showMessage(
                        this,
                        resources.getString(R.string.allfild),
                        R.drawable.nperror
                    )
                    return

                } else {

                    // The trim predicate `it <= ' '` removes leading and trailing spaces and
                    // control characters, so " 101|7$102|9\n" is sent as "101|7$102|9".
                    callWebService(
                        "<REQTYPE>NPWAUBP</REQTYPE><SID>" + serviceId + "</SID><DATA>" + fieldValues!!.trim { it <= ' ' } + "</DATA><LAT>" + AppConfig.getLatitude() +
                                "</LAT><LONG>" + AppConfig.getLongitude() + "</LONG><GA>" + AppConfig.getGa() + "</GA>",
                        "NPWA_UBBillPayment",
                        "AppService.asmx",
                        this,
                        object : ResponseCallback {
                            override fun onPostExecute(jobj: JSONObject) {
                                super.onPostExecute(jobj)
                                // On success parsePaymentResponse clears the mandatory inputs, so
                                // the form is ready for a new bill.
                                parsePaymentResponse(jobj)
                            }
                        })

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

    /**
     * Saves the chosen option amounts under the bill's REQID before any payment.
     * sendPaymentRequest sends the payment only if this save comes back with STCODE 0, so payment
     * follows a successful save and never runs alongside it.
     */
    private fun callSaveOptionAmount(amt: String, reqid: String) {
        try {
            callWebService(
                "<REQTYPE>NPWAUBSOA</REQTYPE><REQID>" + reqid + "</REQID><AMTLST>" + amt + "</AMTLST>",
                "NPWA_UBSaveOptionAmount",
                "AppService.asmx",
                this,
                object : ResponseCallback {
                    override fun onPostExecute(jobj: JSONObject) {
                        super.onPostExecute(jobj)
                        sendPaymentRequest(jobj)
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A non-zero height is passed to LayoutParams as given, which Android reads as pixels. Zero
     * gives WRAP_CONTENT height. Every caller in this class passes 0.
     */
    private fun buildParams(height :Int): LinearLayout.LayoutParams{
        return if (height != 0) {
            dpToPx(height.toFloat(), this)
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                height
            )
        } else
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

    }

    /**
     * One spinner row. label is what the user sees, and value is what goes into fieldValues. The
     * "--- Select ---" placeholder has an empty value.
     */
    class MasterItem {
        var label: String?= null
        var value: String?= null
    }

    /**
     * The items list is the same ArrayList that MasterAdapter reads labels from, so both see the
     * same entries by position.
     */
    class MasterList {

        val items = ArrayList<MasterItem>()

        /**
         * Inserting shifts the later items to the right. The index must lie between 0 and the
         * current size, or ArrayList throws IndexOutOfBoundsException.
         */
        fun insertItem(index: Int, item: MasterItem) {
            items.add(index, item)

        }

        fun getItem(position: Int): MasterItem {
            return items[position]
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        val intent1 = Intent(this, NPUtilityCategory::class.java)
        intent1.putExtra("pagenm", pageName)
        startActivity(intent1)
    }

    /**
     * The adapter is built without the list, so ArrayAdapter keeps its own list and takes its
     * count from the addAll calls in parseMasterList. Labels are read from masterData by position.
     * This works because addAll is given masterList.items, the same list as masterData, so both
     * stay in the same order.
     */
    class MasterAdapter(
            con: Context,
            private val layoutRes: Int,
            private val masterData: ArrayList<MasterItem>
    ) : ArrayAdapter<MasterItem>(con, layoutRes) {

        /**
         * The open drop-down and the closed spinner use the same row layout.
         */
        override fun getDropDownView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
        ): View {
            return getRowView(position, convertView, parent)
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            return getRowView(position, convertView, parent)
        }

        /**
         * A new row is inflated on every call, and only the TextView with id desc is filled with
         * the item's label. The layout passed as layoutRes must contain that id, or the cast
         * fails.
         */
        fun getRowView(position: Int, convertView: View?, parent: ViewGroup): View {

            val inflater =context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE
            ) as LayoutInflater
            val rowView = inflater.inflate(layoutRes, parent, false)

            val holder = RowHolder()
            holder.txtTitle = rowView.findViewById(R.id.desc) as TextView

            val item = masterData[position]
            holder.txtTitle.setText(item.label)

            return rowView
        }

        /**
         * Holds the title view of a single row while it is being filled.
         */
        inner class RowHolder {

            lateinit var txtTitle: TextView
        }
    }

    /**
     * On success the list becomes the "--- Select ---" placeholder at position 0 followed by the
     * server entries. For example, an STMSG of [{DF:"A",VF:"1"},{DF:"B",VF:"2"}] gives labels
     * Select, A, B and values "", "1", "2". Validation relies on position 0 meaning nothing is
     * selected.
     */
    private fun parseMasterList(jobj: JSONObject) {
        try {
            if (jobj.getInt("STCODE") == 0) {
                val jobjmsg = jobj.get("STMSG")
                val masterData = ArrayList<Any>()
                if (jobjmsg is JSONArray) {
                    val jObjArr = jobj.getJSONArray("STMSG")

                    var i = 0
                    // The do-while runs its body before it checks the length, so an empty STMSG
                    // array makes getJSONObject(0) throw. The catch then shows "Exception
                    // Generate".
                    do {
                        if (i == 0) {
                            val item = MasterItem()
                            item.label = "--- Select ---"
                            item.value = ""
                            masterList!!.insertItem(0, item)
                        }
                        val item = MasterItem()
                        val jsonObject = jObjArr.getJSONObject(i)
                        item.label = jsonObject.getString("DF")
                        item.value = jsonObject.getString("VF")

                        // Entry i goes to slot i + 1 because slot 0 already holds the placeholder.
                        masterList?.insertItem(i + 1, item)

                        i++
                    } while (i < jObjArr.length())
                } else if (jobjmsg is JSONObject) {
                    val jObj = jobj.getJSONObject("STMSG")
                    val item = MasterItem()

                    item.label = "--- Select ---"
                    item.value = ""
                    masterList?.insertItem(0, item)

                    val optionItem = MasterItem()
                    optionItem.label = jObj.getString("DF")
                    optionItem.value = jObj.getString("VF")

                    masterList?.insertItem(1, optionItem)

                }

                // The spinner shows nothing until this point, because the adapter's count comes
                // only from items added through addAll.
                masterAdapter?.addAll(masterList!!.items)
                masterAdapter?.notifyDataSetChanged()
            } else {
                // On a non-zero STCODE the placeholder goes into masterList only and addAll is not
                // called. The server text is then shown as an error.
                val item = MasterItem()

                item.label = "--- Select ---"
                item.value = ""
                masterList?.insertItem(0, item)
                showMessage(
                    this,
                    jobj.getString("STMSG"),
                    R.drawable.nperror
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            showMessage(
                this,
                "Exception Generate",
                R.drawable.nperror
            )
        }
    }

    /**
     * Reads STCODE first and then branches on STMSG. If BILLRESP and AMTOPT are both present, it
     * builds a slide-in dialog with the bill details, the amount options, an editable total and an
     * extra amount. If BILLRESP is present without AMTOPT, it lists BILLRESP in an info dialog. If
     * STMSG has no BILLRESP, it lists STMSG itself. Both listing paths copy BAMT into the amount
     * field and show the pay button.
     */
    private fun parseBillResponse(jobj: JSONObject) {
        try {
            if (jobj.getInt("STCODE") == 0) {
                val jObj2 = jobj.getJSONObject("STMSG")
                if (jObj2.has("BILLRESP")) {
                    val jbillvarify = jObj2.getJSONObject("BILLRESP")
                    if (jObj2.has("AMTOPT")) {
                        val optionvalArr = JSONArray()
                        // AMTOPT may arrive as one object or as an array. optionval keeps the
                        // parsed form so the code below can pick the matching branch.
                        val optionval: Any = if (jObj2.get("AMTOPT") is JSONObject)
                            jObj2.getJSONObject("AMTOPT")
                        else
                            jObj2.getJSONArray("AMTOPT")

                        // REQID is captured here for the confirm button. It becomes the key under
                        // which callSaveOptionAmount stores the chosen amounts.
                        val reqid = jObj2.getString("REQID")

                        // Every verify response with options builds a new dialog, and the lateinit
                        // fields below are rebound to that dialog's views.
                        billavenuedilog = Dialog(this, R.style.NPDialogSlideAnim)
                        billavenuedilog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                        billavenuedilog.setContentView(R.layout.np_billavnue_layout)
                        billavenuedilog.setCancelable(true)

                        val billername = billavenuedilog.findViewById(R.id.billername) as TextView
                        val customername = billavenuedilog.findViewById(R.id.customername) as TextView
                        val billdate = billavenuedilog.findViewById(R.id.billdate) as TextView
                        val billperiod = billavenuedilog.findViewById(R.id.billperiod) as TextView
                        val billnumber = billavenuedilog.findViewById(R.id.billnumber) as TextView
                        val duedate = billavenuedilog.findViewById(R.id.duedate) as TextView

                        // The total starts as BAMT and stays editable. onAmountsSelected and
                        // buildConfirmMessage read it later.
                        tvtotalamt = billavenuedilog.findViewById(R.id.tvtotalamount) as EditText

                        val amountsss = billavenuedilog.findViewById(R.id.rvchekbox) as RecyclerView
                        tvamtafterccf = billavenuedilog.findViewById(R.id.tvamountafterccf) as TextView

                        etamtrcff = billavenuedilog.findViewById(R.id.etamountccf) as EditText
                        val billConfirmBtn = billavenuedilog.findViewById(R.id.button4) as Button

                        // A missing key such as "Bill-Period" throws here and stops filling the
                        // remaining views and listeners, but the dialog is still shown below.
                        try {
                            billername.setText(jbillvarify.getString("Biller-Name"))
                            customername.setText(jbillvarify.getString("Customer-Name"))
                            billdate.setText(jbillvarify.getString("Bill-Date"))
                            billperiod.setText(jbillvarify.getString("Bill-Period"))
                            billnumber.setText(jbillvarify.getString("Bill-Number"))
                            duedate.setText(jbillvarify.getString("DueDate"))

                            tvtotalamt.setText(jbillvarify.getString("BAMT"))

                            // The raw text is kept so that onAmountsSelected can restore the
                            // original amount after the selection changes.
                            billAmount = jbillvarify.getString("BAMT")


                            /*
                            * AMTOPT comes either as an array of amount options or as a single object;
                            * set the amount options in the list
                            */

                            amountOptions = ArrayList()
                            // A new bill starts with none of its options ticked.
                            selectedAmounts = ArrayList()
                            if (jObj2.has("AMTOPT")) {
                                // Each array entry becomes an AmountOption from AMTNM and AMTVAL.
                                // An empty array leaves the RecyclerView without an adapter.
                                if (optionval is JSONArray) {

                                    val jObjArr =
                                        jObj2.getJSONArray("AMTOPT")
                                    if (jObjArr.length() > 0) {
                                        for (i in 0 until jObjArr.length()) {
                                            val jsonObject = jObjArr.getJSONObject(i);

                                            val amountsOption = AmountOption();
                                            amountsOption.setAmountName(jsonObject.getString("AMTNM"));
                                            amountsOption.setAmountValue(jsonObject.getString("AMTVAL"));
                                            amountOptions!!.add(amountsOption)
                                        }
                                        // set the adapter
                                        val rAdapter = AmountOptionAdapter(
                                            this,
                                            amountOptions!!,
                                            R.layout.npbillavenue_row
                                        );
                                        amountsss.layoutManager = LinearLayoutManager(this);
                                        amountsss.itemAnimator = DefaultItemAnimator();
                                        amountsss.adapter = rAdapter;

                                    }
                                } else if (optionval is JSONObject) {

                                    // A single object produces a list of one option, shown through
                                    // the same adapter and row layout.
                                    val jsonObject: JSONObject =
                                        jObj2.getJSONObject("AMTOPT")

                                    val amountsOption = AmountOption();
                                    amountsOption.setAmountName(jsonObject.getString("AMTNM"));
                                    amountsOption.setAmountValue(jsonObject.getString("AMTVAL"));
                                    amountOptions!!.add(amountsOption)
                                    // set the adapter
                                    val rAdapter = AmountOptionAdapter(
                                        this,
                                        amountOptions!!,
                                        R.layout.npbillavenue_row
                                    );
                                    amountsss.layoutManager = LinearLayoutManager(this);
                                    amountsss.itemAnimator = DefaultItemAnimator();
                                    amountsss.adapter = rAdapter;
                                }
                            }
                            etamtrcff.addTextChangedListener(object : TextWatcher {
                                override fun afterTextChanged(s: Editable) {

                                }

                                override fun beforeTextChanged(
                                        s: CharSequence,
                                        start: Int,
                                        count: Int,
                                        after: Int
                                ) {

                                }

                                override fun onTextChanged(
                                        s: CharSequence,
                                        start: Int,
                                        before: Int,
                                        count: Int
                                ) {

                                    val newAmount: Double

                                    if (etamtrcff.getText().toString().length == 0) {

                                        newAmount = 0 + tvtotalamt.getText().toString().toDouble()

                                    } else {

                                        val ccfAmount = etamtrcff.getText().toString().toDouble()
                                        val totalbillamount = tvtotalamt.getText().toString().toDouble()
                                        newAmount = ccfAmount + totalbillamount
                                    }
                                    tvamtafterccf.setText(newAmount.toString())
                                }
                            })

                            // The after-amount starts equal to the total, formatted as a Double,
                            // so "150" is shown as "150.0".
                            val convertdataforCcf = tvtotalamt.getText().toString().toDouble()

                            tvamtafterccf.setText(convertdataforCcf.toString())
                            // The confirm click carries this bill's REQID into onBillConfirmClick.
                            billConfirmBtn.setOnClickListener { view ->
                                onBillConfirmClick(reqid, view)
                            }

                        } catch (jse: JSONException) {
                            jse.printStackTrace()
                        }
                        // The dialog is shown even when filling the fields above stopped on a
                        // JSONException.
                        billavenuedilog.show()


                    } else {

                        // Every BILLRESP key is listed as "key : value", one per line, with
                        // hyphens in keys turned into spaces. For example, "Bill-Date" becomes
                        // "Bill Date : ...". The order follows the iteration order of
                        // JSONObject.keys().
                        val strresp = java.lang.StringBuilder()
                        val iterator: Iterator<String> = jbillvarify.keys()
                        while (iterator.hasNext()) {
                            val key = iterator.next() as String
                            var value: String? = null
                            value = jbillvarify.getString(key)
                            strresp.append(key.replace("-", " "))
                            strresp.append(" : ")
                            strresp.append(value)
                            strresp.append("\n")
                        }
                        // The view tagged fieldTagId must exist and be an EditText. Otherwise the
                        // cast throws, and the outer catch shows "Data Parsing Error" before any
                        // dialog appears.
                        val ll = findCachedView(R.id.detail_container) as LinearLayout
                        val tiet = ll.findViewWithTag<View>(fieldTagId) as EditText
                        tiet.setText(jbillvarify.getString("BAMT"))

                        val builder = AwesomeInfoDialog(this)
                                .setTitle(AppConfig.getAppName())
                                .setMessage(strresp.toString())
                                .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                .setCancelable(true)
                        builder.setPositiveButtonText(getString(R.string.dialog_ok_button))
                        // The OK button runs no extra action.
                        builder.setPositiveButtonClick(object : Closure {
                            override fun exec() {
                            }
                        })
                        builder.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                        builder.setPositiveButtonTextColor(R.color.white)

                        builder.show()
                    }
                    (findCachedView(R.id.nprecharge_btn) as Button).visibility =
                            View.VISIBLE

                }
                else {

                    // Without BILLRESP, every field of STMSG is listed in the same "key : value"
                    // format.
                    val strresp1 = java.lang.StringBuilder()
                    val iterator1: Iterator<String> = jObj2.keys()
                    while (iterator1.hasNext()) {
                        val key = iterator1.next() as String
                        var value: String? = null
                        value = jObj2.getString(key)
                        strresp1.append(key.replace("-", " "))
                        strresp1.append(" : ")
                        strresp1.append(value)
                        strresp1.append("\n")
                    }

                    val ll = findCachedView(R.id.detail_container) as LinearLayout
                    var tiet = ll.findViewWithTag(
                        fieldTagId
                    ) as EditText
                    // On this path BAMT is read from the top-level response object, not from
                    // STMSG. If it is missing there, getString throws and the outer catch reports
                    // "Data Parsing Error".
                    tiet.setText(jobj.getString("BAMT"))

                    val builder = AwesomeInfoDialog(this)
                            .setTitle(AppConfig.getAppName())
                            .setMessage(strresp1.toString())
                            .setColoredCircle(R.color.dialogInfoBackgroundColor)
                            .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                            .setCancelable(true)
                    builder.setPositiveButtonText(getString(R.string.dialog_ok_button))
                    builder.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                    builder.setPositiveButtonTextColor(R.color.white)

                    builder.show()


                    (findCachedView(R.id.nprecharge_btn) as Button).visibility =
                            View.VISIBLE
                }
            } else {

                // For a non-zero STCODE the server's STMSG text is shown as the error.
                showMessage(this, jobj.getString("STMSG"), R.drawable.nperror)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // JSON errors anywhere above, including missing keys or failed casts, end up here with
            // a generic message.
            showMessage(this, "Data Parsing Error", R.drawable.nperror)
        }
    }

    /**
     * A success shows STMSG with the success icon and then resets the form through
     * collectFieldValuesQuietly. A failure only shows STMSG as an error.
     */
    private fun parsePaymentResponse(jobj: JSONObject) {
        try {

            if (jobj.getInt("STCODE") == 0) {

                showMessage(
                    this,
                    jobj.getString("STMSG"),
                    R.drawable.npsuccess
                )

                collectFieldValuesQuietly()
            } else {

                showMessage(this, jobj.getString("STMSG"), R.drawable.nperror)
            }
        } catch (e: Exception) {
            e.printStackTrace()

            showMessage(this, "Data Parsing Error", R.drawable.nperror)

        }
    }

    /**
     * Handles the reply from callSaveOptionAmount. When STCODE is 0 it sends the payment using the
     * fieldValues that the confirm handler filled just before the save, so the save and the
     * payment carry the same form data.
     */
    private fun sendPaymentRequest(jobj: JSONObject) {

        try {
            if (jobj.getInt("STCODE") == 0) {

                callWebService(
                    "<REQTYPE>NPWAUBP</REQTYPE><SID>" + serviceId + "</SID><DATA>" + fieldValues!!.trim { it <= ' ' } + "</DATA><LAT>" + AppConfig.getLatitude() +
                            "</LAT><LONG>" + AppConfig.getLongitude() + "</LONG><GA>" + AppConfig.getGa() + "</GA>",
                    "NPWA_UBBillPayment",
                    "AppService.asmx",
                    this,
                    object : ResponseCallback {
                        override fun onPostExecute(jobj: JSONObject) {
                            super.onPostExecute(jobj)
                            parsePaymentResponse(jobj)
                        }
                    })
            } else {

                showMessage(this, jobj.getString("STMSG"), R.drawable.nperror)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            showMessage(this, "Data Parsing Error", R.drawable.nperror)
        }
    }

    /**
     * On success, each field becomes a FieldInfo and one input in detail_container, in server
     * order. "master" and "choice", in any letter case, become spinners. "Numeric" becomes a
     * number-only EditText, and any other type becomes a text EditText limited to MAXLEN
     * characters. ISVBE then chooses which of the verify and pay buttons is shown.
     */
    private fun parseFieldList(jobj: JSONObject) {
        try {

            if (jobj.getInt("STCODE") == 0) {
                // fieldList is recreated here, but existing views in the container are removed
                // only on the error path below.
                fieldList = ArrayList<FieldInfo>()
                val jobjmsg = jobj.get("STMSG")

                if (jobjmsg is JSONArray) {
                    val jObjArr = jobj.getJSONArray("STMSG")
                    // An empty array runs the loop zero times, which leaves fieldList empty and
                    // the container unchanged.
                    for (i in 0..jObjArr.length() - 1) {
                        val jsonObject = jObjArr.getJSONObject(i)
                        val fi = FieldInfo()
                        fi.setFieldId(jsonObject.getString("FLDID"))
                        fi.setFieldName(jsonObject.getString("FLDNAME"))
                        fi.setFieldType(jsonObject.getString("FLDTYPE"))
                        fi.setMaxLength(jsonObject.getInt("MAXLEN"))
                        fi.setIsPf(jsonObject.getInt("ISPF"))
                        fi.setIsAf(jsonObject.getInt("ISAF"))
                        // Only ISMND equal to 1 marks a field mandatory. Any other number makes it
                        // optional.
                        if (jsonObject.getInt("ISMND") == 1)
                            fi.setMandatory(true)
                        else
                            fi.setMandatory(false)

                        fieldList!!.add(fi)

                        if (jsonObject.getString("FLDNAME") == "Customer Name")
                            "FIELD" + jsonObject.getString("FLDID")
                        // When several fields have ISAF 1, the last one wins. Fields 101 (ISAF 0)
                        // and 102 (ISAF 1) give "FIELD102".
                        if (jsonObject.getInt("ISAF") == 1)
                            fieldTagId = "FIELD" + jsonObject.getString("FLDID")

                        if (jsonObject.getString("FLDTYPE").equals("master", true)
                            || jsonObject.getString("FLDTYPE").equals("choice", true)
                        ) {
                            addSpinnerField(
                                jsonObject.getString("FLDNAME"),
                                jsonObject.getString("FLDID")
                            )
                        } else {
                            addEditTextField(
                                jsonObject.getString("FLDNAME"), jsonObject.getString("FLDID"),
                                if (jsonObject.getString("FLDTYPE").equals("Numeric", true)) {
                                    InputType.TYPE_CLASS_NUMBER
                                } else {
                                    InputType.TYPE_CLASS_TEXT
                                },
                                jsonObject.getInt("MAXLEN")
                            )
                        }

                    }
                } else {
                    // A single STMSG object is handled the same way as one array entry.
                    val jsonObject = jobj.getJSONObject("STMSG")

                    val fi = FieldInfo()
                    fi.setFieldId(jsonObject.getString("FLDID"))
                    fi.setFieldName(jsonObject.getString("FLDNAME"))
                    fi.setFieldType(jsonObject.getString("FLDTYPE"))
                    fi.setMaxLength(jsonObject.getInt("MAXLEN"))
                    fi.setIsPf(jsonObject.getInt("ISPF"))
                    fi.setIsAf(jsonObject.getInt("ISAF"))
                    if (jsonObject.getInt("ISMND") == 1)
                        fi.setMandatory(true)
                    else
                        fi.setMandatory(false)

                    fieldList!!.add(fi)

                    if (jsonObject.getInt("ISAF") == 1)
                        fieldTagId = "FIELD" + jsonObject.getString("FLDID")

                    if (jsonObject.getString("FLDTYPE").equals("master", true)
                        || jsonObject.getString("FLDTYPE").equals("choice", true)
                    ) {
                        addSpinnerField(
                            jsonObject.getString("FLDNAME"),
                            jsonObject.getString("FLDID")
                        )
                    } else {
                        addEditTextField(
                            jsonObject.getString("FLDNAME"), jsonObject.getString("FLDID"),
                            if (jsonObject.getString("FLDTYPE").equals("Numeric", true)) {
                                InputType.TYPE_CLASS_NUMBER
                            } else {
                                InputType.TYPE_CLASS_TEXT
                            },
                            jsonObject.getInt("MAXLEN")
                        )
                    }
                }

                // ISVBE is read from the top-level response. If it equals 1, the verify button is
                // shown and the pay button hidden; any other value does the reverse. If the key is
                // missing, the catch below only prints, and the buttons keep their previous
                // visibility.
                val isvbe = jobj.getInt("ISVBE")
                if (isvbe == 1) {
                    (findCachedView(R.id.npverify_btn) as Button).visibility =
                            View.VISIBLE
                    (findCachedView(R.id.nprecharge_btn) as Button).visibility =
                            View.GONE
                } else {
                    (findCachedView(R.id.npverify_btn) as Button).visibility = View.GONE
                    (findCachedView(R.id.nprecharge_btn) as Button).visibility =
                            View.VISIBLE
                }
            }else{
                // On failure, any inputs built earlier are cleared and both buttons are hidden, so
                // no request can be sent for this service.
                val ll = findCachedView(R.id.detail_container) as LinearLayout
                if (ll.childCount > 0)
                    (findCachedView(R.id.detail_container) as LinearLayout).removeAllViews()

                showMessage(this, jobj.getString("STMSG"), R.drawable.nperror)
                (findCachedView(R.id.npverify_btn) as Button).visibility = View.GONE
                (findCachedView(R.id.nprecharge_btn) as Button).visibility = View.GONE

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each field gets its own LinearLayout with top padding, appended to detail_container in call
     * order. The EditText tag is "FIELD" + fldID, except when fldID is exactly "FIELDPIN", where
     * the tag is fldID alone. So "12" gets "FIELD12" and "FIELDPIN" stays "FIELDPIN". The lookups
     * in this class search for "FIELD" + the field id.
     */
    private fun addEditTextField(fldName: String, fldID: String, inputType: Int, maxLen: Int) {
        try {
            // This margin value, in pixels, is used as padding on all sides of the input and as
            // the top padding of its wrapper.
            val sp = resources.getDimensionPixelOffset(R.dimen.npactivity_horizontal_margin)
            val llInput = LinearLayout(this)
            val params = buildParams(0)

            val tiet = TextInputEditText(this)
            tiet.tag = (if (fldID != "FIELDPIN") "FIELD" else "") + fldID

            // set the input type
            tiet.inputType = inputType

            // set the size of the text size
            tiet.textSize = 14.0f

            // set the maximum length of the input
            tiet.filters = arrayOf(InputFilter.LengthFilter(maxLen))

            // set the hint text
            tiet.hint = fldName

            // set the hint text color
            tiet.setHintTextColor(resources.getColor(R.color.npblack))

            // set the line count to 1 so that user don't enter more than one line
            tiet.maxLines = 1

            // set the padding
            tiet.setPadding(sp, sp, sp, sp)

            // set the parameters for the layout
            tiet.layoutParams = params
            // API 21 and later use the getDrawable overload that takes a theme, and older versions
            // use the single-argument form.
            tiet.background = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                resources.getDrawable(R.drawable.np_edittext_background, null)
            } else {
                resources.getDrawable(R.drawable.np_edittext_background)
            }

            tiet.setPadding(sp, sp, sp, sp)
            tiet.layoutParams = params
            llInput.setPadding(0, sp, 0, 0)
            llInput.addView(tiet)
            (findCachedView(R.id.detail_container) as LinearLayout).addView(
                llInput
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Adds a label TextView and a spinner tagged "spinner" + fldID, 35dp high, with a new
     * MasterList and MasterAdapter for this field. It then requests the field's option list.
     */
    private fun addSpinnerField(fldName: String, fldID: String) {
        try {
            masterList = MasterList()
            val tv = TextView(this)
            tv.text = fldName

            val params = buildParams(0)

            tv.layoutParams = params
            (findCachedView(R.id.detail_container) as LinearLayout).addView(
                tv, params
            )

            val spinner = Spinner(this)
            spinner.tag = "spinner" + fldID

            // create the custom adapter
            masterAdapter = MasterAdapter(this, R.layout.np_listview_raw, masterList!!.items);
            spinner.adapter = masterAdapter
            spinner.background = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                resources.getDrawable(R.drawable.npwhite_background_border, null)
            } else {
                resources.getDrawable(R.drawable.npwhite_background_border)
            }

            val sph = dpToPx(35f, this)
            val spparams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                sph
            )
            spinner.layoutParams = spparams
            (findCachedView(R.id.detail_container) as LinearLayout).addView(
                spinner
            )
            try {
                // The list and adapter are copied into locals because the next spinner field
                // overwrites masterList and masterAdapter, possibly before this response arrives.
                // For example, with two master fields A and B, A's reply would otherwise fill B's
                // spinner. The callback restores A's pair first.
                val fieldMasterList = masterList
                val fieldMasterAdapter = masterAdapter
                callWebService(
                    "<REQTYPE>NPWAUGML</REQTYPE><FID>" + fldID + "</FID>",
                    "NPWA_UBGetMasterList",
                    "AppService.asmx",
                    this,
                    object : ResponseCallback {
                        override fun onPostExecute(jobj: JSONObject) {
                            masterList = fieldMasterList
                            masterAdapter = fieldMasterAdapter
                            parseMasterList(jobj)
                        }
                    })
            } catch (e: Exception) {
                e.printStackTrace()

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Checks the mandatory fields and builds fieldValues. A mandatory spinner fails while it is
     * still at the placeholder, and a mandatory text field fails when it is empty. For example,
     * spinner 101 with value "7" and text 102 holding "9876" build "101|7$102|9876$", and the last
     * "$" is cut off. An empty fieldList makes substring(0, -1) throw, so the catch shows a
     * message and returns false.
     */
    private fun collectFieldValues(): Boolean {
        val strB = StringBuilder()
        try {
            val ll = findCachedView(R.id.detail_container) as LinearLayout
            for (i in fieldList!!.indices) {
                val fieldInfo = fieldList!![i]
                if (fieldInfo.getFieldType().equals("master", true)
                    || fieldInfo.getFieldType().equals("choice", true)
                ) {
                    val spinner = ll.findViewWithTag("spinner" + fieldList!![i].getFieldId()) as Spinner
                    if (fieldInfo.isMandatory() && spinner.selectedItemPosition == 0) {
                        // The error is set on the spinner's first child, the visible row, which
                        // must be a TextView for this cast to succeed.
                        val errorText = spinner.getChildAt(0) as TextView
                        errorText.error = "Message"
                        spinner.requestFocus()
                        return false
                    }


                    strB.append(fieldInfo.getFieldId())
                    strB.append("|")
                    // The option's value, not its label, goes into the request.
                    strB.append((spinner.selectedItem as MasterItem).value)
                } else {
                    val tiet: EditText =
                        ll.findViewWithTag("FIELD" + fieldInfo.getFieldId()) as EditText

                    if (fieldList!![i].isMandatory() && tiet.text.toString().isNullOrEmpty()) {
                        // this field is mandatory but is has been left blank, notify user and return false
                        tiet.error = "Enter " + fieldInfo.getFieldName()
                        tiet.requestFocus()
                        return false
                    }
                    strB.append(fieldList!![i].getFieldId())
                    strB.append("|")
                    strB.append(tiet.text.toString())
                }
                strB.append("$")
            }
            val temp = strB.toString()
            // This removes the trailing "$" that the loop adds after the last field.
            fieldValues = temp.substring(0, strB.length - 1)
        } catch (e: Exception) {
            e.printStackTrace()
            showMessage(this, "Error Occured - Get Field Data", R.drawable.nperror)
            return false
        }
        return true
    }

    /**
     * Runs after a successful payment. Mandatory spinners go back to the placeholder and mandatory
     * text fields are emptied, while optional fields keep their values. fieldValues is then
     * rebuilt from the reset form without checking anything. Errors show a message, but callers
     * get no result.
     */
    private fun collectFieldValuesQuietly() {
        val strB = StringBuilder()
        try {
            val ll = findCachedView(R.id.detail_container) as LinearLayout
            for (i in fieldList!!.indices) {
                val fieldInfo = fieldList!![i]
                if (fieldInfo.getFieldType().equals("master", true)
                    || fieldInfo.getFieldType().equals("choice", true)
                ) {
                    val spinner = ll.findViewWithTag("spinner" + fieldInfo.getFieldId()) as Spinner
                    if (fieldInfo.isMandatory() && spinner.selectedItemPosition > 0) {
                        spinner.setSelection(0)
                    }

                    strB.append(fieldInfo.getFieldId())
                    strB.append("|")
                    strB.append((spinner.selectedItem as MasterItem).value)
                } else {
                    val tiet: EditText =
                        ll.findViewWithTag("FIELD" + fieldInfo.getFieldId()) as EditText
                    if (fieldList!![i].isMandatory()) {
                        if (tiet.getText().toString().length > 0)
                            tiet.setText("")
                    }
                    strB.append(fieldList!![i].getFieldId())
                    strB.append("|")
                    strB.append(tiet.text.toString())
                }
                strB.append("$")
            }
            val temp = strB.toString()
            fieldValues = temp.substring(0, strB.length - 1)
        } catch (e: Exception) {
            e.printStackTrace()
            showMessage(this, "Error Occured - Get Field Data", R.drawable.nperror)
        }
    }

    /**
     * Asks for the field list of the given service. If the "serid" extra was missing, serviceID is
     * still the empty initial value. parseFieldList builds the form from the reply.
     */
    private fun fetchFieldList(serviceID: String) {
        try {
            callWebService(
                "<REQTYPE>NPWAUGFL</REQTYPE><SID>" + serviceID + "</SID>",
                "NPWA_UBGetFieldList",
                "AppService.asmx",
                this,
                object : ResponseCallback {
                    override fun onPostExecute(jobj: JSONObject) {
                        parseFieldList(jobj)
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Runs two passes for each field. The check pass fails a mandatory spinner still at the
     * placeholder, or an empty text field whose ISPF is 1; for text fields the mandatory flag is
     * not used here. The build pass writes spinner values, the literal "1" for a text field with
     * ISAF 1, and typed text for the rest. Example: 101 (ISPF 1, "55") and 102 (ISAF 1, empty)
     * give "101|55$102|1".
     */
    private fun validateVerifyFields(): Boolean {

        val strB = StringBuilder()
        try {
            val ll = findCachedView(R.id.detail_container) as LinearLayout
            for (i in 0..fieldList!!.size - 1) {
                val fieldInfo = fieldList!!.get(i)
                if (fieldInfo.getFieldType().equals("master", true)
                    || fieldInfo.getFieldType().equals("choice", true)
                ) {
                    val spinner = ll.findViewWithTag("spinner" + fieldInfo.getFieldId()) as Spinner
                    val isVerify = fieldInfo.getIsPf()
                    if (fieldInfo.isMandatory() && spinner.selectedItemPosition == 0) {
                        val errorText = spinner.getChildAt(0) as TextView
                        errorText.error = "Please Select " + fieldInfo.getFieldName()
                        spinner.requestFocus()
                        return false
                    }


                } else {
                    val tiet: EditText =
                        ll.findViewWithTag("FIELD" + fieldList!!.get(i).getFieldId()) as EditText
                    val isVerify = fieldList!!.get(i).getIsPf()
                    if (isVerify == 1) {
                        if (tiet.text.toString().length <= 0) {
                            tiet.error = "Enter " + fieldInfo.getFieldName()
                            tiet.requestFocus()
                            return false
                        }
                    }
                }

                if (fieldInfo.getFieldType().equals("master", true)
                    || fieldInfo.getFieldType().equals("choice", true)
                ) {
                    val spinner = ll.findViewWithTag("spinner" + fieldInfo.getFieldId()) as Spinner

                    strB.append(fieldInfo.getFieldId())
                    strB.append("|")
                    strB.append(
                        (spinner.selectedItem as MasterItem).value
                    )
                } else {
                    val tiet: EditText =
                        ll.findViewWithTag("FIELD" + fieldList!!.get(i).getFieldId()) as EditText

                    // the amount field is sent as 1 for the verification request
                    val isVerify = fieldList!!.get(i).getIsAf()
                    if (isVerify == 1) {
                        strB.append(fieldList!!.get(i).getFieldId())
                        strB.append("|")
                        strB.append("1")
                    } else {
                        strB.append(fieldList!!.get(i).getFieldId())
                        strB.append("|")
                        strB.append(tiet.text.toString())
                    }
                }

                strB.append("$")
            }
            val temp = strB.toString()
            fieldValues = temp.substring(0, strB.length - 1)
        } catch (e: Exception) {
            e.printStackTrace()
            showMessage(this, "Error Occured - Get Field Data", R.drawable.nperror)
            return false
        }
        return true
    }

    /**
     * buildConfirmMessage runs first, which also copies the dialog total into the amount field.
     * Yes with selected options joins them, so ["100","50"] becomes "100,50", then collects the
     * fields and saves; sendPaymentRequest pays after the save succeeds. Yes without selections
     * collects the fields and pays directly. No does nothing.
     */
    private fun onBillConfirmClick(reqid: String, view: View) {
        buildConfirmMessage()

        val builder = AwesomeInfoDialog(this)
                .setTitle(AppConfig.getAppName())
                .setMessage(confirmMessage)
                .setColoredCircle(R.color.dialogInfoBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                .setCancelable(true)
        builder.setPositiveButtonText(getString(R.string.dialog_yes_button))
        builder.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
        builder.setPositiveButtonTextColor(R.color.white)
        builder.setNegativeButtonText(getString(R.string.dialog_no_button))
        builder.setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
        builder.setNegativeButtonTextColor(R.color.white)

        builder.setPositiveButtonClick(object : Closure {
                    override fun exec() {

                        // selected amount options are saved first, otherwise the bill is paid directly
                        if (selectedAmounts.size > 0) {

                            val strB = StringBuilder()
                            // A comma goes after every entry except the last, so a single
                            // selection is sent without a separator.
                            for (i in 0 until selectedAmounts.size) {
                                if (i != selectedAmounts.size - 1){
                                    strB.append(selectedAmounts[i])
                                        .append(",")
                                }else{
                                    strB.append(selectedAmounts[i])
                                }
                            }
                            val fsv = strB.toString()
                            // The fields must be collected before the save call, because
                            // sendPaymentRequest later reads fieldValues with `!!` to build the
                            // payment request.
                            if (collectFieldValues() == false)
                                return
                            callSaveOptionAmount(fsv, reqid)
                        }else{
                            try {
                                if (collectFieldValues() == false)
                                    return
                                else {

                                    // After a successful collect, fieldValues is not null, so `!!`
                                    // holds here, and the empty check shows the generic fill-all
                                    // message.
                                    if (fieldValues!!.isEmpty()) {

                                        showMessage(
                                            this@NPUtilityDetails,
                                            resources.getString(R.string.allfild),
                                            R.drawable.nperror
                                        )
                                        return

                                    } else {

                                        callWebService(
                                            "<REQTYPE>NPWAUBP</REQTYPE><SID>" + serviceId + "</SID><DATA>" + fieldValues!!.trim { it <= ' ' } + "</DATA><LAT>" + AppConfig.getLatitude() +
                                                    "</LAT><LONG>" + AppConfig.getLongitude() + "</LONG><GA>" + AppConfig.getGa() + "</GA>",
                                            "NPWA_UBBillPayment",
                                            "AppService.asmx",
                                            this@NPUtilityDetails,
                                            object : ResponseCallback {
                                                override fun onPostExecute(jobj: JSONObject) {
                                                    super.onPostExecute(jobj)
                                                    parsePaymentResponse(jobj)
                                                }
                                            })


                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()

                            }
                        }
                    }
                })
        builder.setNegativeButtonClick(object : Closure {
                    override fun exec() {
                    }
                })
        builder.show()
    }

    /**
     * Multiplies dp by the screen density and truncates the result. For example, 35dp at density
     * 2.75 gives 96.25, which becomes 96 pixels.
     */
    private fun dpToPx(dp: Float, context: Context): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            context.resources.displayMetrics
        ).toInt()
    }

    /**
     * Copies the dialog total into the amount field, then writes a header line and one
     * "name:value" line per field. Spinners show their option value, not the label. confirmMessage
     * is reassigned on every pass with the trailing newline dropped. An empty fieldList leaves it
     * at its previous value. It is reached only from the bill dialog, so tvtotalamt is already
     * bound.
     */
    fun buildConfirmMessage() {

        val strB = java.lang.StringBuilder()
        try {
            val ll = findCachedView(R.id.detail_container) as LinearLayout


            // getting bill field textview
            val tiet = ll.findViewWithTag(fieldTagId) as EditText
            // set the value of the textview
            tiet.setText(tvtotalamt.text.toString())

            strB.append("Please conform bill payment details")
            strB.append("\n")
            for (i in 0 until fieldList!!.size) {
                val fieldInfo = fieldList!![i]

                if (fieldInfo.getFieldType().equals("master", true)
                    || fieldInfo.getFieldType().equals("choice", true)
                ) {
                    val spinner = ll.findViewWithTag("spinner" + fieldInfo.getFieldId()) as Spinner
                    strB.append(fieldInfo.getFieldName())
                    strB.append(":")
                    strB.append((spinner.selectedItem as MasterItem).value)
                } else {
                    val tiet: EditText =
                        ll.findViewWithTag("FIELD" + fieldInfo.getFieldId()) as EditText
                    strB.append(fieldInfo.getFieldName())
                    strB.append(":")
                    strB.append(tiet.text.toString())
                }
                strB.append("\n")
                // For example, a single field gives "Please conform bill payment
                // details\nAmount:150.0".
                val temp = strB.toString()
                confirmMessage =
                        temp.substring(0, strB.length - 1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            showMessage(this, "Error Occured - Get Field Data", R.drawable.nperror)
        }
    }


    /**
     * The order is: set the layout, colour the action bar from AppConfig, read the extras, request
     * the field list, set the title, and wire both buttons. parseFieldList decides which button is
     * visible.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.np_utility_details)

        // set the color in action bar
        val color = Color.parseColor(AppConfig.getThemeColor())
        val colorDrawable = ColorDrawable(color)
        val actionbar = supportActionBar
        // The activity theme must provide an action bar, or this `!!` throws.
        actionbar!!.setBackgroundDrawable(colorDrawable)
        // value get from intent
        val intent = intent

        if (intent.hasExtra("serid")) {
            // If the extra exists but holds no string, `!!` throws. If the extra is absent,
            // serviceId stays at its initial value.
            serviceId = intent.getStringExtra("serid")!!
        }
        if (intent.hasExtra("pagenm")) {
            pageName = intent.getStringExtra("pagenm").toString()
        }
        if (intent.hasExtra("sernm")) {
            serviceName = intent.getStringExtra("sernm")!!
        }
        fetchFieldList(serviceId)
        actionbar.setTitle(serviceName)

        // The logo is hidden only when the page name exactly equals the otherutility string
        // resource.
        if (pageName == this.resources.getString(R.string.otherutility))
            (findCachedView(R.id.bbpslogo) as ImageView).visibility = View.GONE

        (findCachedView(R.id.npverify_btn) as Button).setOnClickListener {
                view ->
            onVerifyClick(view)
        }

        (findCachedView(R.id.nprecharge_btn) as Button).setOnClickListener {
                view ->
            onPayClick(view)
        }
    }

    /**
     * The first non-null findViewById result for an id is kept. A null result is not stored, so
     * the next call looks the id up again. Callers cast the result with `as`, which throws when
     * the view is absent.
     */
    fun findCachedView(id: Int): View? {
        val cache = viewCache
        var view = cache[id]
        if (view == null) {
            view = findViewById(id)
            if (view == null) return null
            cache[id] = view
        }
        return view
    }


    /**
     * Sets the total back to billAmount, then writes each selected amount into the total in turn,
     * so the last entry is what remains, not a sum. For example, billAmount "200" with selected
     * ["120","80"] leaves "80.0", and an extra of "5" makes the after-amount "85.0". An empty
     * selection shows "200.0" plus the extra. It needs the bill dialog to exist and billAmount to
     * parse as a number.
     */
    override fun onAmountsSelected(selected: ArrayList<String>) {

        var curncy = billAmount
        var holdError: Double = curncy.toDouble()
        tvtotalamt.setText(holdError.toString())
        var NewAmount: Double

        if (selected.size > 0) {
            for (i in 0 until selected.size) {
                var curncy = selected.get(i)
                var holdError: Double = curncy.toDouble()
                tvtotalamt.setText(holdError.toString())

                if (etamtrcff.text.toString().length > 0) {
                    NewAmount = etamtrcff.text.toString().toDouble() + tvtotalamt.text.toString().toDouble()
                    tvamtafterccf.setText(NewAmount.toString())
                }else if (etamtrcff.text.toString().length == 0) {
                    NewAmount = 0 + tvtotalamt.text.toString().toDouble()
                    tvamtafterccf.setText(NewAmount.toString())
                }
            }
        }else{
            if (etamtrcff.text.toString().length == 0) {
                NewAmount = 0 + tvtotalamt.text.toString().toDouble()
                tvamtafterccf.setText(NewAmount.toString())
            }else {
                NewAmount = etamtrcff.text.toString().toDouble() + tvtotalamt.text.toString().toDouble()
                tvamtafterccf.setText(NewAmount.toString())
            }

        }



        // The caller's list is stored as is, not copied, so later changes to it also show up here
        // when the confirm button joins the amounts.
        selectedAmounts = selected

    }

}
