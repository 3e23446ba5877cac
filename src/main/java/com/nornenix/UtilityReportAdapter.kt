/*
 * Binds ServiceItem records to rows of serlistrpt_npcustom_row and, on rows whose status text
 * contains "Success", shows a button that prints a receipt. Pressing it builds an HTML receipt
 * from six of the item's fields and loads it into an off-screen WebView. When the page has
 * finished loading, that WebView goes to the system print service. The webView field holds the
 * WebView from creation until onPageFinished, keeping a reference while the load runs. The context
 * passed in is used both to create the WebView and to get the PrintManager.
 */
package com.nornenix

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
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.transaction.ServiceItem

/**
 * context must be an Activity, because PrintManager.print throws IllegalStateException when called
 * from any other context.
 */
class UtilityReportAdapter(private val items: java.util.ArrayList<ServiceItem>, private var context:Context) : RecyclerView.Adapter<UtilityReportAdapter.TransactionViewHolder>(){

    /**
     * Set when a receipt load starts and cleared when it finishes. A second press before the first
     * finishes replaces it, but each WebViewClient still prints the view it was given.
     */
    private var webView: WebView? = null

    init {
        // the created instance is not kept
        MainActivity()
    }

    /**
     * Looks up every row view once per holder, so binding only sets text and visibility.
     */
    class TransactionViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        val txnIdView: TextView = itemView.findViewById<TextView>(R.id.tranid)
        val dateView: TextView = itemView.findViewById<TextView>(R.id.trn_date)
        val amountView: TextView = itemView.findViewById<TextView>(R.id.trn_amount)
        val customerView: TextView = itemView.findViewById<TextView>(R.id.tcusno)
        val statusView: TextView = itemView.findViewById<TextView>(R.id.trnstatus)
        val statusMsgView: TextView = itemView.findViewById<TextView>(R.id.trnstmsg)
        val serviceNameView: TextView = itemView.findViewById<TextView>(R.id.trnsername)
        val serviceTypeView: TextView = itemView.findViewById<TextView>(R.id.tsertype)
        val productIdView: TextView = itemView.findViewById<TextView>(R.id.tproid)
        val serviceIdView: TextView = itemView.findViewById<TextView>(R.id.tserid)
        val operatorIdView: TextView = itemView.findViewById<TextView>(R.id.toprid)
        val printButton: Button = itemView.findViewById<Button>(R.id.npbtn_show)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransactionViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the list itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.serlistrpt_npcustom_row, parent, false)
        return TransactionViewHolder(view)
    }

    override fun onBindViewHolder(holder: TransactionViewHolder, position: Int) {
        val item = items[position]
        holder.amountView.text = item.amount
        holder.txnIdView.text = item.txnId
        holder.dateView.text = item.date
        holder.customerView.text = item.customerNo
        holder.statusView.text = item.statusText
        holder.statusMsgView.text = item.statusMessage
        holder.serviceIdView.text = item.serviceId
        holder.productIdView.text = item.productId
        holder.serviceNameView.text = item.serviceName
        holder.serviceTypeView.text = item.serviceType
        holder.operatorIdView.text = item.operatorId

        // contains is case-sensitive, so "success" in lower case hides the button. Both branches
        // set visibility because holders are reused; without GONE, a recycled row could keep the
        // button from an earlier success row.
        if (item.statusText.contains("Success")){
            holder.printButton.visibility = View.VISIBLE
        }else{
            holder.printButton.visibility = View.GONE
        }
        // The listener is set again on every bind, replacing the one from the holder's previous
        // item. Each !! throws if that field is null when the button is pressed.
        holder.printButton.setOnClickListener { view->
            loadReceiptHtml(
                item.amount!!,
                item.txnId!!,
                item.statusMessage!!,
                item.date!!,
                item.customerNo!!,
                item.serviceName!!
            )
        }
    }

    /**
     * Fills the receipt in the order txnid, date, provider, numberNo, status, amount. The caller
     * passes statusMessage as status and serviceName as provider.
     */
    private fun loadReceiptHtml(amount:String, txnid:String, status:String, date:String, numberNo:String, provider:String) {
        val receiptView = WebView(context)
        webView = receiptView
        receiptView.setWebViewClient(object : WebViewClient() {
            // Returning false lets this WebView load any navigated URL itself instead of handing
            // it to another app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }

            // Printing waits for onPageFinished because the print adapter renders what the WebView
            // has already loaded; starting earlier could print an empty page.
            override fun onPageFinished(view: WebView, url: String) {
                printWebView(view)
                webView = null
            }

        })

        // The six values fill the cells with ids txtTID, txtTxDate, txtSN, txtCustMob, txtStatus
        // and txtAmt. The print stylesheet sets a zero page margin and a white background.
        var strhtml = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title></title>" +
                "<style type=\"text/css\" media=\"print\">\n" +
                "        @page {\n" +
                "            size: auto; /* auto is the initial value */\n" +
                "            margin: 0mm; /* this affects the margin in the printer settings */\n" +
                "        }\n" +
                "\n" +
                "        html {\n" +
                "            background-color: #FFFFFF;\n" +
                "            margin: 0px; /* this affects the margin on the html before sending to printer */\n" +
                "        }\n" +
                "    </style>\n" +
                "    <style type=\"text/css\">\n" +
                "        .auto-style2 {\n" +
                "            text-align: justify;\n" +
                "        }\n" +
                "\n" +
                "        .auto-style4 {\n" +
                "            text-align: right;\n" +
                "            height: 2px;\n" +
                "            margin-top: 0px;\n" +
                "        }\n" +
                "\n" +
                "        tr {\n" +
                "            border-bottom: 1px solid black;\n" +
                "            border-collapse: collapse;\n" +
                "        }\n" +
                "\n" +
                "        \u200b.newStyle1 {\n" +
                "            font-family: Georgia, \"Times New Roman\", Times, serif;\n" +
                "        }\n" +
                "\n" +
                "        .newStyle2 {\n" +
                "            border-collapse: collapse;\n" +
                "        }\n" +
                "    </style>\n" +
                "</head>\n" +
                "<body onload=\"gotoHtml()\">\n" +
                "    <table style=\"width: auto; margin: 0px auto auto auto; border: none; height: 100%;\">\n" +
                "        <tr style=\"border: none;\">\n" +
                "            <td class=\"auto-style2\" style=\"text-align:center;\">\n" +
                "                <div style=\"height: 15px; width:100%;\">\n" +
                "                    <h4 class=\"auto-style4\" style=\"text-align:center;\">\n" +
                "                        <b><font color=\"blue\"><i>PAYMENT RECEIPT</i> </font></b>\n" +
                "                    </h4>\n" +
                "                </div>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td>\n" +
                "                <table style=\"width: 250px; padding: 3px 3px 3px 3px; border-top: none; border: 1px solid black; margin-bottom: auto; border-radius: 10px 10px; align:center;\">\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Txn No.</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 12px;\">" + txnid + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Txn Date</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTxDate\" style=\"font-size: 12px;\">" + date + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Service</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtSN\" style=\"font-size: 12px;\">" + provider + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Cust ID/No </td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtCustMob\" style=\"font-size: 12px;\">" + numberNo + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Status</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtStatus\" style=\"font-size: 12px;\">" + status + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Amount</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 12px;\">" + amount + "</td>\n" +
                "                    </tr>\n" +
                "                </table>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td style=\"text-align: center\" id=\"txtFooter\">\n" +
                "                <font name=\"Times new Roman\"> <span class=\"newStyle1\"></span> </font>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "    </table>\n" +
                "</body>\n" +
                "</html>"

        // Loading is asynchronous and returns at once; printing starts later from onPageFinished.
        receiptView.loadDataWithBaseURL(null, strhtml, "text/HTML", "UTF-8", null)
    }

    private fun printWebView(webView: WebView) {
        // PrintManager and WebView print adapters exist from KITKAT (API 19); below that both stay
        // null and the final block is skipped, so nothing prints.
        val printManager: PrintManager? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                context.getSystemService(Context.PRINT_SERVICE) as PrintManager
            } else {
                null
            }
        val printAdapter: PrintDocumentAdapter? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From LOLLIPOP the adapter takes a document name; the no-argument form is
                // deprecated there.
                webView.createPrintDocumentAdapter("Document")
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.createPrintDocumentAdapter()
            } else {
                null
            }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val jobName = "Document"
            // The !! calls hold because both values are non-null whenever this KITKAT branch runs.
            // Empty PrintAttributes leave paper size and other settings to the system print
            // dialog.
            printManager!!.print(
                jobName,
                printAdapter!!,
                PrintAttributes.Builder().build()
            )
        }
    }

    /**
     * One row per item in the list passed to the constructor.
     */
    override fun getItemCount(): Int {
        return items.size
    }
}
