/*
 * Lists transaction report rows in a RecyclerView and prints a receipt for the row whose Show
 * button is pressed. Binding copies each AepsReportItem into the row's text views, and the
 * adapter's page type decides the Card No label, the hidden bank row and which receipt layout is
 * used. A click goes through the companion's onDetailsClick, which adds the service charge to the
 * amount and calls one of the two render methods. Each render method builds an HTML receipt and
 * loads it into an off-screen WebView; when the page finishes loading, printWebView hands it to
 * the system print service. The context and the webView field are the state shared by these steps,
 * and the webView field is replaced on every render and cleared after printing.
 */
package com.nornenix.adapter

import android.content.Context
import android.os.Build
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.TableRow
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.nornenix.MainActivity
import com.nornenix.R
import com.nornenix.transaction.AepsReportItem

/**
 * Holds the report list and the page type passed in at construction; the page type is compared
 * against "matm" both when binding rows and when picking the receipt layout, so any other value
 * gets the AEPS behaviour.
 */
class ReceiptAdapter(mData: ArrayList<AepsReportItem>,context:Context,pagenm:String) : RecyclerView.Adapter<ReceiptAdapter.ViewHolder>() {
    /**
     * The adapter keeps the caller's list as given, so getItemCount and onBindViewHolder read
     * whatever it holds when the RecyclerView asks.
     */
    private val items  = mData
    /**
     * Needed for resource strings in onBindViewHolder, for building the WebView and for the print
     * service; the `!!` uses below require it to be non-null.
     */
    private var context: Context?
    private val pageType: String
    /**
     * Holds the WebView of the most recent receipt while its page loads; a new render overwrites
     * it.
     */
    private var webView: WebView?=null
    init
    {
        this.context=context
        MainActivity()
        pageType=pagenm
    }

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        val transactionIdView = itemView.findViewById(R.id.txt_trnid) as TextView
        val transactionTypeView = itemView.findViewById(R.id.txt_trntype) as TextView
        val transactionDateView = itemView.findViewById(R.id.txt_trndate) as TextView
        val uidView = itemView.findViewById(R.id.txt_uid) as TextView
        val uidLabel = itemView.findViewById(R.id.lbl_uid) as TextView
        val amountView = itemView.findViewById(R.id.txt_amt) as TextView
        val mobileView = itemView.findViewById(R.id.txt_mobno) as TextView
        val bankRefView = itemView.findViewById(R.id.txt_bankrefno) as TextView
        val bankNameView = itemView.findViewById(R.id.txt_bankname) as TextView
        val statusView = itemView.findViewById(R.id.txt_stdiscription) as TextView
        val balanceView = itemView.findViewById(R.id.txt_abl) as TextView
        val bankDetailsRow=itemView.findViewById(R.id.trbankdetails) as TableRow
        /**
         * Shown only for rows whose status allows a receipt; its click listener is reset on every
         * bind.
         */
        val showButton=itemView.findViewById(R.id.npbtn_show) as Button;
    }

    // Usually involves inflating a layout from XML and returning the holder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReceiptAdapter.ViewHolder {
        // The parent's context is used for inflation so the row takes the parent's theme.
        val context = parent.context
        val inflater = LayoutInflater.from(context)

        // Inflate the custom layout
        val contactView = inflater.inflate(R.layout.npaeps_row, parent, false)

        // Return a new holder instance
        val viewHolder = ViewHolder(contactView)
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // leaving attachment to the RecyclerView.
        return viewHolder
    }

    // Involves populating data into the item through holder
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Get the data model based on position
        val list = items[position]

        // Set item views based on your views and data model
        holder.amountView.text=list.amount
        // Each field is copied as-is, with no formatting of amounts or dates.
        holder.transactionIdView.text=list.transactionId
        holder.transactionDateView.text=list.transactionDate
        holder.mobileView.text = list.mobile
        holder.transactionTypeView.text = list.transactionType
        holder.balanceView.text=list.balance
        holder.uidView.text = list.uid
        holder.bankRefView.text = list.bankRefNo
        holder.bankNameView.text = list.bankName
        holder.statusView.text = list.status
        // The page type is fixed for the adapter, so every row gets the same label and visibility;
        // there is no branch that restores them for other page types.
        if (pageType == "matm") {
            holder.uidLabel.text = context!!.resources.getString(R.string.card_no)
            holder.bankDetailsRow.visibility=View.GONE
        }
        // The match is exact and case-sensitive: only "Success", "Pending" and "Initiated" keep
        // the button, so a status such as "success" or "Failed" hides it.
        if (!list.status.equals("Success") && !list.status.equals("Pending") && !list.status.equals("Initiated")) {
            holder.showButton.visibility = View.GONE

        } else {
            holder.showButton.visibility = View.VISIBLE
        }
        // Rebinding the listener on each bind makes a recycled holder act on the item now at this
        // position, not the one it showed before.
        holder.showButton.setOnClickListener { view -> onDetailsClick(list, this, view) }

    }

    // Returns the total count of items in the list
    override fun getItemCount(): Int {
        // The row count is the current size of the list; nothing here notifies the RecyclerView of
        // changes to it.
        return items.size
    }

    /**
     * Builds the AEPS receipt, which also carries Bank Name, Aadhaar No and Available Balance
     * rows, and starts printing once the WebView has finished rendering it.
     */
    private fun renderAepsReceipt(member: String, transactionId: String, transactionType: String, transactionDate: String, bankName: String, mobileNo: String, uidNumber: String, bankRefNo: String, status: String, amount: String, convenienceFee: String, totalAmount: String, balance: String)
    {
        // The WebView is never attached to a window; it only exists to lay out the HTML for
        // printing, and the webView field keeps it referenced until the page has finished loading.
        val myWebView = WebView(context!!);
        webView = myWebView
        // The client is set before loading so that onPageFinished is in place for the first load.
        myWebView.webViewClient = object: WebViewClient() {
            // Returning false lets the WebView itself load any URL it is asked to navigate to.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean
            {
                return false
            }
            // Print the receipt once the page has been rendered
            override fun onPageFinished(view: WebView, url: String)
            {
                // Printing waits for this callback because the page must be laid out before the
                // WebView's print adapter can produce pages from it.
                printWebView(view);
                // The webView field is cleared here, releasing the WebView once printing has
                // started.
                this@ReceiptAdapter.webView=null;
            }
        }
        // Every value is concatenated directly into a table cell, each label row followed by a
        // horizontal-rule row; the logo image is referenced from the app's assets.
        var  html = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head>" +
                "<title>AEPS</title>" +
                "<style type=\"text/css\">body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif;}.auto-style2 {text-align: justify;}.auto-style4 {text-align: right;height: 2px;margin-top: 0px;}" +
                "tr {border-bottom: 1px solid black;border-collapse: collapse;}\u200B.newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif;}" +
                ".newStyle2 {border-collapse: collapse;}</style></head>"+
                "<body ><table style=\"width: 500px; margin: 0px auto auto auto; border: none; height: 100px;\">" +
                "<tr><td style=\"border-bottom: none\">" +
                "<table ><tr><td class=\"auto-style2\">&nbsp;</td><td class=\"auto-style2\" id=\"baLogo\" style=\"text-align:center;\"><img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/aeps_logo.png\" style=\"height:70px;width:auto;\" /></td></tr></table>" +
                "</td></tr><tr><td><table style=\"width: 100%; padding: 3px 3px 3px 3px; border-top: none;" +
                "margin-bottom: auto; border-radius: 10px 10px; height: 100px; align:center;\"><tr><td colspan=\"4\"><hr style=\"height:-12px\"/></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Member</td><td class=\"auto-style2\">:</td><td id=\"txtMember\" colspan=\"1\">" + member + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction ID</td><td class=\"auto-style2\">:</td><td id=\"txtTrnID\" colspan=\"1\">"+ transactionId + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Type</td><td class=\"auto-style2\">:</td><td id=\"txtTrnType\">"+transactionType+"</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Date</td><td class=\"auto-style2\">:</td><td id=\"txtTrnDate\">"+transactionDate+"</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Name</td><td class=\"auto-style2\">:</td><td id=\"txtBankName\" colspan=\"1\">"+bankName+"</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer No</td><td class=\"auto-style2\">:</td ><td id=\"txtMobileNo\" colspan=\"1\">"+mobileNo+"</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Aadhaar No</td><td class=\"auto-style2\">:</td><td id=\"txtAadhaarNo\" colspan=\"1\">" +uidNumber+"</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Ref No</td><td class=\"auto-style2\">:</td><td id=\"txtBankRefNo\" colspan=\"1\">"+bankRefNo+"</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Available Balance</td><td class=\"auto-style2\">:</td><td id=\"txtBankRefNo\" colspan=\"1\">"+balance+"</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Status</td><td class=\"auto-style2\">:</td><td id=\"txtStatus\">"+status+"</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Amount</td><td class=\"auto-style2\">:</td><td id=\"txtAmount\">"+amount+"</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer Convenience Fees</td><td class=\"auto-style2\">:</td><td id=\"txtSCharge\">"+convenienceFee+"</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Total amount</td><td class=\"auto-style2\">:</td><td id=\"txtTotalAmount\">"+totalAmount+"</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "</table></td></tr><tr><td style=\"text-align: center\" id=\"txtFooter\"><font name=\"Times new Roman\"> <span class=\"newStyle1\">Thanks for your Business !</span> </font></td></tr></table></body></html>"
        // With a null base URL and null history URL the string is loaded as a standalone page; the
        // load runs asynchronously and ends in onPageFinished above.
        myWebView.loadDataWithBaseURL(null,html, "text/HTML", "UTF-8", null);
    }
    /**
     * Same flow as renderAepsReceipt, but the page has no Available Balance row and shows the
     * value given as cardNo under a Card No label.
     */
    private fun renderMatmReceipt(member: String, transactionId: String, transactionType: String, transactionDate: String, bankName: String, mobileNo: String, cardNo: String, bankRefNo: String, status: String, amount: String, convenienceFee: String, totalAmount: String)
    {
        // A fresh WebView is built for each receipt, so two quick clicks produce two separate
        // loads and print jobs, with the field pointing at the later one.
        val myWebView = WebView(context!!);
        webView = myWebView
        myWebView.webViewClient = object: WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean
            {
                return false
            }
            // Print the receipt once the page has been rendered
            override fun onPageFinished(view: WebView, url: String)
            {
                printWebView(view);
                // Clearing the field after printWebView returns leaves the print adapter, not the
                // adapter's field, holding the WebView.
                this@ReceiptAdapter.webView=null;
            }
        }
        // Rows in this page: Member, Transaction ID, Transaction Type, Transaction Date, Customer
        // No, Card No, Bank Ref No, Status, Amount, Customer Convenience Fees and Total amount.
        var  html = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head>" +
                "<title>MATM</title>" +
                "<style type=\"text/css\">body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif;}.auto-style2 {text-align: justify;}.auto-style4 {text-align: right;height: 2px;margin-top: 0px;}" +
                "tr {border-bottom: 1px solid black;border-collapse: collapse;}\u200B.newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif;}" +
                ".newStyle2 {border-collapse: collapse;}</style></head>"+
                "<body ><table style=\"width: 500px; margin: 0px auto auto auto; border: none; height: 100px;\">" +
                "<tr><td style=\"border-bottom: none\">" +
                "<table ><tr><td class=\"auto-style2\">&nbsp;</td><td class=\"auto-style2\" id=\"baLogo\" style=\"text-align:center;\"><img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/aeps_logo.png\" style=\"height:70px;width:auto;\" /></td></tr></table>" +
                "</td></tr><tr><td><table style=\"width: 100%; padding: 3px 3px 3px 3px; border-top: none;" +
                "margin-bottom: auto; border-radius: 10px 10px; height: 100px; align:center;\"><tr><td colspan=\"4\"><hr style=\"height:-12px\"/></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Member</td><td class=\"auto-style2\">:</td><td id=\"txtMember\" colspan=\"1\">" + member + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction ID</td><td class=\"auto-style2\">:</td><td id=\"txtTrnID\" colspan=\"1\">"+ transactionId + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Type</td><td class=\"auto-style2\">:</td><td id=\"txtTrnType\">"+transactionType+"</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Date</td><td class=\"auto-style2\">:</td><td id=\"txtTrnDate\">"+transactionDate+"</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer No</td><td class=\"auto-style2\">:</td ><td id=\"txtMobileNo\" colspan=\"1\">"+mobileNo+"</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Card No</td><td class=\"auto-style2\">:</td><td id=\"txtAadhaarNo\" colspan=\"1\">" +cardNo+"</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Ref No</td><td class=\"auto-style2\">:</td><td id=\"txtBankRefNo\" colspan=\"1\">"+bankRefNo+"</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Status</td><td class=\"auto-style2\">:</td><td id=\"txtStatus\">"+status+"</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Amount</td><td class=\"auto-style2\">:</td><td id=\"txtAmount\">"+amount+"</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer Convenience Fees</td><td class=\"auto-style2\">:</td><td id=\"txtSCharge\">"+convenienceFee+"</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Total amount</td><td class=\"auto-style2\">:</td><td id=\"txtTotalAmount\">"+totalAmount+"</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "</table></td></tr><tr><td style=\"text-align: center\" id=\"txtFooter\"><font name=\"Times new Roman\"> <span class=\"newStyle1\">Thanks for your Business !</span> </font></td></tr></table></body></html>"
        // Loading starts here; the print is triggered later from onPageFinished.
        myWebView.loadDataWithBaseURL(null,html, "text/HTML", "UTF-8", null);
    }
    /**
     * Turns a loaded WebView into a print job named "Document" with default print attributes,
     * leaving page size and printer to the system print dialog.
     */
    private fun printWebView(webView: WebView) {
        var printManager: PrintManager? =null
        // The print service exists from API 19, so below that level printManager stays null.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            printManager = context?.getSystemService(Context.PRINT_SERVICE) as PrintManager
        }
        var printAdapter: PrintDocumentAdapter? = null
        // From API 21 the WebView's print adapter takes a document name; on API 19 and 20 the
        // no-argument form is used.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            printAdapter = webView.createPrintDocumentAdapter("Document")
        } else if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            printAdapter = webView.createPrintDocumentAdapter()
        }
        // Create a print job with name and adapter instance
        val jobName = "Document"
        // This gate matches the level at which both printManager and printAdapter were assigned
        // above.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            // Both managers are forced non-null; from API 19 both the print manager and the
            // adapter are set. Below API 19 nothing is printed.
            printManager!!.print(jobName, printAdapter!!, PrintAttributes.Builder().build())
        }


    }

    /**
     * Holds the click handler; being inside the class lets it call the adapter's private render
     * methods and read its pageType.
     */
    companion object {
        /**
         * Prints a receipt for one report row, choosing the MATM or AEPS layout by the adapter's
         * page type. It returns without output when the service charge is empty or is not an
         * amount.
         */
        private fun onDetailsClick(list: AepsReportItem, adapter: ReceiptAdapter, view: View?)
        {
            // Both totals start empty or zero but are only read after the sum below has been
            // computed.
            var totalAmount: String=""
            var totalAmountd: Double=0.0
            // A null serviceCharge throws at the `!!` here, while an empty one ends the click with
            // no receipt.
            if (list.serviceCharge!!.length>0){
                // The service charge must be an amount such as "0", "10" or "2.50"; an empty charge
                // is skipped one line earlier.
                if (RegexUtil.matches(list.serviceCharge!!,"^[0-9]+(\\.[0-9]+)?$")) {
                    totalAmountd = list.serviceCharge!!.toDouble() + list.amount!!.toDouble()
                    // Double.toString always keeps a decimal part, so the receipt's Total amount
                    // reads "510.0", not "510".
                    totalAmount = totalAmountd.toString()
                    // Any page type other than "matm" falls through to the AEPS receipt.
                    if (adapter.pageType=="matm"){
                        // The MATM receipt receives the item's uid as its card number, matching
                        // the Card No label shown on MATM rows, and takes no balance.
                        adapter.renderMatmReceipt(list.member!!, list.transactionId!!, list.transactionType!!, list.transactionDate!!, list.bankName!!, list.mobile!!, list.uid!!, list.bankRefNo!!, list.status!!, list.amount!!, list.serviceCharge!!, totalAmount )
                    }else{
                        // Only the AEPS receipt receives the balance; every field passed is forced
                        // non-null, so a null member, bank name or other field throws before
                        // rendering starts.
                        adapter.renderAepsReceipt(list.member!!, list.transactionId!!, list.transactionType!!, list.transactionDate!!, list.bankName!!, list.mobile!!, list.uid!!, list.bankRefNo!!, list.status!!, list.amount!!, list.serviceCharge!!, totalAmount,list.balance!!)}
                }
            }
        }
    }
}
