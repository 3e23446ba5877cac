/*
 * Runs a fingerprint-authenticated Aadhaar payment form. Both action buttons start a device INFO
 * request. While bankPanelPending is true, the INFO result only reveals the bank panel; otherwise
 * it launches a CAPTURE intent built from the device's additional_info. handleCaptureResult
 * combines the returned PID_DATA with the form fields into Base64 JSON, which submitTransaction
 * posts after the user confirms, and the buttons of its result dialogs reset the shared form
 * fields and bankPanelPending. Asking for a receipt after a success calls fetchTransactionRecord.
 * Its reply goes through handleTransactionStatus to showReceipt, which renders HTML off screen and
 * prints it.
 */
package com.nornenix

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintManager
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TableLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatCheckBox

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.interfaces.StringRequestListener
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog

import com.nornenix.adapter.BankListAdapter
import com.nornenix.adapter.StatusSpinnerAdapter
import com.nornenix.callback.ResponseCallback
import com.nornenix.transaction.AppConfig
import com.nornenix.transaction.BankInfo

import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject
import com.nornenix.R.id as IdRes
import com.nornenix.R.layout as LayoutRes
import com.nornenix.R.string as StringRes
import com.nornenix.R.anim as AnimRes
import com.nornenix.R.drawable as DrawableRes
import com.nornenix.R.color as ColorIds
import com.nornenix.R.array as ArrayRes

/**
 * Overrides showProgressDialog and dismissProgressDialog from MainActivity. The fields below are
 * shared state read and written by the UI listeners, the activity-result handlers and the network
 * callbacks, so each stage depends on what the previous one left in them.
 */
class NPAdharpay : MainActivity() {

    /**
     * IIN of the chosen bank, sent as BIN in the transaction JSON. The bank-list click sets it
     * from BankInfo.iin, and the reset handlers in submitTransaction set it to 0.
     */
    var bin: Long = 608112
    /**
     * Name of the bank picked from the autocomplete list. buttonConfirm refuses to continue while
     * it is empty; it is sent as BNM and shown in the confirmation dialog.
     */
    var selectedBankName = ""
    /**
     * Whole-number amount parsed from etamt each time Confirm is pressed with a non-empty field;
     * sent as AMT.
     */
    var amount: Int = 0
    /**
     * Holds the PID_DATA returned by the capture app, then its HTML-encoded form once the capture
     * reports errcode 0. It is sent as RDCI and emptied by the reset handlers.
     */
    var NPRDCI = ""
    /**
     * Amount input bound in onCreate. The quick-amount views write into it and the reset handlers
     * clear it.
     */
    lateinit var etamt: EditText
    /**
     * Sent both as the Method field of the request JSON and as the &Method= query parameter of
     * submitTransaction. The reset handlers that touch it set it back to "5".
     */
    var method = "5"
    /**
     * Package that the INFO and CAPTURE intents are restricted to, set by the device-type spinner
     * through detailservice. It stays empty until a type above position 0 is selected.
     */
    var rdServicePackage = ""
    /**
     * Two-stage flag. While it is true, the next INFO result only reveals the bank panel and
     * clears the flag; while it is false, an INFO result starts fingerprint capture. Every reset
     * handler sets it back to true.
     */
    var bankPanelPending = true


    /**
     * Keeps the off-screen receipt WebView referenced from showReceipt until its page finishes
     * loading and has been sent to print.
     */
    private var webView: WebView? = null


    /**
     * Sends the given WebView's content to the system print service as a job named Document with
     * default attributes. Below KITKAT both the manager and the adapter are null, and nothing is
     * printed.
     */
    private fun printWebView(webView: WebView) {
        val printManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getSystemService(Context.PRINT_SERVICE) as PrintManager
        } else {
            null
        }

        // This form of createPrintDocumentAdapter needs LOLLIPOP (API 21). On KITKAT the adapter
        // without a job name is used.
        val printAdapter = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.createPrintDocumentAdapter("Document")
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.createPrintDocumentAdapter()
        } else {
            null
        }


        // The same version check guards the print call, so the two !! operators only run where
        // both values were created above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager!!.print("Document", printAdapter!!, PrintAttributes.Builder().build())

        }
    }

    /**
     * Builds the receipt HTML by inserting each argument unescaped into the template. It loads the
     * page into a new WebView that is never added to a layout, and prints once loading ends. A
     * null argument appears as the text null in the page. Callers pass trimmed server fields from
     * handleTransactionStatus.
     */
    private fun showReceipt(
        member: String?,
        transactionId: String?,
        transactionType: String?,
        transactionDate: String?,
        bankName: String?,
        customerNumber: String?,
        aadharNumber: String?,
        bankKey: String?,
        status: String?,
        amount: String?,
        customerConvenienceFees: String?,
        totalAmount: String?,
        availableBalanced: String?
    ) {
        // A new WebView is made per receipt. The field assignment keeps a reference to it while it
        // loads, since no view hierarchy holds it.
        val webView = WebView(this)
        this.webView = webView

        webView.webViewClient = object : WebViewClient() {
            // Printing waits for onPageFinished so the adapter sees the finished receipt page. The
            // field is then set to null, dropping the activity's reference to the WebView.
            override fun onPageFinished(view: WebView, url: String) {
                printWebView(view)
                this@NPAdharpay.webView = null
            }

            // Returning false lets the WebView itself load any URL it navigates to, instead of
            // handing it to another app.
            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String
            ): Boolean {
                return false
            }
        }


        // Row order in the template: member, transaction id (TRNID | ARNO), type, date, bank,
        // customer number, Aadhaar number, bank reference, available balance, status, amount, fee
        // and total. The logo is read from the app assets.
        val receiptData = """<!DOCTYPE html><html xmlns="http://www.w3.org/1999/xhtml"><head><title>AEPS</title><style type="text/css">body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif;}.auto-style2 {text-align: justify;}.auto-style4 {text-align: right;height: 2px;margin-top: 0px;}tr {border-bottom: 1px solid black;border-collapse: collapse;}​.newStyle1 {font-family: Georgia, "Times New Roman", Times, serif;}.newStyle2 {border-collapse: collapse;}</style></head><body ><table style="width: 500px; margin: 0px auto auto auto; border: none; height: 100px;"><tr><td style="border-bottom: none"><table ><tr><td class="auto-style2">&nbsp;</td><td class="auto-style2" id="baLogo" style="text-align:center;"><img alt="logo" longdesc="logo comp" src="file:///android_asset/images/aeps_logo.png" style="height:70px;width:auto;" /></td></tr></table></td></tr><tr><td><table style="width: 100%; padding: 3px 3px 3px 3px; border-top: none;margin-bottom: auto; border-radius: 10px 10px; height: 100px; align:center;"><tr><td colspan="4"><hr style="height:-12px"/></td></tr><tr><td class="newStyle2" colspan="1" style="font-family:5px;">Member</td><td class="auto-style2">:</td><td id="txtMember" colspan="1">$member</td></tr><tr><td colspan="4"><hr style="height: -12px" /></td></tr><tr><td class="newStyle2" colspan="1" style="font-family:5px;">Transaction ID</td><td class="auto-style2">:</td><td id="txtTrnID" colspan="1">$transactionId</td></tr><tr><td colspan="4"><hr style="height: -12px" /></td></tr><tr><td class="newStyle2" colspan="1" style="font-family:5px;">Transaction Type</td><td class="auto-style2">:</td><td id="txtTrnType">$transactionType</td></tr><tr><td colspan="4"><hr style="height: -12px" /></td></tr><tr><td class="newStyle2" colspan="1" style="font-family:5px;">Transaction Date</td><td class="auto-style2">:</td><td id="txtTrnDate">$transactionDate</td></tr><tr><td colspan="4"><hr style="height: -12px" /></td></tr><tr><td class="newStyle2" colspan="1" style="font-family:5px;">Bank Name</td><td class="auto-style2">:</td><td id="txtBankName" colspan="1">$bankName</td></tr><tr><td colspan="4"><hr style="height: -12px" /></td></tr><tr><td class="newStyle2" colspan="1" style="font-family:5px;">Customer No</td><td class="auto-style2">:</td ><td id="txtMobileNo" colspan="1">$customerNumber</td></tr><tr><td colspan="4"><hr style="height: -12px" /></td></tr><tr><td class="newStyle2" colspan="1" style="font-family:5px;">Aadhaar No</td><td class="auto-style2">:</td><td id="txtAadhaarNo" colspan="1">$aadharNumber</td></tr><tr><td colspan="4"><hr style="height: -12px" /></td></tr><tr><td class="newStyle2" colspan="1" style="font-family:5px;">Bank Ref No</td><td class="auto-style2">:</td><td id="txtBankRefNo" colspan="1">$bankKey</td></tr><tr><td colspan="4"><hr style="height: -12px" /></td></tr><tr><td class="newStyle2" colspan="1" style="font-family:5px;">Available Balance</td><td class="auto-style2">:</td><td id="txtBankRefNo" colspan="1">$availableBalanced</td></tr><tr><td colspan="4"><hr style="height: -12px" /></td></tr><tr><td class="newStyle2" colspan="1" style="font-family:5px;">Status</td><td class="auto-style2">:</td><td id="txtStatus">$status</td></tr><tr><td colspan="4"><hr style="height: -12px" /></td></tr><tr><td class="newStyle2" colspan="1" style="font-family:5px;">Amount</td><td class="auto-style2">:</td><td id="txtAmount">$amount</td></tr><tr><td colspan="4"><hr style="height: -12px" /></td></tr><tr><td class="newStyle2" colspan="1" style="font-family:5px;">Customer Convenience Fees</td><td class="auto-style2">:</td><td id="txtSCharge">$customerConvenienceFees</td></tr><tr><td colspan="4"><hr style="height: -12px" /></td></tr><tr><td class="newStyle2" colspan="1" style="font-family:5px;">Total amount</td><td class="auto-style2">:</td><td id="txtTotalAmount">$totalAmount</td></tr><tr><td colspan="4"><hr style="height: -12px" /></td></tr></table></td></tr><tr><td style="text-align: center" id="txtFooter"><font name="Times new Roman"> <span class="newStyle1">Thanks for your Business !</span> </font></td></tr></table></body></html>"""

        // Null base URL and null history URL; the HTML is passed as data with UTF-8 encoding.
        webView.loadDataWithBaseURL(
            null,
            receiptData,
            "text/HTML",
            "UTF-8",
            null
        )
    }


    /**
     * Replaced by a new ProgressDialog on every showProgressDialog call. Because it is lateinit,
     * dismissProgressDialog needs showProgressDialog to have run at least once before it.
     */
    lateinit var NPpleaseWaitDialog: ProgressDialog
    /**
     * Adapter over bankInfos, created by loadBankList only when at least one bank arrives. The
     * bank click listener dereferences it with !!.
     */
    var bankListAdapter: BankListAdapter? = null
    /**
     * Shows a non-cancellable, indeterminate dialog with the npprogress_dialog layout on a
     * transparent window, so only the custom layout is visible. It stays up until
     * dismissProgressDialog. loadBankList and submitTransaction call it before each request.
     */
    override fun showProgressDialog(context: Context) {
        try {
            NPpleaseWaitDialog = ProgressDialog(context)
            // show() comes before setContentView so that the custom layout replaces the view
            // ProgressDialog sets up when it is first shown.
            NPpleaseWaitDialog.show()

            val colorDrawable = ColorDrawable(Color.TRANSPARENT)
            NPpleaseWaitDialog.window?.setBackgroundDrawable(colorDrawable)
            NPpleaseWaitDialog.setContentView(LayoutRes.npprogress_dialog)
            NPpleaseWaitDialog.isIndeterminate = true
            NPpleaseWaitDialog.setCancelable(false)
            NPpleaseWaitDialog.setCanceledOnTouchOutside(false)
        } catch (e: ClassCastException) {
            e.printStackTrace()
            showMessage(
                context,
                context.resources.getString(StringRes.nperror_occured),
                DrawableRes.nperror
            )
        }
    }

    /**
     * Dismisses only while the dialog is showing, so a second call in a row does nothing.
     */
    override fun dismissProgressDialog() {
        if (NPpleaseWaitDialog.isShowing) {
            NPpleaseWaitDialog.dismiss()
        }
    }

    /**
     * Request codes that onActivityResult uses to route the INFO result to handleServiceInfoResult
     * and the CAPTURE result to handleCaptureResult.
     */
    private val discoveryRequestCode = 7006
    private val captureRequestCode = 7000

    /**
     * Device-type labels shown by the spinner, loaded from NPRDserviceType in onCreate. Position 0
     * counts as no selection everywhere it is checked.
     */
    private var serviceTypes = ArrayList<String>()
    /**
     * Handles the INFO result. Info text containing NOTREADY shows the nprdservicestatus message,
     * and an empty text shows nprdservicestatusother. Otherwise, the first stage reveals the bank
     * panel and returns, while the second stage builds PID options from the device's
     * additional_info and launches CAPTURE with captureRequestCode. A result without extras gives
     * a toast.
     */
    private fun handleServiceInfoResult(rdServiceInfo: Intent) {
        val rdServiceData: Bundle? = rdServiceInfo.extras
        if (rdServiceData != null) {

            var s: String? = rdServiceData.getString("RD_SERVICE_INFO", "")
            var dpID = ""
            if (s != null) {

                if (s.contains("NOTREADY")) {
                    showMessage(
                        this,
                        getString(StringRes.nprdservicestatus),
                        DrawableRes.nperror
                    )
                } else {
                    s = rdServiceData.getString("RD_SERVICE_INFO", "")
                    if (s != null && s != "" && s.isNotEmpty()) {
                        // While the flag is set, this branch always returns, so capture never
                        // starts in the first stage. The panel opens, and the flag clears, only if
                        // the panel is still hidden and at least one bank was loaded. With no
                        // banks, each INFO result lands here again.
                        if (bankPanelPending) {
                            if (findViewById<LinearLayout>(IdRes.llbank).visibility == View.GONE && bankInfos.size > 0) {
                                findViewById<Button>(IdRes.npaepsaddmoney_btn).visibility = View.GONE
                                findViewById<Button>(IdRes.buttonConfirm).visibility = View.VISIBLE
                                findViewById<LinearLayout>(IdRes.llbank).visibility = View.VISIBLE
                                bankPanelPending = false
                            }
                            return
                        }
                        try {
                            val vPackage = rdServicePackage
                            // CAPTURE targets the same package that answered INFO, so capture runs
                            // with the device type chosen in the spinner.
                            val captureIntent = Intent("in.gov.uidai.rdservice.fp.CAPTURE")
                            captureIntent.setPackage(vPackage)
                            try {

                                // dpID stays empty when DEVICE_INFO has no additional_info
                                // element, and CustOpts is then sent empty.
                                val devinfo: String = rdServiceData.getString("DEVICE_INFO", "")
                                if (devinfo.contains("<additional_info>")) {
                                    try {
                                        // 17 is the length of the opening tag <additional_info>,
                                        // so this keeps everything after it. For example,
                                        // <x><additional_info>AB</additional_info></x> gives
                                        // AB</additional_info></x>, which the next step cuts to
                                        // AB.
                                        var opt =
                                            devinfo.substring(devinfo.indexOf("<additional_info>") + 17)
                                        // Without a closing tag, indexOf returns -1 and substring
                                        // throws. The exception is caught, and opt keeps
                                        // everything after the opening tag.
                                        try {
                                            opt =
                                                opt.substring(0, opt.indexOf("</additional_info>"))
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                        dpID = opt
                                    } catch (e: Exception) {
                                        dpID = devinfo
                                        e.printStackTrace()
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            // Requests one fingerprint (fCount 1) with a 20000 ms timeout, passing
                            // dpID inside CustOpts.
                            captureIntent.putExtra(
                                "PID_OPTIONS",
                                "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"20000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/><CustOpts>$dpID</CustOpts></PidOptions>"
                            )
                            // The chooser lets the user pick the handling app. Its result returns
                            // to onActivityResult under captureRequestCode.
                            startActivityForResult(
                                Intent.createChooser(
                                    captureIntent,
                                    "Select app for fingerprint capture"
                                ),
                                captureRequestCode
                            )

                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    } else {

                        showMessage(
                            this,
                            getString(StringRes.nprdservicestatusother),
                            DrawableRes.nperror
                        )

                    }
                }

            }

        } else {
            // Reached when the INFO result carries no extras bundle.
            Toast.makeText(this, "b null ", Toast.LENGTH_LONG).show()
        }
    }


    /**
     * Binds the form. It themes the action bar, maps device types to packages, restores the saved
     * device type, wires the bank list, the spinner, both action buttons and the quick-amount
     * views, then starts loading banks. Both buttons only start INFO; the state of
     * bankPanelPending when each INFO result arrives decides whether the bank panel opens or
     * capture starts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.np_aeps)
        // themeColor must return a string that Color.parseColor accepts, such as #RRGGBB;
        // otherwise parseColor throws IllegalArgumentException and onCreate fails.
        val t = AppConfig.themeColor()

        val c = Color.parseColor(t)
        val cd = ColorDrawable(c)

        val ac = supportActionBar!!
        ac.setBackgroundDrawable(cd)

        val etNumber = findViewById<EditText>(IdRes.npet_walletmobile)
        etamt = findViewById<EditText>(IdRes.npet_walletamount)


        // Maps each device-type label to the package at the same index, so NPRDservicePackage
        // needs at least as many entries as NPRDserviceType.
        val detailservice: HashMap<String, String> = HashMap()
        var rdservicepackage = resources.getStringArray(ArrayRes.NPRDservicePackage)
        val rdservicetype = resources.getStringArray(ArrayRes.NPRDserviceType)
        serviceTypes = ArrayList(listOf(*rdservicetype))
        val statustList = ArrayList(listOf(*resources.getStringArray(ArrayRes.np_statusttOption)))
        statustList.remove("All Type")
        val count = rdservicetype.size
        for (i in 0 until count) {
            detailservice.put(rdservicetype.get(i), rdservicepackage.get(i))
        }


        val itemsAdapter = StatusSpinnerAdapter(
            this,
            LayoutRes.np_listview_raw,
            IdRes.desc,
            serviceTypes
        )
        val sapinnerOption = findViewById<Spinner>(IdRes.npserviceOption)
        sapinnerOption.adapter = itemsAdapter
        findViewById<Spinner>(IdRes.sp_trntype).visibility = View.GONE
        findViewById<TableLayout>(IdRes.cardTable2).visibility= View.GONE

        // Restores the device type saved by the spinner below.
        for (i in rdservicepackage.indices) {
            // The saved value is a package name, and its index in the package array is used as the
            // spinner position. That lines up with the labels because the map pairs both arrays
            // index by index. No match leaves the default selection.
            if (getPreferences(Context.MODE_PRIVATE).getString(
                    getString(StringRes.np_selectedservies),
                    ""
                ).equals(rdservicepackage[i].toString())
            ) {
                findViewById<Spinner>(IdRes.npserviceOption).setSelection(i)
            }
        }

        val bankList: AutoCompleteTextView = findViewById(IdRes.bankList)
        // Clicking a suggestion stores its IIN and name and echoes the name in bankList and
        // txnbank. An item without a name, or an empty adapter, clears both text fields but leaves
        // bin and selectedBankName unchanged.
        bankList.onItemClickListener =
            AdapterView.OnItemClickListener { _: AdapterView<*>?, _: View?, i: Int, _: Long ->
                if (bankListAdapter!!.count > 0) {
                    val bankName = bankListAdapter!!.getItem(i)!!
                    if (bankName.bankName != null) {
                        bin = bankName.iin
                        selectedBankName = bankName.bankName
                        findViewById<AutoCompleteTextView>(IdRes.bankList).setText(selectedBankName)
                        findViewById<TextView>(IdRes.txnbank).setText(selectedBankName)
                    } else {
                        findViewById<AutoCompleteTextView>(IdRes.bankList).setText("")
                        findViewById<TextView>(IdRes.txnbank).setText("")
                    }
                } else {
                    findViewById<AutoCompleteTextView>(IdRes.bankList).setText("")
                    findViewById<TextView>(IdRes.txnbank).setText("")
                }
            }

        // A selection at position 1 or above looks up its package, stores it in rdServicePackage
        // and saves it in activity preferences for the restore loop above. Position 0 only clears
        // txnbank and leaves rdServicePackage as it was. setSelection(0) in the reset handlers can
        // land here.
        findViewById<Spinner>(IdRes.npserviceOption).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parentView: AdapterView<*>?,
                    selectedItemView: View?,
                    position: Int,
                    id: Long
                ) {
                    if (position > 0) {
                        val Dpattern =
                            findViewById<Spinner>(IdRes.npserviceOption).selectedItem.toString()
                        // The !! relies on every spinner label having a package, which the mapping
                        // loop gives each label.
                        rdServicePackage = detailservice[Dpattern]!!

                        val sharedPrefs: SharedPreferences =
                            getPreferences(Context.MODE_PRIVATE) ?: return
                        with(sharedPrefs.edit())
                        {
                            putString(
                                getString(StringRes.np_selectedservies),
                                rdServicePackage
                            )
                            apply()
                        }
                    } else {
                        findViewById<TextView>(IdRes.txnbank).setText("")
                    }
                }

                override fun onNothingSelected(parentView: AdapterView<*>?) {

                }
            }

        // Second-stage submit. It checks, in order: Aadhaar present, device type chosen, amount
        // present, bank chosen, mobile exactly 10 characters, agent consent and customer consent.
        // The first failing check shows its message and stops. Once the bank panel has opened,
        // bankPanelPending is false, so the INFO result started here leads to capture.
        findViewById<Button>(IdRes.buttonConfirm).setOnClickListener {
            val amtLength = etamt.text.toString().length
            if (amtLength > 0) {
                // Parsed before validation, so amount already holds the field's value when
                // handleCaptureResult builds the request. An empty field leaves the previous
                // amount in place.
                amount = etamt.text.toString().toInt()
            }
            val length1 = findViewById<EditText>(IdRes.npet_uid).text.toString().length
            if (length1 == 0) {
                showMessage(this, resources.getString(StringRes.plsenteraaharno), DrawableRes.nperror)
                findViewById<EditText>(IdRes.npet_uid).requestFocus()
            } else if (findViewById<Spinner>(IdRes.npserviceOption).selectedItemPosition == 0) {
                showMessage(this,"Please Select Device Type", DrawableRes.nperror)
                findViewById<Spinner>(IdRes.npserviceOption).requestFocus()
            } else if (amtLength == 0) {
                showMessage(this, resources.getString(StringRes.npplsenteramnt), DrawableRes.nperror)
                etamt.requestFocus()
            } else if (selectedBankName.isEmpty()) {
                showMessage(this, "Please Select Bank", DrawableRes.nperror)
                findViewById<AutoCompleteTextView>(IdRes.bankList).requestFocus()
            } else if (findViewById<EditText>(IdRes.npet_mobile).text.toString().length == 10) {
                if (!findViewById<AppCompatCheckBox>(IdRes.chkAgentConsent).isChecked) {
                    showMessage(this,"Please Accept Agent Consent.", DrawableRes.nperror)
                } else if (!findViewById<AppCompatCheckBox>(IdRes.chkCustomerConsent).isChecked) {
                    showMessage(this, "Please Accept Customer Consent.",DrawableRes.nperror)
                } else {
                    try {
                        val vPackage = rdServicePackage
                        val intent = Intent("in.gov.uidai.rdservice.fp.INFO")
                        intent.setPackage(vPackage)
                        startActivityForResult(
                            Intent.createChooser(
                                intent,
                                "Select app for fingerprint capture"
                            ),
                            discoveryRequestCode
                        )
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                showMessage(
                    this, resources.getString(StringRes.plsentermobileno),
                    DrawableRes.nperror
                )
                findViewById<EditText>(IdRes.npet_uid).requestFocus()
            }
        }


        // Each quick-amount view writes a preset amount string resource into etamt. The preset for
        // each view is whichever resource its call names.
        findViewById<TextView>(IdRes.fivehundred).setOnClickListener {
            etamt!!.setText(resources.getString(StringRes._500))
        }
        findViewById<TextView>(IdRes.thousand).setOnClickListener {
            etamt!!.setText(resources.getString(StringRes._1500))
        }
        findViewById<TextView>(IdRes.hundred).setOnClickListener {
            etamt!!.setText(resources.getString(StringRes._1000))
        }
        findViewById<TextView>(IdRes.txt_twothousand).setOnClickListener {
            etamt!!.setText(resources.getString(StringRes._2000))
        }
        findViewById<TextView>(IdRes.txt_threethousand).setOnClickListener {
            etamt!!.setText(resources.getString(StringRes._3000))
        }
        findViewById<TextView>(IdRes.txt_fivethousand).setOnClickListener {
            etamt!!.setText(resources.getString(StringRes._5000))
        }

        // Bank loading starts as soon as the screen is created, with Method=1 and an empty body;
        // bankInfos fills asynchronously.
        loadBankList("&Method=1","")
        // First-stage submit. It checks for an Aadhaar number, a 10-character mobile, a chosen
        // device type and a non-empty bank list, then starts INFO. While bankPanelPending is true,
        // that result only opens the bank panel.
        findViewById<Button>(IdRes.npaepsaddmoney_btn).setOnClickListener {
            val length1 = findViewById<EditText>(IdRes.npet_uid).text.toString().length
            if (length1 == 0) {
                showMessage(this, resources.getString(StringRes.plsenteraaharno), DrawableRes.nperror)
                findViewById<EditText>(IdRes.npet_uid).requestFocus()
            } else if (findViewById<EditText>(IdRes.npet_mobile).text.toString().length == 10) {
                if (findViewById<Spinner>(IdRes.npserviceOption).selectedItemPosition == 0) {
                    showMessage(this,"Please Select Device Type", DrawableRes.nperror)
                    findViewById<Spinner>(IdRes.npserviceOption).requestFocus()
                }
                else if (bankInfos.size == 0) {
                    showMessage(this,"Bank List is Not Found Please Try After Some time", DrawableRes.nperror)
                    findViewById<Spinner>(IdRes.npserviceOption).requestFocus()
                } else {
                    try {
                        val vPackage = rdServicePackage
                        val intent = Intent("in.gov.uidai.rdservice.fp.INFO")
                        intent.setPackage(vPackage)
                        startActivityForResult(
                            Intent.createChooser(
                                intent,
                                "Select app for fingerprint capture"
                            ),
                            discoveryRequestCode
                        )
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                showMessage(this, resources.getString(StringRes.plsentermobileno), DrawableRes.nperror)
                findViewById<EditText>(IdRes.npet_uid).requestFocus()
            }
        }
    }


    /**
     * On RESULT_OK, routes the result by request code and ignores a null Intent. Any other result
     * code shows a failure message chosen by request code, with a generic one for unknown codes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {

            when (requestCode) {
                captureRequestCode -> {
                    if (data == null) {
                        return
                    }
                    handleCaptureResult(data)
                }
                discoveryRequestCode -> {
                    if (data == null) {
                        return
                    }
                    this.handleServiceInfoResult(data)
                }
            }
        } else {

            if (requestCode == captureRequestCode) {
                showMessage(
                    this,
                    "Fingerprint capture failed! , please try again",
                    DrawableRes.nperror
                )
            } else if (requestCode == discoveryRequestCode) {
                showMessage(
                    this,
                    "Service Discovery Failed! , please try again",
                    DrawableRes.nperror
                )
            } else showMessage(
                this,
                "Something went wrong! , please try again",
                DrawableRes.nperror
            )

        }
    }


    /**
     * Turns a transaction-record reply into a receipt. STCODE 0 with an object STMSG builds the
     * receipt; STCODE 0 with a string STMSG, or any other code, shows STMSG as an error. A missing
     * key or an unparsable number throws inside the try, is logged, and nothing is shown.
     */
    private fun handleTransactionStatus(rawResponse: JSONObject) {
        try {
            if (rawResponse.getInt("STCODE") == 0) {
                /* success code */
                if (rawResponse["STMSG"] is JSONObject) {
                    val stmsg = rawResponse.getJSONObject("STMSG")
                    // AMT and CCF are parsed as Double for the total. For example, AMT "500" and
                    // CCF "10" give 510.0, printed as "510.0", while the Amount row keeps AMT's
                    // text as received.
                    val amout = stmsg.getString("AMT").toDouble()
                    val scharge = stmsg.getString("CCF")
                    val totalAmount = amout + scharge.toDouble()
                    val member = stmsg.getString("FRNM").trim()
                    val TRN = stmsg.getString("TRNID").trim()
                    val arn = stmsg.getString("ARNO").trim()
                    // The receipt's transaction id joins both ids, e.g. TRNID T1 and ARNO A9 give
                    // "T1 | A9".
                    val trnID = "$TRN | $arn"
                    val trnTYP = stmsg.getString("TRNTYP").trim()
                    val trnDATE = stmsg.getString("TRNDATE").trim()
                    val bankNAME = stmsg.getString("BKNM").trim()
                    val cst = stmsg.getString("CMOBNO").trim()
                    val aadhar = stmsg.getString("UIDVID").trim()
                    val bankREF = stmsg.getString("BRNO").trim()
                    val status = stmsg.getString("STATUS").trim()
                    val amt = stmsg.getString("AMT").trim()
                    val sch = stmsg.getString("CCF").trim()
                    val totalamt = totalAmount.toString()
                    val abl = stmsg.getString("ABL").trim()
                    showReceipt(member, trnID, trnTYP, trnDATE, bankNAME, cst, aadhar, bankREF, status, amt, sch, totalamt, abl)
                } else {
                    showMessage(
                        this,
                        rawResponse.getString("STMSG"),
                        DrawableRes.nperror
                    )
                }
            } else {
                showMessage(this, rawResponse.getString("STMSG"), DrawableRes.nperror)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks the web service for the stored record of one transaction id via callWebService, with
     * request type NPWAAEPSTRD and method NPWA_AEPSTrnRecData on AppService.asmx. The JSON reply
     * goes to handleTransactionStatus. The success dialog's Yes button calls it.
     */
    private fun fetchTransactionRecord(tid: String) {
        callWebService(
            "<REQTYPE>NPWAAEPSTRD</REQTYPE><TID>$tid</TID>",
            "NPWA_AEPSTrnRecData",
            "AppService.asmx",
            this,
            object : ResponseCallback {
                override fun onResponse(rawResponse: JSONObject) {
                    super.onResponse(rawResponse)
                    handleTransactionStatus(rawResponse)
                }
            }
        )
    }


    /**
     * Banks loaded by loadBankList. Each successful response appends to it, and nothing here
     * clears it. Its size gates the bank panel in handleServiceInfoResult and the first-stage
     * button.
     */
    val bankInfos = ArrayList<BankInfo>()
    /**
     * Posts to the bank-list endpoint with parms appended to the query and b as a string body. A
     * reply starting with [ is read as an array of objects with IIN and BankName, and the adapter
     * is attached when any bank exists. Any other reply is shown as a message.
     */
    private fun loadBankList(parms:String,b:String) {
        showProgressDialog(this)
        val url = "https://api.service.example/NPWAPI/AEPS1Service.ashx?"+parms
        val request = AndroidNetworking.post(url)
        request.setPriority(Priority.MEDIUM)
        request.addStringBody(b)
        request.build().getAsString(object : StringRequestListener {
            override fun onResponse(sRresponse: String) {

                // Only a JSON array counts as a bank list. An element missing IIN or BankName
                // makes getLong or getString throw JSONException.
                if (sRresponse.startsWith("[")) {
                    val responseObj = JSONArray(sRresponse)
                    for (i in 0 until responseObj.length()) {
                        val jsonObject = responseObj.getJSONObject(i)
                        val bankInfo = BankInfo()
                        bankInfo.iin = jsonObject.getLong("IIN")
                        bankInfo.bankName = jsonObject.getString("BankName")
                        bankInfos.add(bankInfo)
                    }
                    if (bankInfos.size > 0) {

                        bankListAdapter = BankListAdapter(
                            this@NPAdharpay,
                            LayoutRes.np_listview_raw,
                            bankInfos
                        )
                        findViewById<AutoCompleteTextView>(IdRes.bankList).setAdapter(bankListAdapter)
                    }
                } else {

                    showMessage(
                        this@NPAdharpay,
                        sRresponse,
                        DrawableRes.nperror
                    )
                }
                // Dismissed after parsing and any adapter change, so the dialog stays up through
                // the response handling.
                dismissProgressDialog()
            }

            override fun onError(error: com.androidnetworking.error.ANError) {
                dismissProgressDialog()
                showMessage(this@NPAdharpay,error.toString(),DrawableRes.nperror)
            }
        })
    }


    /**
     * Encodes the string's UTF-8 bytes (Kotlin's default for toByteArray) with Base64.DEFAULT,
     * which wraps long output and ends with a newline; "abc" gives "YWJj\n". Despite the nullable
     * return type, it never returns null.
     */
    fun encodeBase64(encodeMe: String): String? {
        val data = encodeMe.toByteArray()
        return Base64.encodeToString(data, Base64.DEFAULT)
    }

    /**
     * Posts the Base64 request as the CData form field, with params appended to the query, then
     * branches on the reply text. Non-JSON text, an Error value, or JSON with neither Success nor
     * Error each show a dialog whose OK button resets the form. A Success value shows a dialog
     * whose buttons both reset it, with Yes also fetching the receipt. Network errors only show a
     * message.
     */
    private fun submitTransaction(params:String,body:String) {
        showProgressDialog(this)
        val url = "https://api.service.example/NPWAPIWH/AEPS1Service.ashx?" + params
        val request = AndroidNetworking.post(url)
        request.setPriority(Priority.MEDIUM)
        request.setContentType("application/text")
        request.addBodyParameter("CData", body)
        request.build().getAsString(object : StringRequestListener {
            override fun onResponse(sRresponse: String) {
                // Replies starting with { are parsed as JSON; anything else is shown verbatim in
                // the last branch.
                if (sRresponse.startsWith("{")) {
                    dismissProgressDialog()
                    val response = JSONObject(sRresponse)

                    if (response.has("Success")) {
                        // The string "null" counts as absent, since org.json's getString returns
                        // "null" for a JSON null value.
                        if (response.getString("Success") != "null") {
                            val dialog =
                                AwesomeInfoDialog(this@NPAdharpay)
                            dialog.setTitle(AppConfig.dialogTitle())
                            dialog.setMessage(response.getString("Success") + "\n DO you want reciept ?")
                            dialog.setColoredCircle(ColorIds.dialogSuccessBackgroundColor)
                            dialog.setDialogIconAndColor(DrawableRes.ic_success, ColorIds.white)
                            dialog.setCancelable(true)
                            dialog.setPositiveButtonText(getString(StringRes.dialog_yes_button))
                            dialog.setNegativeButtonText(getString(StringRes.dialog_no_button))
                            dialog.setNegativeButtonbackgroundColor(ColorIds.dialogInfoBackgroundColor)
                            dialog.setPositiveButtonbackgroundColor(ColorIds.dialogInfoBackgroundColor)
                            dialog.setPositiveButtonTextColor(ColorIds.white)
                            dialog.setNegativeButtonTextColor(ColorIds.white)
                            dialog.setPositiveButtonClick{
                                // Without TrnID, the receipt request is skipped, but the reset
                                // below still runs.
                                if (response.has("TrnID")) {
                                    val id = response.getString("TrnID")

                                        fetchTransactionRecord(id)

                                }

                                // The reset returns the form to its first stage. It restores the
                                // add-money button, hides Confirm and the bank panel, and clears
                                // the inputs, bank, amount and captured data. It selects no device
                                // type and sets bankPanelPending, so the next INFO result opens
                                // the bank panel again.
                                method = "5"
                                etamt.setText("")
                                findViewById<Button>(IdRes.npaepsaddmoney_btn).visibility = View.VISIBLE
                                findViewById<Button>(IdRes.buttonConfirm).visibility = View.GONE
                                findViewById<EditText>(IdRes.npet_uid).setText("")
                                findViewById<AutoCompleteTextView>(IdRes.bankList).setText("")
                                selectedBankName = ""
                                bin = 0
                                amount = 0
                                NPRDCI = ""
                                // After a success both consent boxes are cleared; the error
                                // paths leave them as they were.
                                findViewById<AppCompatCheckBox>(IdRes.chkAgentConsent).isChecked = false
                                findViewById<AppCompatCheckBox>(IdRes.chkCustomerConsent).isChecked = false
                                findViewById<EditText>(IdRes.npet_mobile).setText("")
                                findViewById<Spinner>(IdRes.npserviceOption).setSelection(0)
                                findViewById<LinearLayout>(IdRes.llbank).visibility = View.GONE
                                findViewById<EditText>(IdRes.npet_uid).requestFocus()
                                bankPanelPending = true
                            }
                            // No skips the receipt and performs the same reset, but leaves method
                            // as it is.
                            dialog.setNegativeButtonClick{
                                etamt.setText("")
                                findViewById<Button>(IdRes.npaepsaddmoney_btn).visibility = View.VISIBLE
                                findViewById<Button>(IdRes.buttonConfirm).visibility = View.GONE
                                findViewById<EditText>(IdRes.npet_uid).setText("")
                                findViewById<AutoCompleteTextView>(IdRes.bankList).setText("")
                                selectedBankName = ""
                                bin = 0
                                amount = 0
                                NPRDCI = ""
                                findViewById<AppCompatCheckBox>(IdRes.chkAgentConsent).isChecked = false
                                findViewById<AppCompatCheckBox>(IdRes.chkCustomerConsent).isChecked = false
                                findViewById<EditText>(IdRes.npet_mobile).setText("")
                                findViewById<Spinner>(IdRes.npserviceOption).setSelection(0)
                                findViewById<LinearLayout>(IdRes.llbank).visibility = View.GONE
                                findViewById<EditText>(IdRes.npet_uid).requestFocus()
                                bankPanelPending = true
                            }
                            dialog.show()
                        } else {
                            // Success is present but "null". An Error value other than "null" gets
                            // an error dialog; otherwise nothing is shown and the form keeps its
                            // state.
                            if (response.has("Error")) {
                                if (response.getString("Error") != "null") {
                                    val dialog =
                                        AwesomeInfoDialog(this@NPAdharpay)
                                    dialog.setTitle(AppConfig.dialogTitle())
                                    dialog.setMessage(response.getString("Error"))
                                    dialog.setColoredCircle(ColorIds.dialogErrorBackgroundColor)
                                    dialog.setDialogIconAndColor(DrawableRes.ic_dialog_error, ColorIds.white)
                                    dialog.setCancelable(true)
                                    dialog.setPositiveButtonText(getString(StringRes.dialog_ok_button))
                                    dialog.setPositiveButtonbackgroundColor(ColorIds.dialogErrorBackgroundColor)
                                    dialog.setPositiveButtonTextColor(ColorIds.white)
                                    // Same reset as the success path, except the consent boxes
                                    // stay checked.
                                    dialog.setPositiveButtonClick{
                                        method = "5"
                                        etamt.setText("")
                                        findViewById<Button>(IdRes.npaepsaddmoney_btn).visibility = View.VISIBLE
                                        findViewById<Button>(IdRes.buttonConfirm).visibility = View.GONE
                                        findViewById<EditText>(IdRes.npet_uid).setText("")
                                        findViewById<EditText>(IdRes.npet_mobile).setText("")
                                        findViewById<AutoCompleteTextView>(IdRes.bankList).setText("")
                                        selectedBankName = ""
                                        bin = 0
                                        amount = 0
                                        NPRDCI = ""
                                        findViewById<EditText>(IdRes.npet_mobile).setText("")
                                        findViewById<Spinner>(IdRes.npserviceOption).setSelection(0)
                                        findViewById<LinearLayout>(IdRes.llbank).visibility = View.GONE
                                        findViewById<EditText>(IdRes.npet_uid).requestFocus()
                                        bankPanelPending = true
                                    }
                                    dialog.show()
                                }
                            }
                        }
                    } else {
                        // No Success key. An Error other than "null" gets an error dialog, a
                        // missing Error key falls through to the info dialog below, and an Error
                        // of "null" shows nothing.
                        if (response.has("Error")) {
                            if (response.getString("Error") != "null") {
                                val dialog =
                                    AwesomeInfoDialog(this@NPAdharpay)
                                dialog.setTitle(AppConfig.dialogTitle())
                                dialog.setMessage(response.getString("Error"))
                                dialog.setColoredCircle(ColorIds.dialogErrorBackgroundColor)
                                dialog.setDialogIconAndColor(DrawableRes.ic_dialog_error, ColorIds.white)
                                dialog.setCancelable(true)
                                dialog.setPositiveButtonText(getString(StringRes.dialog_ok_button))
                                dialog.setPositiveButtonbackgroundColor(ColorIds.dialogErrorBackgroundColor)
                                dialog.setPositiveButtonTextColor(ColorIds.white)
                                dialog.setPositiveButtonClick{
                                    etamt.setText("")
                                    findViewById<Button>(IdRes.npaepsaddmoney_btn).visibility = View.VISIBLE
                                    findViewById<Button>(IdRes.buttonConfirm).visibility = View.GONE
                                    findViewById<EditText>(IdRes.npet_uid).setText("")
                                    findViewById<EditText>(IdRes.npet_mobile).setText("")
                                    findViewById<AutoCompleteTextView>(IdRes.bankList).setText("")
                                    selectedBankName = ""
                                    bin = 0
                                    amount = 0
                                    NPRDCI = ""
                                    findViewById<EditText>(IdRes.npet_mobile).setText("")
                                    findViewById<Spinner>(IdRes.npserviceOption).setSelection(0)
                                    findViewById<LinearLayout>(IdRes.llbank).visibility = View.GONE
                                    findViewById<EditText>(IdRes.npet_uid).requestFocus()
                                    bankPanelPending = true
                                }
                                dialog.show()
                            }
                        } else {
                            // Shows the raw JSON with every brace removed, e.g. {"Msg":"Done"}
                            // becomes "Msg":"Done".
                            var message =
                                sRresponse.replace("{", "")
                            message = message.replace("}", "")
                            val dialog =
                                AwesomeInfoDialog(this@NPAdharpay)
                            dialog.setTitle(AppConfig.dialogTitle())
                            dialog.setMessage(message)
                            dialog.setColoredCircle(ColorIds.dialogInfoBackgroundColor)
                            dialog.setDialogIconAndColor(DrawableRes.ic_dialog_info, ColorIds.white)
                            dialog.setCancelable(true)
                            dialog.setPositiveButtonText(getString(StringRes.dialog_ok_button))
                            dialog.setPositiveButtonbackgroundColor(ColorIds.dialogInfoBackgroundColor)
                            dialog.setPositiveButtonTextColor(ColorIds.white)
                            dialog.setPositiveButtonClick{
                                etamt.setText("")
                                findViewById<Button>(IdRes.npaepsaddmoney_btn).visibility = View.VISIBLE
                                findViewById<Button>(IdRes.buttonConfirm).visibility = View.GONE
                                findViewById<EditText>(IdRes.npet_uid).setText("")
                                findViewById<EditText>(IdRes.npet_mobile).setText("")
                                findViewById<AutoCompleteTextView>(IdRes.bankList).setText("")
                                selectedBankName = ""
                                bin = 0
                                amount = 0
                                NPRDCI = ""
                                findViewById<EditText>(IdRes.npet_mobile).setText("")
                                findViewById<Spinner>(IdRes.npserviceOption).setSelection(0)
                                findViewById<LinearLayout>(IdRes.llbank).visibility = View.GONE
                                findViewById<EditText>(IdRes.npet_uid).requestFocus()
                                bankPanelPending = true
                            }
                            dialog.show()
                        }
                    }
                } else {
                    // Non-JSON text is shown unchanged. OK resets the form without touching
                    // method.
                    dismissProgressDialog()
                    val dialog = AwesomeInfoDialog(this@NPAdharpay)
                    dialog.setTitle(AppConfig.dialogTitle())
                    dialog.setMessage(sRresponse)
                    dialog.setColoredCircle(ColorIds.dialogInfoBackgroundColor)
                    dialog.setDialogIconAndColor(DrawableRes.ic_dialog_info, ColorIds.white)
                    dialog.setCancelable(true)
                    dialog.setPositiveButtonText(getString(StringRes.dialog_ok_button))
                    dialog.setPositiveButtonbackgroundColor(ColorIds.dialogInfoBackgroundColor)
                    dialog.setPositiveButtonTextColor(ColorIds.white)
                    dialog.setPositiveButtonClick{
                        etamt.setText("")
                        findViewById<Button>(IdRes.npaepsaddmoney_btn).visibility = View.VISIBLE
                        findViewById<Button>(IdRes.buttonConfirm).visibility = View.GONE
                        findViewById<EditText>(IdRes.npet_uid).setText("")
                        findViewById<EditText>(IdRes.npet_mobile).setText("")
                        findViewById<AutoCompleteTextView>(IdRes.bankList).setText("")
                        selectedBankName = ""
                        bin = 0
                        amount = 0
                        NPRDCI = ""
                        findViewById<EditText>(IdRes.npet_mobile).setText("")
                        findViewById<Spinner>(IdRes.npserviceOption).setSelection(0)
                        findViewById<LinearLayout>(IdRes.llbank).visibility = View.GONE
                        findViewById<EditText>(IdRes.npet_uid).requestFocus()
                        bankPanelPending = true
                    }
                    dialog.show()
                }
            }

            // A network failure leaves the form, bankPanelPending and the captured data as they
            // are; only the error detail is shown.
            override fun onError(error: com.androidnetworking.error.ANError) {
                dismissProgressDialog()
                showMessage(this@NPAdharpay,"Anerror"+error.errorDetail,DrawableRes.nperror)
            }
        })
    }
    /**
     * Handles the CAPTURE result. It stores PID_DATA and accepts the capture only if its
     * lowercased text contains resp errcode="0", then asks the user to confirm the amount and
     * bank. OK builds the request JSON from the form and shared fields, Base64-encodes it and
     * calls submitTransaction with the same method in the query. Empty data or any other error
     * code shows a message and sends nothing.
     */
    private fun handleCaptureResult(captureResult: Intent) {

        val rdServiceData: Bundle? = captureResult.extras
        if (rdServiceData != null) {
            NPRDCI = rdServiceData.getString("PID_DATA", "")
            if (NPRDCI !="" && NPRDCI.isNotEmpty()) {

                // Lowercasing with Locale.ROOT lets the check match regardless of case, e.g. <Resp
                // errCode="0" ...> matches.
                val content = NPRDCI.toLowerCase(Locale.ROOT)
                var msg = ""
                if (content.contains("resp errcode=\"0\"")) {
                    try {
                        msg = "Please Confirm Transaction \n" +
                                "                Amount : ${etamt.text}\n" +
                                "                Bank : $selectedBankName\n" +
                                "                 "

                    } catch (e: NullPointerException) {
                        e.printStackTrace()
                        showMessage(this, resources.getString(StringRes.nperror_occured), DrawableRes.nperror)
                    }
                    // The PID XML is HTML-escaped before it goes into the JSON, so its <, >, & and
                    // quotes travel as entities. The lowercase copy serves only the check above.
                    NPRDCI = TextUtils.htmlEncode(NPRDCI)
                    val di = AwesomeInfoDialog(this)
                    di.setTitle(AppConfig.dialogTitle())
                    // The message shows etamt's current text, while AMT below carries the amount
                    // parsed when Confirm was pressed.
                    di.setMessage(msg)
                    di.setColoredCircle(ColorIds.dialogInfoBackgroundColor)
                    di.setDialogIconAndColor(DrawableRes.ic_dialog_info, ColorIds.white)
                    di.setCancelable(true)
                    di.setPositiveButtonText(getString(StringRes.dialog_ok_button))
                    di.setPositiveButtonbackgroundColor(ColorIds.dialogInfoBackgroundColor)
                    di.setPositiveButtonTextColor(ColorIds.white)
                    // Form fields are read when OK is pressed, not when the capture returned, so
                    // their values at that moment are what gets sent.
                    di.setPositiveButtonClick{

                        val jsonRequestDataObj = JSONObject()
                        try {
                            jsonRequestDataObj.put("SSNID", AppConfig.sessionId())
                            jsonRequestDataObj.put("ASKEY", AppConfig.authKey())
                            jsonRequestDataObj.put("Method", method)
                            jsonRequestDataObj.put("UID", findViewById<EditText>(IdRes.npet_uid).text)
                            jsonRequestDataObj.put("CNO", findViewById<EditText>(IdRes.npet_mobile).text)
                            jsonRequestDataObj.put("BIN", bin)
                            jsonRequestDataObj.put("BNM", selectedBankName)
                            jsonRequestDataObj.put("AMT" , amount)
                            jsonRequestDataObj.put("TMD" , "31")
                            jsonRequestDataObj.put("LAT", AppConfig.latitude())
                            jsonRequestDataObj.put("LNG", AppConfig.longitude())
                            jsonRequestDataObj.put("RDCI", NPRDCI.trim())
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // The JSON text goes through encodeBase64; the !! below cannot fire
                        // because encodeBase64 always returns a string.
                        val text = jsonRequestDataObj.toString()
                        val b = encodeBase64(text)
                        val parms = "&Method=$method"
                         submitTransaction(parms, b!!)
                    }
                    di.show()

                } else {
                    showMessage(this, "Capture Failed",  DrawableRes.nperror)
                }


            } else {
                showMessage(this, "Empty data capture , please try again", DrawableRes.nperror)
            }


        }
    }

    /**
     * After the inherited back handling, NPHomePage is started explicitly, and the transition uses
     * the pull_in_left and push_out_right animations.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, NPHomePage::class.java))
        overridePendingTransition(AnimRes.pull_in_left, AnimRes.push_out_right)
    }

}
