/*
 * Builds a one-page payment receipt as HTML and sends it to the Android print service, and shows
 * modal error and success dialogs. printReceipt shows a progress indicator, renders the HTML into
 * a new WebView, and waits for onPageFinished. That callback passes the loaded page to doPrint,
 * then dismisses the progress indicator. Screens that extend this activity, or create their own
 * instance, call showErrorDialog and showSuccessDialog to report results.
 */
package com.solritra.ksdmoneytransfer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.View;
import android.view.ViewGroup;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.norvalia.BasePage;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.norvalia.session.UserSession;

import java.util.Calendar;
import java.util.TimeZone;

@SuppressLint("Registered")
public class KSDBasePage extends AppCompatActivity {
    /**
     * Holds the receipt WebView while its page loads, so that an object outside printReceipt
     * refers to it until onPageFinished runs. Only one receipt is tracked at a time; a second
     * printReceipt call replaces the reference.
     */
    private WebView mWebView;

    /**
     * String.valueOf turns a null argument into the text "null", so a missing field prints as that
     * word rather than failing. htmlEncode then escapes characters such as angle brackets,
     * ampersands and quotes, so that caller text cannot change the receipt markup.
     */
    private static String escapeHtml(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Below API 19 every branch is skipped, so the call does nothing and no print dialog appears.
     * From API 19 it asks the print service to show its dialog for the given WebView's current
     * content.
     */
    @SuppressLint("NewApi")
    private void doPrint(Context pContext, WebView pWebView) {
        PrintManager printManager = null;
        PrintDocumentAdapter pda = null;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager = (PrintManager) pContext.getSystemService(pContext.PRINT_SERVICE);
        }

        // WebView.createPrintDocumentAdapter(String) is available only from API 21. On API 19 and
        // 20, the older no-argument form is used instead.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pda = pWebView.createPrintDocumentAdapter("Document");
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            pda = pWebView.createPrintDocumentAdapter();
        }

        // The job is named "Document", and an empty PrintAttributes builder lets the print dialog
        // supply paper size and other settings.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String jobName = "Document";
            PrintAttributes.Builder builder = new PrintAttributes.Builder();

            printManager.print(jobName, pda, builder.build());
        }
    }

    /**
     * Each value is HTML-escaped and placed in one row of a fixed two-column table, in this order:
     * transaction ID, sender name, sender mobile, beneficiary name, account, amount, transaction
     * date, bank reference, status and mode. Printing is asynchronous: this method returns as soon
     * as loading starts, and the print dialog opens later from onPageFinished.
     */
    public void printReceipt(final Context context, final String sBankRefNo,
                              final String sTID, final String sSenderName,
                              final String sSenderMobile, final String sBeneficiaryName,
                              final String sChannel, final String sAccount,
                              final String sAmount, final String sTransactionDate,
                              final String sStatus, final String sTransactionMode) {
        // The matching dismissProgress call is made in onPageFinished, so the indicator stays up
        // until the page has loaded.
        BasePage.showProgress(context);

        WebView webView = new WebView(context);
        mWebView = webView;

        // onPageFinished is where printing starts, because the print adapter can only capture
        // content that has already been rendered.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                doPrint(context, view);
                BasePage.dismissProgress();
                // mWebView is cleared here, once the page has been handed to the print service.
                mWebView = null;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView handle any navigation itself instead of passing
                // it to another app.
                return false;
            }
        });

        // The footer timestamp is always taken in the Asia/Calcutta zone, whatever the device zone
        // is.
        Calendar currentcaltime = Calendar.getInstance();
        TimeZone timezone = TimeZone.getTimeZone("Asia/Calcutta");
        currentcaltime.setTimeZone(timezone);
        int currentyear = currentcaltime.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so one is added to get the usual month number.
        int monthofyear = currentcaltime.get(Calendar.MONTH)+1;
        int dayofmonth = currentcaltime.get(Calendar.DATE);
        int currenthour = currentcaltime.get(Calendar.HOUR_OF_DAY);
        int currentminute = currentcaltime.get(Calendar.MINUTE);
        int currentsecond = currentcaltime.get(Calendar.SECOND);

        // The footer reads as the user name, then "at", then day:month:year:hour:minute:second,
        // with no zero padding. For example, minute 7 appears as 7 rather than 07.
        String sLoginName =  UserSession.getUserName() +" at "+ String.valueOf( dayofmonth) +":" + String.valueOf( monthofyear) +":"+ String.valueOf( currentyear)+":"+ currenthour +":"+ currentminute +":" + currentsecond;

        String htmlDocument = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title></title><style type=\"text/css\" media=\"print\">\n" +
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
                "                <img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/icon.png\" style=\"width:100px; height:34px;\" />\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr style=\"border: none;\">\n" +
                "            <td class=\"auto-style2\" style=\"text-align:center;\">\n" +
                "                <h5 class=\"auto-style4\" style=\"text-align:center;\"></h5>\n" +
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
                "                   <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Trn ID</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTxDate\" style=\"font-size: 14px;\">"+escapeHtml(sTID)+"</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Sender Name</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtSN\" style=\"font-size: 14px;\">"+escapeHtml(sSenderName)+"</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Sender Mobile</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtCustMob\" style=\"font-size: 14px;\">"+escapeHtml(sSenderMobile)+"</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Beneficiary Name</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtStatus\" style=\"font-size: 14px;\">"+escapeHtml(sBeneficiaryName)+"</td>\n" +
                "                    </tr>\n" +
                "                    </tr>\n" +
                "                       <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Account</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">"+escapeHtml(sAccount)+"</td>\n" +
                "                    </tr>\n" +
                "                    </tr>\n" +
                "                       <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Amount</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">"+escapeHtml(sAmount)+"</td>\n" +
                "                    </tr>\n" +
                "                    </tr>\n" +
                "                       <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Transaction Date</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">"+escapeHtml(sTransactionDate)+"</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Bank Ref No</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">"+escapeHtml(sBankRefNo)+"</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Status</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">"+escapeHtml(sStatus)+"</td>\n" +
                "                    </tr>\n" +
                "                   <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Transaction Mode</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">"+escapeHtml(sTransactionMode)+"</td>\n" +
                "                    </tr>\n" +
                "                </table>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td style=\"text-align: center\" id=\"txtFooter\">\n" +
                "                <font name=\"Times new Roman\"> <span class=\"newStyle1\">"+escapeHtml(sLoginName)+"</span> </font>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "    </table>\n" +
                "</body>\n" +
                "</html>";

        // The HTML is passed directly as a string with a null base URL, so nothing is fetched from
        // the network to build the receipt.
        webView.loadDataWithBaseURL(null,htmlDocument,"text/HTML", "UTF-8", null);
    }

    /** A dialog's custom view, taken off the dialog it was last shown in, so that a new dialog can hold it. */
    static View detach(View view) {
        // A view can only have one parent, so adding it to a second dialog while it is still
        // attached would throw. Removing it first prevents that. The cast assumes the parent is a
        // ViewGroup. The same instance is returned, so the call can be nested inside a setView
        // argument.
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        return view;
    }

    /**
     * The dialog cannot be dismissed by tapping outside it or by pressing back, so the user has to
     * press OK. Colours and the icon are resource IDs.
     */
    public void showErrorDialog(Context context, String error){
        new AwesomeErrorDialog(context)
                .setMessage(error)
                .setColoredCircle(R.color.dialogErrorBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                .setCancelable(false)
                .setButtonText(context.getString(R.string.dialog_ok_button))
                .setButtonBackgroundColor(R.color.dialogErrorBackgroundColor)
                .setButtonText(context.getString(R.string.dialog_ok_button))
                .setErrorButtonClick(new Closure() {
                    // The OK handler does nothing beyond the dialog's own closing.
                    @Override
                    public void exec() {}
                })
                .show();
    }

    /**
     * Like showErrorDialog, this dialog is not cancelable. Its single positive button uses white
     * text on the success background colour.
     */
    public void showSuccessDialog(Context context, String success){
        new AwesomeSuccessDialog(context)
                .setMessage(success)
                .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                .setCancelable(false)
                .setPositiveButtonText(context.getString(R.string.dialog_ok_button))
                .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                .setPositiveButtonTextColor(R.color.white)
                .setPositiveButtonClick(new Closure() {
                    // No action follows the OK press.
                    @Override
                    public void exec() {}
                })
                .show();
    }
}
