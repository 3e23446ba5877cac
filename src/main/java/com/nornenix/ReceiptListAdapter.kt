/*
 * Lists service transactions in a RecyclerView and prints a receipt for the successful ones.
 * Binding fills each row and shows its button only when the status contains "Success". The button
 * opens a dialog that takes an optional convenience fee and posts a request for the transaction
 * through the MainActivity helper. The response callback parses the receipt fields and renders
 * them as HTML in an off-screen WebView, which goes to the Android print system once the page has
 * loaded. The webView field holds that WebView from the start of loading until printing begins,
 * and the context field serves the dialog, the WebView and the print service.
 */
package com.nornenix

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.callback.ResponseCallback
import com.nornenix.transaction.ServiceItem
import org.json.JSONException
import org.json.JSONObject

/**
 * Adapter over a fixed list of ServiceItem rows; each row can start the chain dialog, request,
 * parse, render, print for its own item.
 */
public class ReceiptListAdapter(mData: ArrayList<ServiceItem>, context: Context) :
    RecyclerView.Adapter<ReceiptListAdapter.ReceiptViewHolder>() {

    /**
     * Looks up every row view once per holder, so binding only assigns text and visibility.
     */
    class ReceiptViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        val idView:TextView = row.findViewById<TextView>(R.id.tranid)
        val dateView:TextView = row.findViewById<TextView>(R.id.trn_date)
        val amountView:TextView = row.findViewById<TextView>(R.id.trn_amount)
        val customerNoView:TextView = row.findViewById<TextView>(R.id.tcusno)
        val statusView:TextView = row.findViewById<TextView>(R.id.trnstatus)
        val messageView:TextView = row.findViewById<TextView>(R.id.trnstmsg)
        val serverNameView:TextView = row.findViewById<TextView>(R.id.trnsername)
        val serviceTypeView:TextView = row.findViewById<TextView>(R.id.tsertype)
        val productIdView:TextView = row.findViewById<TextView>(R.id.tproid)
        val serviceIdView:TextView = row.findViewById<TextView>(R.id.tserid)
        val operatorIdView:TextView = row.findViewById<TextView>(R.id.toprid)
        /**
         * Shown only for items whose status contains "Success"; clicking it opens the receipt
         * dialog for the bound item.
         */
        val showButton:Button = row.findViewById<Button>(R.id.npbtn_show)
    }
    /**
     * Set when a receipt page starts loading and cleared in onPageFinished after printDocument
     * runs, so it is non-null only while a receipt is rendering.
     */
    private var webView: WebView? = null
    /**
     * Nullable, but the button listener, setHtmlText and printDocument all dereference or use it,
     * so it must be non-null whenever a receipt is requested.
     */
    private var context: Context? = context
    /**
     * Used here only for its showMessage and postRequest methods.
     */
    private var activity: MainActivity = MainActivity()
    /**
     * Holds the caller's list itself, not a copy, so changes the caller makes are reflected in
     * getItemCount and binding once the adapter is notified.
     */
    private val dataList: ArrayList<ServiceItem> = mData

    /**
     * The print manager needs KITKAT and a WebView print adapter with a job name needs LOLLIPOP.
     * On KITKAT itself the adapter without a job name is used; below KITKAT
     * nothing is printed.
     */
    private fun printDocument(mWebView: WebView) {
        // On KITKAT and above the system print service is fetched through the stored context;
        // below KITKAT no manager is obtained.
        val printManager: PrintManager? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            context?.getSystemService(Context.PRINT_SERVICE) as PrintManager
        } else {
            null
        }
        val printDocumentAdapter: PrintDocumentAdapter? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.createPrintDocumentAdapter("Document")
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.createPrintDocumentAdapter()
        } else {
            null
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Prints with default attributes under the job name "Document"; the adapter renders
            // whatever the WebView has loaded, which is why this runs from onPageFinished.
            printManager!!.print("Document", printDocumentAdapter!!, PrintAttributes.Builder().build())
        }
    }

    /**
     * Shows the item's details in a dialog with a fee field. The download button starts the
     * receipt request and leaves the dialog open; the cancel button is the only way to close it.
     */
    private fun showReceiptDialog(context: Context, item: ServiceItem) {
        val dialog = Dialog(context, R.style.NPDialogAnimation)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back presses and outside touches do not dismiss the dialog, so closing goes through
        // closeDialog.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.np_trncharge)
        // Variable names do not match their content: surveyDate receives the transaction id,
        // clientName the customer number, surveyName the date and surveyStatus the message.
        val surveyDate = dialog.findViewById<TextView>(R.id.txttrnid)
        val submitBtn = dialog.findViewById<Button>(R.id.downlaod_btn)
        val cancelBtn = dialog.findViewById<Button>(R.id.cancle_btn)
        val itemName = dialog.findViewById<TextView>(R.id.txtsername)
        val clientName = dialog.findViewById<TextView>(R.id.txtcid)
        val surveyName = dialog.findViewById<TextView>(R.id.txttrndate)
        val surveyStatus = dialog.findViewById<TextView>(R.id.txtstatus)
        val amount = dialog.findViewById<TextView>(R.id.txtamt)
        val et_amt = dialog.findViewById<EditText>(R.id.et_amt)
        amount.text=item.amount
        itemName.text = item.serverName
        surveyDate.text = item.id
        clientName.text = item.customerNo
        surveyName.text = item.date
        surveyStatus.text = item.message

        // download button listener
        submitBtn.setOnClickListener { v -> submitAmountRequest(et_amt, item, this@ReceiptListAdapter, context, v) }
        cancelBtn.setOnClickListener { v -> closeDialog(dialog, v) }
        dialog.show()
    }

    private fun submitAmountRequest(et_amt: EditText, item: ServiceItem, adapter: ReceiptListAdapter, context: Context, v: View) {
        var convenienceFee: String
        var amountTotal: String
        if (et_amt.text.toString() != "") {
            convenienceFee = et_amt.text.toString()
            // Text such as "abc" or "1.2.3" shows an error and returns before any request is sent.
            if (convenienceFee.toDoubleOrNull() == null) {
                activity.showMessage(context, "Please enter a valid amount", R.drawable.nperror)
                return
            }
            var _amnt: Double
            _amnt = item.amount!!.toDouble()
            _amnt += convenienceFee.toDouble()
            amountTotal = _amnt.toString()
        } else {
            convenienceFee = "0"
            amountTotal = item.amount!!
        }
        // The request carries only the request type and transaction id. The fee and total never go
        // to the server; the callback keeps them for the printed receipt.
        val xmlData = (
                "<REQTYPE>NPWAUBTRD</REQTYPE>"
                        + "<TNO>" + item.id + "</TNO>"
                )
        // The callback captures amountTotal and convenienceFee as they are at this point and hands
        // the response to parseReceiptJson on the given adapter.
        activity.postRequest(xmlData, "NPWA_UBTrnRecData", "AppService.asmx", context, object : ResponseCallback {
            override fun onResponse(jsonobject: JSONObject) {
                super.onResponse(jsonobject)
                adapter.parseReceiptJson(jsonobject, item, amountTotal,convenienceFee)
            }
        })
    }

    private fun closeDialog(dialog: Dialog, v: View) {
        dialog.dismiss()
    }

    /**
     * Builds the receipt HTML from the parsed fields and loads it into a new WebView that is never
     * attached to a layout; printing follows from the page-load callback.
     */
    private fun setHtmlText(item: ServiceItem,
                    Amount: String,
                    Firm:String,
                    Date:String,
                    BillerId:String,
                    TransactionId:String,
                    PaymentMode:String,
                    CustomerName:String,
                    BillPeriod:String,
                    BillNumber:String,
                    BillDate:String,
                    DueDate:String,
                    ConvenienceFees:String,
                    Biller:String,
                    InitiatingChannel:String,
                    Approval:String,
                    Status:String,
                    Mobile:String) {
        // Requires a non-null context, since !! throws otherwise.
        val htmlWebView = WebView(context!!)
        webView = htmlWebView

        // Values are inserted as-is through string templates. Bill Amount shows item.amount
        // without the fee, Total amount shows the Amount argument with the fee, and Customer No
        // comes from the item, not the response.
        val htmlContent = """
<!DOCTYPE html><html xmlns="http://www.w3.org/1999/xhtml"><head><title></title><style type="text/css">
 body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif 
 }
.auto-style2 { text-align: justify; }
.auto-style4 {text-align: right;height: 2px;margin-top: 0px; }
tr { border-bottom: 1px solid black;border-collapse: collapse; }
​.newStyle1 {font-family: Georgia, "Times New Roman", Times, serif 
}
.newStyle2 {
border-collapse: collapse;
 }
</style><script type="text/javascript"></script>
</head>
<body onload="gotoHtml()">
<table style="width: 400px; margin: 0px auto auto auto; border: none; height: 100px;">
<tr>
<td style="border-bottom: none">
<table style="border-bottom: none;width:100%;">
<tr>
<td class="auto-style2">&nbsp;</td>
<td class="auto-style2" id="baLogo" style="text-align:right;">
<img alt="logo" longdesc="logo comp" src="file:///android_asset/images/bbps.png" style="width:100px; height:34px;" />
</td>
</tr>
</table>
</td>
</tr>
<tr>
<td>
<table style="width: 100%; padding: 2px 2px 2px 2px; border-top: none;margin-bottom: auto; border-radius: 10px 10px; height: 100px; align:center;">
<tr>
<td colspan="4">
<hr style=" height : - 6 px " />
</td>
</tr>
<tr>
<td class=" newStyle2 " colspan="1" style="font-family:7px;">Firm Name</td>
<td class=" auto -style2">:</td>
<td id=" txtfirmname "  style="font-family:7px;">${Firm}</td>
</tr>
<tr>
<td colspan="4">
<hr style=" height : - 6 px" />
</td>
</tr>
<tr>
<td class=" newStyle2 " colspan="1" style="font-family:7px;">Biller Name</td>
<td class=" auto -style2">:</td>
<td id=" txtBillerName" style="font-family:7px;">${Biller}</td>
</tr>
<tr>
<td colspan="4">
<hr style=" height : - 6 px" />
</td>
</tr>
<tr>
<td class=" newStyle2" colspan="1" style="font-family:7px;">Biller ID</td>
<td class=" auto -style2">:</td>
<td id=" txtBillerId " style="font-family:7px;">${BillerId}</td>
</tr>
<tr>
<td colspan="4">
<hr style=" height : - 6 px " />
</td>
</tr>
<tr>
<tr>
<td class=" newStyle2" colspan="1" style="font-family:7px;">Customer No</td>
<td class=" auto -style2">:</td>
<td id=" txtcusmob" style="font-family:7px;">${item.customerNo}</td>
</tr>
<tr>
<td colspan="4">
<hr style=" height : - 6 px " />
</td>
</tr>
<tr>
<tr>
<td class=" newStyle2" colspan="1" style="font-family:7px;">Transaction ID</td>
<td class=" auto -style2">:</td>
<td id=" txttrnId " style="font-family:7px;">${TransactionId}</td>
</tr>
<tr>
<td colspan="4">
<hr style=" height : - 6 px " />
</td>
</tr>
<tr>
<td class=" newStyle2" colspan="1" style="font-family:7px;">Customer Name</td>
<td class=" auto -style2">:</td>
<td id=" trCustName " style="font-family:7px;">${CustomerName}</td>
</tr>
<tr>
<td colspan="4">
<hr style=" height : - 6 px " />
</td>
</tr>
<tr>
<td class=" newStyle2" colspan="1" style="font-family:7px;">Mobile Number</td>
<td class=" auto -style2">:</td>
<td id=" txtMobileNo " style="font-family:7px;">${Mobile}</td>
</tr>
<tr>
<td colspan="4">
<hr style=" height : - 6 px " />
</td>
</tr>
<tr>
<tr id=" trBillDate ">
<td class=" newStyle2 " colspan="1" style="font-family:7px;">Bill Date</td>
<td class=" auto -style2">:</td>
<td id=" txtBillDate " style="font-family:7px;">${BillDate}</td>
</tr>
<tr id=" lineBillperiod ">
<td colspan="4">
<hr style=" height : - 6 px " />
</td>
</tr>
<tr id=" trBillPeriod ">
<td class=" newStyle2 " colspan="1" style="font-family:7px;">Bill Period</td>
<td class=" auto -style2">:</td>
<td id=" txtBillPeriod " style="font-family:7px;">${BillPeriod}</td>
</tr>
<tr>
<td colspan="4">
</td>
</tr>
<tr>
<td class=" newStyle2 " colspan="1" style="font-family:7px;">Bill Number</td>
<td class=" auto -style2">:</td>
<td id=" txtBillNo " style="font-family:7px;">${BillNumber}</td>
</tr>
<tr id=" tdDD ">
<td colspan="4">
<hr style=" height : - 6 px " />
</td>
</tr>
<tr id=" trDueDate ">
<td class=" newStyle2 " colspan="1" style="font-family:7px;">Due Date</td>
<td class=" auto -style2">:</td>
<td id=" txtDueDate "style="font-family:7px;">${DueDate}</td>
</tr>
<tr>
<td colspan="4">
<hr style=" height : - 6 px " />
</td>
</tr>
<tr>
<td class=" newStyle2 " colspan="1" style="font-family:7px;">Bill Amount</td>
<td class=" auto -style2">:</td>
<td id=" txtBillAmount "style="font-family:7px;">${item.amount}</td>
</tr>
<tr>
<td colspan="4">
<hr style=" height : - 6 px " />
</td>
</tr>
<tr>
<td class=" newStyle2 " colspan="1" style="font-family:7px;">Customer Convenience Fees</td>
<td class=" auto -style2">:</td>
<td id=" txtSCharge "style="font-family:7px;">${ConvenienceFees}</td>
</tr>
<tr>
<td colspan="4">
<hr style=" height : - 6 px " />
</td>
</tr>
<tr>
<td class=" newStyle2 " colspan="1" style="font-family:7px;">Total amount</td>
<td class=" auto -style2">:</td>
<td id=" txtTotalAmount " style="font-family:7px;">${Amount}</td>
</tr>
<tr>
<td colspan="4">
<hr style=" height : - 6 px " />
</td>
</tr>
<tr>
<td class=" newStyle2 " colspan="1" style="font-family:7px;">Transaction Date And Time</td>
<td class=" auto -style2">:</td>
<td id=" txtTrnDate " style="font-family:7px;">${Date}</td>
</tr>
<tr>
<td colspan="4">
<hr style=" height : - 6 px " />
</td>
</tr>
<tr>
<td class=" newStyle2 " colspan="1" style="font-family:7px;">Initiating Channel</td>
<td class=" auto -style2">:</td>
<td id=" txtInitChannel " style="font-family:7px;">${InitiatingChannel}</td>
</tr>
<tr>
<td colspan="4">
<hr style=" height : - 6 px " />
</td>
</tr>
<tr>
<td class=" newStyle2 " colspan="1" style="font-family:7px;">Payment Mode</td>
<td class=" auto -style2">:</td>
<td id="txtTrnMode" style="font-family:7px;">${PaymentMode}</td>
</tr>
<tr>
</td>
<td colspan="4">
<hr style="height : - 6 px " />
</td>
</tr>
<tr>
<td class=" newStyle2" colspan="1" style="font-family:7px;">Transaction Status</td>
<td class="auto -style2">:</td>
<td id=" txtStatus" style="font-family:7px;">${Status}</td>
</tr>
<tr>
<td colspan="4">
<hr style=" height : - 6 px"/>
</td>
</tr>
<tr>
<td class=" newStyle2" colspan="1" style="font-family:7px;">Approval Number</td>
<td class=" auto -style2">:</td>
<td id=" txtApprovalNo " style="font-family:7px;">${Approval}</td>
</tr>
</table>
</td>
</tr>
        </tr>
<td style=" text -align: center" id="txtFooter"><font name="Times new Roman"> <span class="newStyle1">Thanks for your Business !</span> </font></td>
        </tr>
    </table>
</body>
</html>
""".trimIndent()

        // Printing waits for onPageFinished because the print adapter only has content once the
        // HTML has loaded.
        htmlWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                printDocument(view)
                // Drops the reference once printing has been handed off, so a later receipt starts
                // from an empty field.
                webView = null
            }
            // Returning false lets the WebView load any navigated URL itself instead of passing it
            // to another app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }
        }

        // Loads the HTML with no base URL and no history URL; the logo image points to an absolute
        // asset URL.
        htmlWebView.loadDataWithBaseURL(null, htmlContent, "text/HTML", "UTF-8", null)
    }

    /**
     * STCODE 0 means success, and STMSG then holds an object of receipt fields. Any other code
     * treats STMSG as a plain text message and shows it as an error.
     */
    private fun parseReceiptJson(jsonobject: JSONObject, item: ServiceItem, amountTotal: String, convenienceFee: String) {
        try {
            // A missing or non-integer STCODE throws JSONException, which the catch below handles.
            val STCODE = jsonobject.getInt("STCODE")
            if (STCODE == 0) {

                // Every receipt key is read with getString, so a single missing key aborts the
                // whole receipt and nothing is rendered or printed.
                val Obj = jsonobject.getJSONObject("STMSG")
                val Firm = Obj.getString("FRNM")
                val Date = Obj.getString("TRDT")
                val Biller = Obj.getString("BLNM")
                val BillerId = Obj.getString("BLID")
                val TransactionId = Obj.getString("TRID")
                val PaymentMode = Obj.getString("TRMD")
                val CustomerName = Obj.getString("CSNM")
                val BillPeriod = Obj.getString("BLPR")
                val BillNumber = Obj.getString("BLNO")
                val BillDate = Obj.getString("BLDT")
                val DueDate = Obj.getString("DUDT")
                val InitiatingChannel = Obj.getString("INCH")
                val Approval = Obj.getString("APNO")
                val Status = Obj.getString("TRST")
                val Mobile = Obj.getString("RFMN")


                setHtmlText(item,
                    amountTotal,
                    Firm,
                    Date,
                    BillerId,
                    TransactionId,
                    PaymentMode,
                    CustomerName,
                    BillPeriod,
                    BillNumber,
                    BillDate,
                    DueDate,
                    convenienceFee,
                    Biller,
                    InitiatingChannel,
                    Approval,
                    Status,
                    Mobile)
            } else {
                // On failure the server's text is shown through the activity helper, using the
                // stored context.
                activity.showMessage(context, jsonobject.getString("STMSG"), R.drawable.nperror);
            }
        } catch (e: JSONException) {
            // Parse failures are only written to the stack trace; the user gets no message and no
            // print.
            e.printStackTrace()
        }
    }

    /**
     * Inflates the row layout without attaching it, leaving placement to the RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReceiptViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.serlistrpt_npcustom_row, parent, false)
        return ReceiptViewHolder(view)
    }

    /**
     * Copies every item field into the row and sets the button's visibility and listener on each
     * bind, so a recycled holder never keeps state from an earlier item.
     */
    override fun onBindViewHolder(holder: ReceiptViewHolder, position: Int) {
        val item = dataList[position]

        holder.amountView.text = item.amount
        holder.idView.text = item.id
        holder.dateView.text = item.date
        holder.customerNoView.text = item.customerNo
        holder.statusView.text = item.status
        holder.messageView.text = item.message
        holder.serviceIdView.text = item.serviceId
        holder.productIdView.text = item.productId
        holder.serverNameView.text = item.serverName
        holder.serviceTypeView.text = item.serviceType
        holder.operatorIdView.text = item.operatorId

        // Set visibility for button
        if (item.status.contains("Success")) {
            // The check is a case-sensitive substring match: "Success" and "Payment Success" show
            // the button, while "success" or "Failed" hide it.
            holder.showButton.visibility = View.VISIBLE
        } else {
            // Setting GONE in this branch is needed because holders are reused; a holder that
            // earlier showed a successful item would otherwise keep a visible button.
            holder.showButton.visibility = View.GONE
        }

        // Set click listener for button
        holder.showButton.setOnClickListener { v ->
            showReceiptDialog(context!!, item)
        }
    }

    /**
     * Reflects the current size of the shared list; zero items means no rows are bound.
     */
    override fun getItemCount(): Int {
        return dataList.size
    }
}
