/*
 * Runs an Aadhaar fingerprint banking screen: it loads a bank list, collects an Aadhaar number,
 * customer mobile, device app, transaction type, bank and amount, gets a fingerprint block from an
 * external RD service app, and posts the request to a web endpoint. Control passes through the RD
 * service in two rounds. The add-money button's discovery result, while flag is true, only reveals
 * the transaction form and sets flag to false. The confirm button's discovery result then starts a
 * capture, and the capture result opens a confirmation dialog whose OK button sends a
 * Base64-encoded JSON body through callBanks. Method, bankIIN, bankName, amount, NPRDCI and flag
 * are shared state that the request builder reads and that the outcome dialogs' buttons and the
 * mini-statement receipt path reset. Receipts are built as HTML in an off-screen WebView and sent
 * to the print service once loaded.
 */
package com.nornenix

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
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
import android.widget.TableRow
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

import kotlinx.android.synthetic.main.np_aeps.*

import org.json.JSONArray
import org.json.JSONObject
import com.nornenix.R.id as IdRes
import com.nornenix.R.layout as LayoutRes
import com.nornenix.R.string as StringRes
import com.nornenix.R.anim as AnimRes
import com.nornenix.R.color as ColorIds
import com.nornenix.R.array as ArrayRes
import com.nornenix.R.drawable

/**
 * Inherits showMessage and callWebService from MainActivity and overrides its progress-dialog
 * pair, so every network call here shows and hides the layout-based spinner defined below.
 */
class NPAeps : MainActivity() {
    /**
     * Assigned only in showProgressDialog. Calling dismissProgressDialog before the first show
     * would throw, because a lateinit property is read before it is set.
     */
    lateinit var NPpleaseWaitDialog: ProgressDialog
    /**
     * A Kotlin property with this name would get the JVM getter getPackageName(), which is the
     * same signature as Context's method. The JvmName annotations keep the two apart. It holds the
     * RD service app package chosen in npserviceOption, and every INFO and CAPTURE intent is sent
     * to that package.
     */
    @get:JvmName("getRdPackageName") @set:JvmName("setRdPackageName") var PackageName = ""
    /**
     * The two request codes let onActivityResult tell a device-info (discovery) result from a
     * fingerprint-capture result.
     */
    private val DISCOVERY_REQUEST_CODE = 7006
    private val CAPTURE_REQUEST_CODE = 7000
    /**
     * Parsed from etamt only when Confirm is tapped with a non-empty field, then sent as AMT. The
     * reset blocks set it back to 0.
     */
    var amount = 0
    /**
     * Transaction code sent in the JSON body and in the query string. The shown code sets "2" for
     * withdrawal, "3" for balance enquiry and "4" for mini statement. callBanks treats "4"
     * specially when the reply is HTML.
     */
    var Method = ""
    /**
     * The withdrawal check in the Confirm handler needs both a non-empty bankName and a nonzero
     * bankIIN. Because bankName starts empty, a bank must still be picked from the list before the
     * first withdrawal, even though this starts nonzero. The resets set it to 0.
     */
    var bankIIN: Long = 608112
    var bankName = ""
    lateinit var etamt: EditText
    /**
     * Holds the PID_DATA string from the capture result. It is HTML-escaped before use and cleared
     * by every reset.
     */
    var NPRDCI = ""
    /**
     * Positions in the sp_trntype spinner: 0 is withdrawal, 1 is balance enquiry and 2 is mini
     * statement, as mapped in onTransactionTypeSelected.
     */
    private var WTR_POSITION = 0
    private var txt_icon_EXT = 1
    private var txt_icon_NPW = 2
    var flag = true
    /**
     * Keeps the off-screen receipt view referenced while its page loads. The onPageFinished
     * callbacks clear it after printing.
     */
    private var webView: WebView? = null
    /**
     * Display names of the RD service device types, from the same resource that feeds
     * detailservice in onCreate.
     */
    private var serviceType = ArrayList<String>()

    /**
     * Printing needs the print service, available from KitKat, and the WebView print adapter,
     * which takes a job name from Lollipop. Below KitKat nothing is printed.
     */
    private fun printWebView(webView: WebView) {
        var printManager: PrintManager? = null
        var printAdapter: PrintDocumentAdapter? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager = getSystemService(Context.PRINT_SERVICE) as PrintManager
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            printAdapter = webView.createPrintDocumentAdapter("Document")
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printAdapter = webView.createPrintDocumentAdapter()
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Both !! operators are reached only on KitKat and later, where the blocks above have
            // already set printManager and printAdapter. The job is named "Document" and uses
            // default print attributes.
            printManager!!.print("Document", printAdapter!!, PrintAttributes.Builder().build())
        }
    }

    /**
     * Wraps an HTML fragment returned by the server in a styled page and prints it. callBanks uses
     * it for mini-statement replies whose Success value starts with "<". Nothing is shown on
     * screen, because the WebView is never attached to a layout.
     */
    private fun showHtmlReceipt(bodyHtml: String?) {
        val receiptView = WebView(this@NPAeps)
        val html = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title></title><style type=\"text/css\">\n" +
                " body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif \n" +
                " }\n" +
                ".auto-style2 { text-align: justify; }\n" +
                ".auto-style4 {text-align: right;height: 2px;margin-top: 0px; }\n" +
                "tr { border-bottom: 1px solid black;border-collapse: collapse; }\n" +
                "\u200b.newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif \n" +
                "}\n" +
                ".newStyle2 {\n" +
                "border-collapse: collapse;\n" +
                " }\n" +
                "</style><script type=\"text/javascript\"></script>\n" +
                "</head>\n" +
                "<body onload=\"gotoHtml()\">\n" +
                bodyHtml +
                "</body>\n" +
                "</html>"
        // Returning false lets the WebView load any navigation itself. Printing is started from
        // onPageFinished so the print adapter sees the fully loaded page.
        receiptView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }

            override fun onPageFinished(view: WebView, url: String) {
                printWebView(view)
                webView = null
            }
        }
        // Stores the view in the field before loading, so it stays referenced until onPageFinished
        // has handed it to the printer.
        webView = receiptView
        // No base URL or history URL is given. The page is loaded from the string with UTF-8
        // encoding.
        receiptView.loadDataWithBaseURL(null, html, "text/HTML", "UTF-8", null)
    }

    /**
     * Lays out a printable receipt table from thirteen values already formatted as strings. The
     * values are concatenated into the HTML as given, and a null argument appears as the text
     * "null". The page then loads in an off-screen WebView and prints the same way as
     * showHtmlReceipt. It is called from showHistoryDailog after the server returns the stored
     * transaction record.
     */
    private fun showTransactionReceipt(member: String?, txnID: String?
                               , txnType: String?, txnDateTime: String?, bank: String?, customerMobile: String?, aadhaarNo: String?, bankReference: String?, status: String?, amount: String?, fee: String?, totalAmount: String?, availableBalance: String?) {
        var html = ""
        val receiptView = WebView(this@NPAeps)
        html = ("<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>AEPS</title><style type=\"text/css\">"
                + "body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif;}.auto-style2 {text-align: justify;}.auto-style4 {text-align: right;height: 2px;margin-top: 0px;}"
                + "tr {border-bottom: 1px solid black;border-collapse: collapse;}" + "\u200b.newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif;}"
                + ".newStyle2 {border-collapse: collapse;}</style></head>" + "<body >" + "<table style=\"width: 500px; margin: 0px auto auto auto; border: none; height: 100px;\">"
                + "<tr><td style=\"border-bottom: none\">" + "<table >" + "<tr><td class=\"auto-style2\">&nbsp;</td>" + "<td class=\"auto-style2\" id=\"baLogo\" style=\"text-align:center;\">"
                + "<img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/aeps_logo.png\" style=\"height:70px;width:auto;\" /></td>" + "</tr>" + "</table>" + "</td></tr>"
                + "<tr><td><table style=\"width: 100%; padding: 3px 3px 3px 3px; border-top: none;margin-bottom: auto; border-radius: 10px 10px; height: 100px; align:center;\">"
                + "<tr><td colspan=\"4\"><hr style=\"height:-12px\"/></td></tr>" + "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Member</td>" + "<td class=\"auto-style2\">:</td>"
                + "<td id=\"txtMember\" colspan=\"1\">" + member + "</td>" + "</tr>" + "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>"
                + "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction ID</td>" + "<td class=\"auto-style2\">:</td>" + "<td id=\"txtTrnID\" colspan=\"1\">"
                + txnID + "</td>" + "</tr>" + "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>"
                + "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Type</td>" + "<td class=\"auto-style2\">:</td>"
                + "<td id=\"txtTrnType\">" + txnType + "</td>" + "</tr>" + "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>"
                + "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Date</td>" + "<td class=\"auto-style2\">:</td>"
                + "<td id=\"txtTrnDate\">" + txnDateTime + "</td>" + "</tr>" + "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>"
                + "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Name</td>" + "<td class=\"auto-style2\">:</td>"
                + "<td id=\"txtBankName\" colspan=\"1\">" + bank + "</td>" + "</tr>" + "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>"
                + "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer No</td>" + "<td class=\"auto-style2\">:</td >"
                + "<td id=\"txtMobileNo\" colspan=\"1\">" + customerMobile + "</td>" + "</tr>" + "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>"
                + "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Aadhaar No</td>" + "<td class=\"auto-style2\">:</td>"
                + "<td id=\"txtAadhaarNo\" colspan=\"1\">" + aadhaarNo + "</td>" + "</tr>" + "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>"
                + "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Ref No</td>" + "<td class=\"auto-style2\">:</td>"
                + "<td id=\"txtBankRefNo\" colspan=\"1\">" + bankReference + "</td>" + "</tr>" + "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>"
                + "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Available Balance</td>" + "<td class=\"auto-style2\">:</td>"
                + "<td id=\"txtBankRefNo\" colspan=\"1\">" + availableBalance + "</td>" + "</tr>" + "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>"
                + "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Status</td>" + "<td class=\"auto-style2\">:</td>" + "<td id=\"txtStatus\">" + status + "</td>"
                + "</tr>" + "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>"
                + "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Amount</td>" + "<td class=\"auto-style2\">:</td>" + "<td id=\"txtAmount\">" + amount + "</td>"
                + "</tr>" + "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>"
                + "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer Convenience Fees</td>" + "<td class=\"auto-style2\">:</td>"
                + "<td id=\"txtSCharge\">" + fee + "</td>" + "</tr>" + "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>"
                + "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Total amount</td>" + "<td class=\"auto-style2\">:</td>" + "<td id=\"txtTotalAmount\">"
                + totalAmount + "</td>" + "</tr>" + "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr></table></td></tr>"
                + "<tr><td style=\"text-align: center\" id=\"txtFooter\"><font name=\"Times new Roman\"> <span class=\"newStyle1\">Thanks for your Business !</span> </font></td></tr></table></body></html>")
        receiptView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }

            // Same print-then-release step as in showHtmlReceipt: the page is printed once loaded
            // and the field reference is dropped.
            override fun onPageFinished(view: WebView, url: String) {
                printWebView(view)
                webView = null
            }
        }
        webView = receiptView
        receiptView.loadDataWithBaseURL(null, html, "text/HTML", "UTF-8", null)
    }

    /**
     * Handles both RD service round trips. A discovery result either opens the form or launches
     * the capture, depending on flag. A capture result asks the user to confirm, then submits the
     * transaction. Any non-OK result only shows a message and changes no state.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed results arrive here. The request code picks the message, and unknown
        // codes get the generic one.
        if (resultCode != RESULT_OK) {
            if (requestCode == CAPTURE_REQUEST_CODE) {
                showMessage(this, "Fingerprint capture failed! , please try again", drawable.nperror)

            } else if (requestCode == DISCOVERY_REQUEST_CODE) {
                showMessage(this, "Service Discovery Failed! , please try again", drawable.nperror)

            } else {
                showMessage(this, "Something went wrong! , please try again", drawable.nperror)

            }
        } else {
            if (requestCode == CAPTURE_REQUEST_CODE) {
                if (data != null) {
                    val b = data.extras
                    if (b != null) {
                        // An empty default means a missing PID_DATA extra is handled by the
                        // empty-capture message below, rather than failing.
                        NPRDCI = b.getString("PID_DATA", "")
                        if (NPRDCI != "" && NPRDCI.length != 0) {
                            var txnnm = ""
                            try {
                                // The confirmation text lists type and bank, plus the amount for
                                // withdrawals only. For example, a withdrawal of 500 ends with
                                // "Amount : 500".
                                txnnm = "Please Confirm Transaction \n                Type : " + findViewById<TextView>(IdRes.txnaction).text.toString()
                                val txnnm1 = txnnm + "\n                Bank : " + bankName + "\n                 "
                                if (sp_trntype.selectedItemPosition == WTR_POSITION){
                                    val amountstrinh = "Amount : " + amount.toString()
                                    val txnnm2 = txnnm1 + amountstrinh
                                    txnnm = txnnm2

                                }else{
                                    txnnm = txnnm1
                                }

                            } catch (e: NullPointerException) {
                                e.printStackTrace()
                                showMessage(this@NPAeps, resources.getString(StringRes.nperror_occured), drawable.nperror)

                            }
                            // The PID XML is HTML-escaped before it goes into the JSON body as
                            // RDCI. The server therefore receives entities such as &lt; in place
                            // of raw angle brackets.
                            NPRDCI = TextUtils.htmlEncode(NPRDCI)
                            // The transaction is sent only when the user taps OK. Cancelling the
                            // dialog leaves the form filled and sends nothing.
                            val dialog1 = AwesomeInfoDialog(this)
                            dialog1.setTitle(AppConfig.getDialogTitle())
                            dialog1.setMessage(txnnm)
                            dialog1.setColoredCircle(ColorIds.dialogInfoBackgroundColor)
                            dialog1.setDialogIconAndColor(drawable.ic_dialog_info, ColorIds.white)
                            dialog1.setCancelable(true)

                            dialog1.setPositiveButtonText(getString(StringRes.dialog_ok_button))
                            dialog1.setPositiveButtonbackgroundColor(ColorIds.dialogInfoBackgroundColor)
                            dialog1.setPositiveButtonTextColor(ColorIds.white)


                            dialog1.setPositiveButtonClick{

                                // The request body is built at tap time, so Method, bankIIN,
                                // bankName and amount are read as they are then. The UID and
                                // mobile values come straight from the text fields.
                                val jsonRequestDataObj = JSONObject()
                                try {
                                    jsonRequestDataObj.put("SSNID", AppConfig.getSessionId())
                                    jsonRequestDataObj.put("ASKEY", AppConfig.getAsKey())
                                    jsonRequestDataObj.put("Method", Method)
                                    jsonRequestDataObj.put("UID", npet_uid.text)
                                    jsonRequestDataObj.put("CNO", npet_mobile.text)
                                    jsonRequestDataObj.put("BIN", bankIIN)
                                    jsonRequestDataObj.put("BNM", bankName)
                                    jsonRequestDataObj.put("AMT", amount)
                                    jsonRequestDataObj.put("TMD", "31")
                                    jsonRequestDataObj.put("LAT", AppConfig.getLatitude())
                                    jsonRequestDataObj.put("LNG", AppConfig.getLongitude())
                                    jsonRequestDataObj.put("RDCI", NPRDCI.trim())
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                // The JSON text is Base64-encoded, and Method is repeated in the
                                // query string. For example, Method "2" produces the URL suffix
                                // "?&Method=2" in callBanks.
                                val jsonBodyString = jsonRequestDataObj.toString()
                                val encodedString = encodeBase64(jsonBodyString)
                                val headerBodyString = "&Method=$Method"
                                callBanks(headerBodyString, encodedString!!)
                            }
                            dialog1.show()

                        } else {
                            showMessage(this@NPAeps, "Empty data capture , please try again", drawable.nperror)

                        }


                    }
                }
            } else if (requestCode == DISCOVERY_REQUEST_CODE) {
                if (data != null) {
                    val b = data.extras
                    if (b != null) {
                        val res = b.getString("RD_SERVICE_INFO", "")
                        if (res != null) {
                            // Any info string containing NOTREADY stops the flow with the status
                            // message, whichever phase flag is in.
                            if (res.contains("NOTREADY")) {
                                showMessage(this, getString(StringRes.nprdservicestatus), drawable.nperror)

                            } else {
                                val result = b.getString("RD_SERVICE_INFO", "")
                                if (result == null || result == "" || result.length == 0) {


                                    showMessage(this, getString(StringRes.nprdservicestatusother), drawable.nperror)


                                } else {
                                    // First phase, reached from the add-money button. The form is
                                    // revealed only if it is still hidden and the bank list has
                                    // loaded. Otherwise nothing happens and flag stays true.
                                    if (flag) {

                                        if (llbank.visibility == android.view.View.GONE) {


                                            if (banks.size > 0) {
                                                npaepsaddmoney_btn.visibility=View.GONE
                                                buttonConfirm.visibility=View.VISIBLE
                                                sp_trntype.visibility=View.VISIBLE
                                                llbank.visibility=View.VISIBLE
                                                // setSelection updates the selected position at
                                                // once, so the check below passes. The withdrawal
                                                // view state and Method "2" are then applied
                                                // directly, because the spinner listener does not
                                                // fire when the position is already 0.
                                                sp_trntype.setSelection(WTR_POSITION)
                                                if (sp_trntype.getSelectedItemPosition() == WTR_POSITION) {
                                                    findViewById<TextView>(IdRes.txnaction).text = "Cash Withdraw"
                                                    etamt.visibility = android.view.View.VISIBLE
                                                    findViewById<LinearLayout>(IdRes.lltvamtref1).visibility = android.view.View.VISIBLE
                                                    findViewById<LinearLayout>(IdRes.lltvamtref2).visibility = android.view.View.VISIBLE

                                                    Method = "2"
                                                }
                                                // From here on, the next successful discovery goes
                                                // to the capture branch.
                                                flag = false
                                            }
                                        }
                                    }else{

                                        // Second phase, reached from the Confirm button: it asks
                                        // the same RD service package for a fingerprint capture.
                                        try {
                                            val intent = Intent("in.gov.uidai.rdservice.fp.CAPTURE")
                                            intent.setPackage(PackageName)
                                            var captureSrc = ""
                                            try {
                                                // The contents of the device's additional_info
                                                // element are passed on as CustOpts. For example,
                                                // "<additional_info>X</additional_info>" gives
                                                // captureSrc "X". Without the opening tag, CustOpts
                                                // stays empty.
                                                val remColon: String = b.getString("DEVICE_INFO", "")
                                                if (remColon.contains("<additional_info>")) {
                                                    // 17 is the length of "<additional_info>"
                                                    captureSrc = remColon.substring(remColon.indexOf("<additional_info>", 0) + 17)
                                                    captureSrc = captureSrc.substring(0, captureSrc.indexOf("</additional_info>"))
                                                }
                                            } catch (e: java.lang.Exception) {
                                                e.printStackTrace()
                                            }

                                            // Requests one finger (fCount 1) with a 20000 ms
                                            // timeout, with the extracted device options embedded.
                                            intent.putExtra("PID_OPTIONS", "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"20000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/><CustOpts>$captureSrc</CustOpts></PidOptions>")
                                            // The result comes back to this method under
                                            // CAPTURE_REQUEST_CODE and is handled in the branch
                                            // above.
                                            startActivityForResult(
                                                    Intent.createChooser(intent, "Select app for fingerprint capture"),
                                                    CAPTURE_REQUEST_CODE)
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }
                                }
                            }

                        }
                    } else Toast.makeText(this, "b null ", Toast.LENGTH_LONG).show()
                }


            }
        }


    }

    /**
     * Fetches the stored record of a finished transaction through MainActivity's callWebService
     * and prints it as a receipt. It is reached only from the "Do you want receipt" dialog in
     * callBanks.
     */
    private fun showHistoryDailog(txnId: String?) {
        // The request is a bare XML fragment: a request type tag plus the transaction id passed
        // in.
        val request = "<REQTYPE>NPWAAEPSTRD</REQTYPE><TID>$txnId</TID>"
        callWebService(request, "NPWA_AEPSTrnRecData", "AppService.asmx", this, object : ResponseCallback {
            override fun onResponse(jsonObject: JSONObject) {
                super.onResponse(jsonObject)
                try {
                    // A receipt is printed only when STCODE is 0 and STMSG is a JSON object. A
                    // string STMSG is shown as an error message whatever the code. Any parse
                    // failure, such as a missing key, is only logged.
                    if (jsonObject.getInt("STCODE") == 0) {
                        if (jsonObject["STMSG"] is JSONObject) {
                            val stmsg = jsonObject.getJSONObject("STMSG")
                            val AMT = stmsg.getString("AMT").toDouble()
                            val CCF = stmsg.getString("CCF").toDouble()
                            val member = stmsg.getString("FRNM").trim()
                            // The printed transaction id joins two server fields with " | ". For
                            // example, TRNID "T1" and ARNO "A9" give "T1 | A9".
                            val txnId = stmsg.getString("TRNID").trim() + " | " + stmsg.getString("ARNO").trim()
                            val txntyp = stmsg.getString("TRNTYP").trim()
                            val txnDate = stmsg.getString("TRNDATE").trim()
                            val bankname = stmsg.getString("BKNM").trim()
                            val Cno = stmsg.getString("CMOBNO").trim()
                            val UIDVID = stmsg.getString("UIDVID").trim()
                            val brNo = stmsg.getString("BRNO").trim()
                            val status = stmsg.getString("STATUS").trim()
                            val amt = stmsg.getString("AMT").trim()
                            val ccf = stmsg.getString("CCF").trim()
                            // The total is the double sum turned back to text. For example, AMT
                            // "500" and CCF "10" give "510.0". The separate amt and ccf strings
                            // keep the server's own formatting.
                            val camt = (CCF + AMT).toString()
                            val abl = stmsg.getString("ABL").trim()
                            showTransactionReceipt(member, txnId, txntyp, txnDate, bankname, Cno, UIDVID, brNo, status, amt, ccf, camt, abl)
                        } else {

                            showMessage(this@NPAeps, jsonObject.getString("STMSG"), drawable.nperror)
                        }
                    } else {

                        showMessage(this@NPAeps, jsonObject.getString("STMSG"), drawable.nperror)

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Set once getBankz has loaded at least one bank. The bankList item-click handler reads it
     * with !!.
     */
    var bankAdapter: BankListAdapter? = null
    /**
     * Filled only by getBankz, which appends without clearing. The add-money button and the first
     * discovery phase both refuse to continue while it is empty.
     */
    val banks = ArrayList<BankInfo>()

    /**
     * Posts to the bank-list endpoint with bodyString as the query and headerBodyString as the raw
     * body. onCreate calls it once with "Method=1" and an empty body. The progress dialog is shown
     * first and dismissed on error or at the end of onResponse.
     */
    private fun getBankz(bodyString: String?, headerBodyString: String) {
        showProgressDialog(this)
        val baseUrl = "https://api.service-host.example/NPWAPI/AEPS1Service.ashx?$bodyString"
        val requestBuilder = AndroidNetworking.post(baseUrl)
        requestBuilder.setPriority(Priority.MEDIUM)
        requestBuilder.addStringBody(headerBodyString)

        requestBuilder.build().getAsString(object : StringRequestListener {
            override fun onError(error: com.androidnetworking.error.ANError) {
                dismissProgressDialog()
                showMessage(this@NPAeps, error.toString(), drawable.nperror)

            }

            override fun onResponse(sRresponse: String) {
                // Only a reply that starts with "[" is parsed as bank data. Each element must
                // carry a numeric IIN and a BankName, or getLong/getString throws.
                if (sRresponse.startsWith("[")) {
                    val list: JSONArray = JSONArray(sRresponse);
                    val linecount= list.length();
                    for (index in 0 until linecount) {
                        val singleRecord = list[index] as JSONObject
                        val info = BankInfo()
                        info.setIin(singleRecord.getLong("IIN"))
                        info.setBankName(singleRecord.getString("BankName"))
                        banks.add(info)
                    }
                    // The adapter is attached only when at least one bank was read, so an empty
                    // array leaves bankList without suggestions.
                    if (banks.size > 0) {
                        bankAdapter = BankListAdapter(this@NPAeps, LayoutRes.np_listview_raw, banks)
                        bankList.setAdapter(bankAdapter)

                    }
                } else {

                    // Any reply that is not an array is shown to the user as an error message.
                    showMessage(this@NPAeps, sRresponse, drawable.nperror)

                }
                dismissProgressDialog()
            }
        })
    }

    /**
     * Sends the encoded transaction: Bodys goes into the query string and EncData is posted as the
     * form field CData. The reply decides which dialog appears. JSON replies are sorted by their
     * Success and Error keys. Any other text is shown as it is. Each outcome button resets the
     * form and sets flag back to true.
     */
    private fun callBanks(Bodys: String, EncData: String) {
        showProgressDialog(this)
        val baseUrl = "https://api.service-host.example/NPWAPIWH/AEPS1Service.ashx?$Bodys"
        val requestBuilder = AndroidNetworking.post(baseUrl)
        requestBuilder.setPriority(Priority.MEDIUM)
        requestBuilder.addBodyParameter("CData", EncData)
        requestBuilder.setContentType("application/text")
        requestBuilder.build().getAsString(object : StringRequestListener {
            override fun onError(error: com.androidnetworking.error.ANError) {
                dismissProgressDialog()

                showMessage(this@NPAeps, "Anerror" + error.errorDetail, drawable.nperror)
            }

            override fun onResponse(sRresponse: String) {
                // The progress dialog is dismissed in both the JSON and non-JSON branches, before
                // any dialog is built.
                if (sRresponse.startsWith("{")) {
                    dismissProgressDialog()
                    val response = JSONObject(sRresponse)
                    if (response.has("Success")) {
                        // A mini-statement reply whose Success value is HTML is printed at once,
                        // with no dialog, and the form is reset right after.
                        if (Method == "4" && response.getString("Success").startsWith("<")) {
                            showHtmlReceipt(response.getString("Success"))
                            Method = "2"
                            etamt.setText("")
                            sp_trntype.setSelection(0)
                            npaepsaddmoney_btn.visibility=View.VISIBLE
                            buttonConfirm.visibility=View.GONE
                            npet_uid.setText("")
                            npet_mobile.setText("")
                            bankList.setText("")
                            bankName = ""
                            bankIIN = 0
                            amount = 0
                            NPRDCI = ""
                            npet_mobile.setText("")
                            npserviceOption.setSelection(0)
                            llbank.visibility = android.view.View.GONE
                            npet_uid.requestFocus()
                            flag = true

                        } else if (response.getString("Success") != "null") {
                            val builder1 = AwesomeInfoDialog(this@NPAeps)
                            builder1.setTitle(AppConfig.getDialogTitle())
                            builder1.setMessage(response.getString("Success") + "\n DO you want reciept ?")
                            builder1.setColoredCircle(ColorIds.dialogSuccessBackgroundColor)
                            builder1.setDialogIconAndColor(drawable.ic_success, ColorIds.white)
                            builder1.setCancelable(true)
                            builder1.setPositiveButtonText(getString(StringRes.dialog_yes_button))
                            builder1.setNegativeButtonText(getString(StringRes.dialog_no_button))
                            builder1.setNegativeButtonbackgroundColor(ColorIds.dialogInfoBackgroundColor)
                            builder1.setPositiveButtonbackgroundColor(ColorIds.dialogInfoBackgroundColor)
                            builder1.setPositiveButtonTextColor(ColorIds.white)
                            builder1.setNegativeButtonTextColor(ColorIds.white)

                            // Yes fetches and prints the receipt only when the reply carries
                            // TrnID. The form resets either way.
                            builder1.setPositiveButtonClick{
                                if (response.has("TrnID")) {
                                    showHistoryDailog(response.getString("TrnID"))
                                }
                                Method = "2"
                                etamt.setText("")
                                sp_trntype.setSelection(0)
                                npaepsaddmoney_btn.visibility=View.VISIBLE
                                buttonConfirm.visibility=View.GONE
                                npet_uid.setText("")
                                bankList.setText("")
                                bankName = ""
                                bankIIN = 0
                                amount = 0
                                NPRDCI = ""
                                // After a success both consent boxes are cleared, so the next
                                // transaction needs consent given again.
                                chkAgentConsent.isChecked = false
                                chkCustomerConsent.isChecked = false
                                npet_mobile.setText("")
                                npserviceOption.setSelection(0)
                                llbank.visibility = android.view.View.GONE
                                npet_uid.requestFocus()
                                flag = true

                            }
                            // No performs the same reset as Yes, just without requesting a
                            // receipt.
                            builder1.setNegativeButtonClick{
                                Method = "2"
                                etamt.setText("")
                                sp_trntype.setSelection(0)
                                npaepsaddmoney_btn.visibility=View.VISIBLE
                                buttonConfirm.visibility=View.GONE
                                npet_uid.setText("")
                                bankList.setText("")
                                bankName = ""
                                bankIIN = 0
                                amount = 0
                                NPRDCI = ""
                                chkAgentConsent.isChecked = false
                                chkCustomerConsent.isChecked = false
                                npet_mobile.setText("")
                                npserviceOption.setSelection(0)
                                llbank.visibility = android.view.View.GONE
                                npet_uid.requestFocus()
                                flag = true

                            }


                            builder1.show()

                        } else if (response.has("Error") && response.getString("Error") != "null") {
                            val builder1 = AwesomeInfoDialog(this@NPAeps)
                            builder1.setTitle(AppConfig.getDialogTitle())
                            builder1.setMessage(response.getString("Error"))
                            builder1.setColoredCircle(ColorIds.dialogErrorBackgroundColor)
                            builder1.setDialogIconAndColor(drawable.ic_dialog_error, ColorIds.white)
                            builder1.setCancelable(true)
                            builder1.setPositiveButtonText(getString(StringRes.dialog_ok_button))
                            builder1.setPositiveButtonbackgroundColor(ColorIds.dialogErrorBackgroundColor)
                            builder1.setPositiveButtonTextColor(ColorIds.white)

                            // This reset, like the other error and fallback resets, leaves the
                            // consent checkboxes as they were.
                            builder1.setPositiveButtonClick{
                                Method = "2"
                                etamt.setText("")
                                sp_trntype.setSelection(0)
                                npaepsaddmoney_btn.visibility=View.VISIBLE
                                buttonConfirm.visibility=View.GONE
                                npet_uid.setText("")
                                npet_mobile.setText("")
                                bankList.setText("")
                                bankName = ""
                                bankIIN = 0
                                amount = 0
                                NPRDCI = ""
                                npet_mobile.setText("")
                                npserviceOption.setSelection(0)
                                llbank.visibility = android.view.View.GONE
                                npet_uid.requestFocus()
                                flag = true

                            }
                            builder1.show()
                        }
                    } else if (response.has("Error")) {
                        if (response.getString("Error") != "null") {
                            val builder1 = AwesomeInfoDialog(this@NPAeps)
                            builder1.setTitle(AppConfig.getDialogTitle())
                            builder1.setMessage(response.getString("Error"))
                            builder1.setColoredCircle(ColorIds.dialogErrorBackgroundColor)
                            builder1.setDialogIconAndColor(drawable.ic_dialog_error, ColorIds.white)
                            builder1.setCancelable(true)
                            builder1.setPositiveButtonText(getString(StringRes.dialog_ok_button))
                            builder1.setPositiveButtonbackgroundColor(ColorIds.dialogErrorBackgroundColor)
                            builder1.setPositiveButtonTextColor(ColorIds.white)

                            builder1.setPositiveButtonClick{
                                Method = "2"
                                etamt.setText("")
                                sp_trntype.setSelection(0)
                                npaepsaddmoney_btn.visibility=View.VISIBLE
                                buttonConfirm.visibility=View.GONE
                                npet_uid.setText("")
                                npet_mobile.setText("")
                                bankList.setText("")
                                bankName = ""
                                bankIIN = 0
                                amount = 0
                                NPRDCI = ""
                                npet_mobile.setText("")
                                npserviceOption.setSelection(0)
                                llbank.visibility = android.view.View.GONE
                                npet_uid.requestFocus()
                                flag = true

                            }
                            builder1.show()

                        }
                    }else{

                        // A JSON object with neither key is shown with its braces stripped. For
                        // example, {"Msg":"x"} is displayed as "Msg":"x".
                        val Body = sRresponse.replace("{", "").replace("}", "")
                        val builder1 = AwesomeInfoDialog(this@NPAeps)
                        builder1.setTitle(AppConfig.getDialogTitle())
                        builder1.setMessage(Body)
                        builder1.setColoredCircle(ColorIds.dialogInfoBackgroundColor)
                        builder1.setDialogIconAndColor(drawable.ic_dialog_info, ColorIds.white)
                        builder1.setCancelable(true)
                        builder1.setPositiveButtonText(getString(StringRes.dialog_ok_button))
                        builder1.setPositiveButtonbackgroundColor(ColorIds.dialogInfoBackgroundColor)
                        builder1.setPositiveButtonTextColor(ColorIds.white)

                        builder1.setPositiveButtonClick{
                            Method = "2"
                            etamt.setText("")
                            sp_trntype.setSelection(0)
                            npaepsaddmoney_btn.visibility=View.VISIBLE
                            buttonConfirm.visibility=View.GONE
                            npet_uid.setText("")
                            npet_mobile.setText("")
                            bankList.setText("")
                            bankName = ""
                            bankIIN = 0
                            amount = 0
                            NPRDCI = ""
                            npet_mobile.setText("")
                            npserviceOption.setSelection(0)
                            llbank.visibility = android.view.View.GONE
                            npet_uid.requestFocus()
                            flag = true

                        }
                        builder1.show()
                    }


                } else {
                    // Replies that do not start with "{" are shown verbatim in an info dialog.
                    dismissProgressDialog()


                    val builder1 = AwesomeInfoDialog(this@NPAeps)
                    builder1.setTitle(AppConfig.getDialogTitle())
                    builder1.setMessage(sRresponse)
                    builder1.setColoredCircle(ColorIds.dialogInfoBackgroundColor)
                    builder1.setDialogIconAndColor(drawable.ic_dialog_info, ColorIds.white)
                    builder1.setCancelable(true)
                    builder1.setPositiveButtonText(getString(StringRes.dialog_ok_button))
                    builder1.setPositiveButtonbackgroundColor(ColorIds.dialogInfoBackgroundColor)
                    builder1.setPositiveButtonTextColor(ColorIds.white)

                    builder1.setPositiveButtonClick{
                        Method = "2"
                        etamt.setText("")
                        sp_trntype.setSelection(0)
                        npaepsaddmoney_btn.visibility=View.VISIBLE
                        buttonConfirm.visibility=View.GONE
                        npet_uid.setText("")
                        npet_mobile.setText("")
                        bankList.setText("")
                        bankName = ""
                        bankIIN = 0
                        amount = 0
                        NPRDCI = ""
                        npet_mobile.setText("")
                        npserviceOption.setSelection(0)
                        llbank.visibility = android.view.View.GONE
                        npet_uid.requestFocus()
                        flag = true

                    }
                    builder1.show()

                }
            }

        })
    }



    /**
     * Creates a new dialog on every call and replaces the field, so only the latest one can be
     * dismissed through dismissProgressDialog. The user cannot cancel it by back or outside touch,
     * so every request path must dismiss it.
     */
    override fun showProgressDialog(c: Context) {
        try {
            NPpleaseWaitDialog = ProgressDialog(c)
            NPpleaseWaitDialog.show()
            // The window background is made transparent after show(), so only the custom
            // npprogress_dialog layout is visible.
            if (NPpleaseWaitDialog.window != null) NPpleaseWaitDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            NPpleaseWaitDialog.setContentView(LayoutRes.npprogress_dialog)
            NPpleaseWaitDialog.isIndeterminate = true
            NPpleaseWaitDialog.setCancelable(false)
            NPpleaseWaitDialog.setCanceledOnTouchOutside(false)
        } catch (e: ClassCastException) {
            e.printStackTrace()
            showMessage(c, c.resources.getString(StringRes.nperror_occured), drawable.nperror)

        }
    }

    /**
     * Dismisses the dialog only if it is showing, so repeated calls are harmless once one dialog
     * exists.
     */
    override fun dismissProgressDialog() {
        if (NPpleaseWaitDialog.isShowing) NPpleaseWaitDialog.dismiss()
    }


    /**
     * Encodes the UTF-8 bytes of the string. For example, "{}" becomes "e30=" followed by a
     * newline.
     */
    fun encodeBase64(encodeMe: String): String? {
        val utf8Bytes = encodeMe.toByteArray(charset("utf-8"))
        // Base64.DEFAULT wraps output lines at 76 characters and ends with a newline, so long
        // request bodies arrive in CData with embedded line breaks.
        return Base64.encodeToString(utf8Bytes, Base64.DEFAULT)
    }

    /**
     * Builds the form, wires all listeners, restores the last chosen RD service package and starts
     * the bank-list download. The transaction section stays hidden until the first discovery phase
     * reveals it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.np_aeps)

        // Color.parseColor needs a form such as "#RRGGBB". Any other theme value makes it throw
        // here.
        val colorcode = AppConfig.getThemeColor()
        val colorint = Color.parseColor(colorcode)
        val actionBarColor = ColorDrawable(colorint)
        supportActionBar!!.setBackgroundDrawable(actionBarColor)

        val walletMobileEditText = findViewById<EditText>(IdRes.npet_walletmobile)
        etamt = findViewById(IdRes.npet_walletamount)
        // Maps each device display name to its RD service package by index. The two string arrays
        // must be the same length and in the same order.
        val detailservice = HashMap<String, String>()
        val serviceTypeArray = resources.getStringArray(ArrayRes.NPRDserviceType)
        val serviceDecs = resources.getStringArray(ArrayRes.NPRDservicePackage)
        serviceType = ArrayList(listOf(*serviceTypeArray))
        var statusOption = resources.getStringArray(ArrayRes.np_statusttOption).toList()
        var wtrArry= ArrayList<String>(statusOption)
        // The transaction-type spinner uses the status list minus its "All Type" entry, so its
        // positions line up with WTR_POSITION, txt_icon_EXT and txt_icon_NPW.
        wtrArry.remove("All Type")


        for (i in serviceTypeArray.indices) {
            detailservice[serviceTypeArray[i]] = serviceDecs[i]
        }


        val adapter = StatusSpinnerAdapter(this, LayoutRes.np_listview_raw, IdRes.desc, serviceType)
        findViewById<Spinner>(IdRes.npserviceOption).adapter = adapter
        val adapter1 = StatusSpinnerAdapter(this, LayoutRes.np_listview_raw, IdRes.desc, wtrArry)
        findViewById<Spinner>(IdRes.sp_trntype).adapter = adapter1
        // The saved value is a package name, matched against serviceDecs. Its index is then used
        // in the serviceType spinner, which works only because the arrays are parallel.
        for (i in serviceDecs.indices) {
            if (getPreferences(MODE_PRIVATE).getString(getString(StringRes.np_selectedservies), "").equals(serviceDecs[i])) {
                findViewById<Spinner>(IdRes.npserviceOption).setSelection(i)
            }
        }

        // Picking a suggestion stores its IIN and name and mirrors the name into the txnbank
        // label. A suggestion with a null name clears both texts, but bankIIN and bankName are not
        // changed.
        findViewById<AutoCompleteTextView>(IdRes.bankList).setOnItemClickListener { adapterView, view, i, l ->
            val adapter = bankAdapter
            if (adapter!!.count > 0) {
                val bankz = adapter.getItem(i)
                if (bankz!!.getBankName() != null) {
                    bankIIN = bankz.getIin()
                    bankName = bankz.getBankName()!!
                    findViewById<AutoCompleteTextView>(IdRes.bankList).setText(bankName)
                    findViewById<TextView>(IdRes.txnbank).text = bankName
                    return@setOnItemClickListener
                }
            }
            findViewById<AutoCompleteTextView>(IdRes.bankList).setText("")
            findViewById<TextView>(IdRes.txnbank).text = ""
        }
        npserviceOption.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?,
                                        selectedItemView: View?, position: Int, id: Long) {
                // Position 0 counts as no device chosen. Other positions set PackageName from
                // detailservice and save it for the restore loop in onCreate.
                if (position > 0) {
                    val Dpattern = findViewById<Spinner>(IdRes.npserviceOption).selectedItem.toString()
                    PackageName = detailservice[Dpattern]!!
                    val preferences = getPreferences(MODE_PRIVATE) ?: return
                    val editor = preferences.edit()
                    editor.putString(getString(StringRes.np_selectedservies), PackageName)
                    editor.apply()
                } else {
                    findViewById<TextView>(IdRes.txnbank).text = ""
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // Do nothing
            }
        }
        findViewById<Spinner>(IdRes.sp_trntype).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?,
                                        selectedItemView: View?, position: Int, id: Long) {
                onTransactionTypeSelected(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // Do nothing
            }
        }

        // Validation runs in a fixed order: Aadhaar, device, ten-character mobile, action, both
        // consents, and for withdrawal also amount and bank. The first failing check shows its
        // message and stops. Only a fully valid form starts discovery, which reaches the capture
        // branch only while flag is false.
        buttonConfirm.setOnClickListener {
            // amount keeps its previous value when the field is empty. The withdrawal branch below
            // catches that case by checking the field text itself.
            if (etamt.text.toString().length > 0) amount = etamt.text.toString().toInt()
            if (findViewById<EditText>(IdRes.npet_uid).text.toString().length == 0) {
                showMessage(this@NPAeps, resources.getString(StringRes.plsenteraaharno), drawable.nperror)
                findViewById<EditText>(IdRes.npet_uid).requestFocus()
            } else if (findViewById<Spinner>(IdRes.npserviceOption).getSelectedItemPosition() == 0) {

                showMessage(this@NPAeps, "Please Select Device Type", drawable.nperror)

                findViewById<Spinner>(IdRes.npserviceOption).requestFocus()
            } else if (findViewById<EditText>(IdRes.npet_mobile).text.toString().length != 0 && findViewById<EditText>(IdRes.npet_mobile).text.toString().length == 10) {
                // A negative position means the spinner has no selection at all.
                if (sp_trntype.getSelectedItemPosition() < 0) {

                    showMessage(this@NPAeps, "Please Select Action", drawable.nperror)

                } else if (!findViewById<AppCompatCheckBox>(IdRes.chkAgentConsent).isChecked) {

                    showMessage(this@NPAeps, "Please Accept Agent Consent.", drawable.nperror)

                } else if (!findViewById<AppCompatCheckBox>(IdRes.chkCustomerConsent).isChecked) {

                    showMessage(this@NPAeps, "Please Accept Customer Consent.", drawable.nperror)

                } else {
                    if (sp_trntype.getSelectedItemPosition() == WTR_POSITION) {
                        if (etamt.text.toString().length == 0) {
                            showMessage(this@NPAeps, resources.getString(StringRes.npplsenteramnt), drawable.nperror)
                            etamt.requestFocus()
                        } else if (amount <= 0) {
                            showMessage(this@NPAeps, resources.getString(StringRes.npplsentercrectamnt), drawable.nperror)

                            etamt.requestFocus()
                        } else if (bankName == "" || bankIIN == 0L) {

                            showMessage(this@NPAeps, "Please Select Bank", drawable.nperror)

                            findViewById<AutoCompleteTextView>(IdRes.bankList).requestFocus()

                        } else {


                            try {
                                val intent = Intent("in.gov.uidai.rdservice.fp.INFO")
                                intent.setPackage(PackageName)
                                startActivityForResult(
                                    Intent.createChooser(intent, "Select app for fingerprint capture"),
                                    DISCOVERY_REQUEST_CODE)
                            } catch (e: Exception) {
                                e.printStackTrace()

                            }

                        }
                    } else {

                        try {

                            val intent = Intent("in.gov.uidai.rdservice.fp.INFO")
                            intent.setPackage(PackageName)
                            startActivityForResult(
                                Intent.createChooser(intent, "Select app for fingerprint capture"),
                                DISCOVERY_REQUEST_CODE)


                        } catch (e: Exception) {
                            e.printStackTrace()

                        }
                    }

                }

            } else {

                showMessage(this@NPAeps, resources.getString(StringRes.plsentermobileno), drawable.nperror)

                findViewById<EditText>(IdRes.npet_mobile).requestFocus()
            }
        }
        // The preset buttons only put text into etamt. amount is parsed from it when Confirm is
        // tapped.
        findViewById<TextView>(IdRes.fivehundred).setOnClickListener(View.OnClickListener { etamt.setText(resources.getString(StringRes._500)) })
        findViewById<TextView>(IdRes.thousand).setOnClickListener(View.OnClickListener { etamt.setText(resources.getString(StringRes._1500)) })
        findViewById<TextView>(IdRes.hundred).setOnClickListener(View.OnClickListener { etamt.setText(resources.getString(StringRes._1000)) })
        findViewById<TextView>(IdRes.txt_twothousand).setOnClickListener(View.OnClickListener { etamt.setText(resources.getString(StringRes._2000)) })
        findViewById<TextView>(IdRes.txt_threethousand).setOnClickListener(View.OnClickListener { etamt.setText(resources.getString(StringRes._3000)) })
        findViewById<TextView>(IdRes.txt_fivethousand).setOnClickListener(View.OnClickListener {
            etamt.setText(resources.getString(StringRes._5000))
        })
       // The bank list loads once per activity creation. Until its reply arrives, the add-money
       // button reports that no banks were found.
       getBankz("Method=1","")

        // Runs the first discovery round. Its result reveals the transaction form only while flag
        // is true, the form is still hidden and banks is non-empty.
        findViewById<Button>(IdRes.npaepsaddmoney_btn).setOnClickListener(View.OnClickListener {
            if (findViewById<EditText>(IdRes.npet_uid).text.toString().length == 0) {
                showMessage(this@NPAeps, resources.getString(StringRes.plsenteraaharno), drawable.nperror)
                findViewById<EditText>(IdRes.npet_uid).requestFocus()
            } else if (findViewById<EditText>(IdRes.npet_mobile).text.toString().length != 0 && findViewById<EditText>(IdRes.npet_mobile).text.toString().length == 10) {

                if (findViewById<Spinner>(IdRes.npserviceOption).selectedItemPosition == 0) {
                    showMessage(this@NPAeps, "Please Select Device Type", drawable.nperror)

                    findViewById<Spinner>(IdRes.npserviceOption).requestFocus()
                } else if (banks.size ==0) {
                    showMessage(this@NPAeps, "Bank List is Not Found Please Try After Some time", drawable.nperror)
                    findViewById<Spinner>(IdRes.npserviceOption).requestFocus()
                } else {
                    try {
                        val intent = Intent("in.gov.uidai.rdservice.fp.INFO")
                        intent.setPackage(PackageName)

                        startActivityForResult(Intent.createChooser(intent, "Select app for fingerprint capture"), DISCOVERY_REQUEST_CODE)
                    } catch (e: Exception) {
                        e.printStackTrace()

                    }
                }
            } else {
                showMessage(this@NPAeps, resources.getString(StringRes.plsentermobileno), drawable.nperror)

                findViewById<EditText>(IdRes.npet_mobile).requestFocus()
            }
        })
    }

    /**
     * After the default back handling, the home page is started with a slide-in animation.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, NPHomePage::class.java))
        overridePendingTransition(AnimRes.pull_in_left, AnimRes.push_out_right)

    }

    /**
     * Sets the action label, field visibility and Method for the chosen transaction type. Balance
     * enquiry and mini statement also clear etamt. Only the three known positions move focus to
     * the bank field at the end.
     */
    private fun onTransactionTypeSelected(position: Int) {
        if (position == WTR_POSITION) {
            findViewById<TextView>(IdRes.txnaction).setText("Cash Withdraw")
            etamt.setVisibility(View.VISIBLE)
            findViewById<TableRow>(IdRes.trbankdetails).setVisibility(View.VISIBLE)
            findViewById<AutoCompleteTextView>(IdRes.bankList).setVisibility(View.VISIBLE)

            Method = "2"
            findViewById<LinearLayout>(IdRes.lltvamtref1).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(IdRes.lltvamtref2).setVisibility(View.VISIBLE)
        } else if (position == txt_icon_EXT) {
            findViewById<TextView>(IdRes.txnaction).setText("Balance Enquiry")
            etamt.setVisibility(View.GONE)
            findViewById<TableRow>(IdRes.trbankdetails).setVisibility(View.VISIBLE)
            findViewById<AutoCompleteTextView>(IdRes.bankList).setVisibility(View.VISIBLE)
            Method = "3"
            findViewById<LinearLayout>(IdRes.lltvamtref1).setVisibility(View.GONE)
            findViewById<LinearLayout>(IdRes.lltvamtref2).setVisibility(View.GONE)
            etamt.setText("")
        } else if (position == txt_icon_NPW) {
            findViewById<TextView>(IdRes.txnaction).setText("Mini Statement")
            etamt.setVisibility(View.GONE)
            findViewById<TableRow>(IdRes.trbankdetails).setVisibility(View.VISIBLE)
            findViewById<AutoCompleteTextView>(IdRes.bankList).setVisibility(View.VISIBLE)
            Method = "4"
            findViewById<LinearLayout>(IdRes.lltvamtref1).setVisibility(View.GONE)
            findViewById<LinearLayout>(IdRes.lltvamtref2).setVisibility(View.GONE)
            etamt.setText("")
        }else{
            if(position == 0) {

                Method = "2"
                etamt.setText("")
                sp_trntype.setSelection(0)
                npaepsaddmoney_btn.visibility=View.VISIBLE
                buttonConfirm.visibility=View.GONE
                npet_uid.setText("")
                npet_mobile.setText("")
                bankList.setText("")
                bankName = ""
                bankIIN = 0
                amount = 0
                NPRDCI = ""
                npet_mobile.setText("")
                npserviceOption.setSelection(0)
                llbank.visibility = android.view.View.GONE
                npet_uid.requestFocus()
                flag = true

            }
            return
        }
        // Reached only for positions 0, 1 and 2, so the bank field gets focus right after the type
        // is set.
        findViewById<AutoCompleteTextView>(IdRes.bankList).requestFocus()
    }
}
