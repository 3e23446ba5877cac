/*
 * Prints a transfer receipt and runs SOAP requests whose replies are reported in shared dialogs.
 * printReceipt builds the receipt HTML from its arguments, a user footer and the current time, and
 * loads it into an off-screen WebView kept in printView. When loading ends, onPageFinished hands
 * that WebView to printPage, which opens the system print dialog, and then the progress indicator
 * is hidden and printView is cleared. post wraps a request in a SOAP envelope, cuts the JSON out
 * of the reply and sends STCODE 0 to a Success callback; every other outcome goes to
 * showErrorDialog. detach lets one custom view be reused across several dialogs.
 */
package com.solritra.nppmoneytransfer;

import android.content.Context;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;


import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.norvalia.BasePage;
import com.norvalia.data.AppConfig;
import com.norvalia.session.UserSession;

import org.json.JSONObject;

import java.util.Calendar;
import java.util.TimeZone;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeDialogBuilder;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

/**
 * Activity base whose printReceipt and dialog helpers are instance methods, so subclasses call
 * them directly; post and detach are static and need only a Context.
 */
public class NPPBasePage extends AppCompatActivity  {

    /**
     * Holds the receipt WebView from the start of printReceipt until its page has finished
     * loading, when onPageFinished sets it back to null.
     */
    private WebView printView;

    // Printing needs API 19, the WebView print adapter API 21.
    private void printPage(Context context, WebView printView) {
        // Starts as null so that, below API 19, no system service is looked up.
        PrintManager printManager = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager = (PrintManager) context.getSystemService(PRINT_SERVICE);
        }
        PrintDocumentAdapter adapter = null;
        // The adapter stays null below API 21 even where a PrintManager was obtained; for example,
        // on API 20 the manager is fetched but nothing is printed and no message is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            adapter = printView.createPrintDocumentAdapter("Document");
        }
        // Because the adapter exists only on API 21 and up, a non-null adapter also means
        // printManager was fetched under the API 19 branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && adapter != null) {
            // A PrintAttributes built with no settings leaves paper size, orientation and margins
            // to the user in the system print dialog.
            printManager.print("Document", adapter, new PrintAttributes.Builder().build());
        }
    }

    public void printReceipt(final Context context, String bankRefNo, String optransid, String senderName, String senderMob, String benename, String ID, String accno, String amount,String txndate, String status,String transactionMode) {
        // This progress indicator is hidden only in onPageFinished, once the print dialog has been
        // requested, so it stays up while the HTML loads.
        BasePage.showProgress(context);
        WebView webView = new WebView(context);
        printView = webView;
        webView.setWebViewClient(new WebViewClient() {

            // Returning false lets this WebView load any navigation itself instead of handing the
            // URL to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            // Prints first, then hides progress, then drops the field reference, all after the
            // HTML has been laid out so the printed copy holds the full receipt.
            public void onPageFinished(WebView view, String url) {
                printPage(context, view);
                BasePage.dismissProgress();
                printView = null;
            }

        });
        Calendar now = Calendar.getInstance();
        // Setting the zone before reading any field makes every field below come from that zone
        // rather than the device's default zone.
        now.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));
        int year = now.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so one is added to get the calendar month number.
        int month = now.get(Calendar.MONTH) + 1;
        int day_of_month = now.get(Calendar.DATE);
        int hours = now.get(Calendar.HOUR_OF_DAY);
        int minutes = now.get(Calendar.MINUTE);
        int seconds = now.get(Calendar.SECOND);
        // Fields are joined without zero padding: hours 9, minutes 7 and seconds 3 print as
        // "9:7:3". Inside the HTML, the "\n" is treated as ordinary whitespace.
        String footer = UserSession.getUserName() + " - " + UserSession.getMobileNo() + "\n at " + String.valueOf(day_of_month) + "/" + String.valueOf(month) + "/" + String.valueOf(year) + "  " + hours + ":" + minutes + ":" + seconds;

        // The arguments go straight into table cells in this order: Trn ID from optransid, sender
        // name, sender mobile, beneficiary, account, amount, transaction date, bank reference,
        // status and mode. The print stylesheet sets page and html margins to zero, and the logo
        // is read from the app's assets.
        String htmlString = "<!DOCTYPE html>" +
                "<html xmlns=\"http://www.w3.org/1999/xhtml\">" +
                "<head>" +
                "<title></title>" +
                "" +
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
                "   " +
                " <style type=\"text/css\">\n" +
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
                "                        <td id=\"txtTxDate\" style=\"font-size: 14px;\">" + optransid + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Sender Name</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtSN\" style=\"font-size: 14px;\">" + senderName + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Sender Mobile</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtCustMob\" style=\"font-size: 14px;\">" + senderMob + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Beneficiary Name</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtStatus\" style=\"font-size: 14px;\">" + benename + "</td>\n" +
                "                    </tr>\n" +
                "                    </tr>\n"+
                "                       <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Account</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">" + accno + "</td>\n" +
                "                    </tr>\n" +
                "                    </tr>\n"+
                "                       <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Amount</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">" + amount + "</td>\n" +
                "                    </tr>\n" +
                "                    </tr>\n"+
                "                       <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Transaction Date</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">" + txndate + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Bank Ref No</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">" + bankRefNo + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Status</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">" + status + "</td>\n" +
                "                    </tr>\n" +
                "                   <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Transaction Mode</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">" + transactionMode + "</td>\n" +
                "                    </tr>\n" +
                "                </table>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td style=\"text-align: center\" id=\"txtFooter\">\n" +
                "                <font name=\"Times new Roman\"> <span class=\"newStyle1\">" + footer + "</span> </font>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "    </table>\n" +
                "</body>\n" +
                "</html>";

        // Loading is asynchronous, so printReceipt returns before anything prints; printing starts
        // from the WebViewClient callback set above.
        webView.loadDataWithBaseURL(null, htmlString, "text/HTML", "UTF-8", null);
    }

    /** What a request does with a reply whose STCODE is 0. */
    public interface Success {
        /**
         * Any exception thrown here is caught in post's onResponse and shown as common_error, so a
         * failing handler looks the same to the user as an unreadable reply.
         */
        void on(JSONObject reply) throws Exception;
    }

    /**
     * Posts the request to DMRService.asmx behind the progress dialog; STCODE 0 goes to the handler,
     * any other answer is shown, and a failed call or an unreadable reply shows common_error.
     */
    public static void post(final Context context, String method, String request, final Success success) {
        // Both onResponse and onError dismiss this progress indicator before doing anything else.
        BasePage.showProgress(context);
        // The body is the envelope from BasePage.buildSoapEnvelope(request, method), encoded by
        // getBytes in the platform default charset. Tagging with the method name lets
        // AndroidNetworking cancel requests by that tag.
        AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx").setContentType("application/soap+xml")
                .addByteBody(new BasePage().buildSoapEnvelope(request, method).getBytes()).setTag(method).setPriority(Priority.HIGH)
                .build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.dismissProgress();
                        try {
                            // The JSON is taken from the first "{" through the last "}", so the
                            // SOAP XML around it is dropped; for "<r>{"MRRESP":{"STCODE":0}}</r>"
                            // it yields {"MRRESP":{"STCODE":0}}. A reply with no brace gives
                            // substring(-1, 0), which throws and falls to the catch below.
                            JSONObject reply = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                            // A missing STCODE or STMSG makes getInt or getString throw a
                            // JSONException, which also ends in the generic error dialog.
                            if (reply.getInt("STCODE") == 0) success.on(reply);
                            else new NPPBasePage().showErrorDialog(context, reply.getString("STMSG"));
                        } catch (Exception e) {
                            // A fresh NPPBasePage is only the receiver for showErrorDialog; the
                            // dialog itself is built on the passed context.
                            new NPPBasePage().showErrorDialog(context, context.getString(R.string.common_error));
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        BasePage.dismissProgress();
                        // A failed request gets the same generic message as an unreadable reply,
                        // and it is not retried.
                        new NPPBasePage().showErrorDialog(context, context.getString(R.string.common_error));
                    }
                });
    }

    /** A dialog's custom view, taken off the dialog it was last shown in, so that a new dialog can hold it. */
    static View detach(View view) {
        // Android throws IllegalStateException when a view that still has a parent is added to
        // another, so the view is removed from its old parent first; the same view is returned for
        // chaining.
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        return view;
    }

    public void showErrorDialog(Context context, String errorMessag) {
        // The builder is created as AwesomeErrorDialog so that the error-specific button setters
        // below can be reached through a cast.
        AwesomeDialogBuilder<AwesomeErrorDialog> dialogBuilder = new AwesomeErrorDialog(context);
        // Every dialog here is titled with the app name from AppConfig, and the text passed in
        // becomes the message.
        dialogBuilder.setTitle(AppConfig.getAppName());
        dialogBuilder.setMessage(errorMessag);

        // Colours and icons are passed as resource IDs and are not resolved here.
        dialogBuilder.setColoredCircle(R.color.dialogErrorBackgroundColor);

        dialogBuilder.setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white);

        // The dialog cannot be closed with back or an outside tap, so the OK button is the only
        // way out.
        dialogBuilder.setCancelable(false);

        // The cast is valid because dialogBuilder was created as AwesomeErrorDialog.
        AwesomeErrorDialog errorDialog = (AwesomeErrorDialog) dialogBuilder;
        errorDialog.setButtonText(context.getString(R.string.dialog_ok_button));

        errorDialog.setButtonBackgroundColor(R.color.dialogErrorBackgroundColor);

        errorDialog.setButtonText(context.getString(R.string.dialog_ok_button));

        // The click handler adds no action, so the caller gets no callback when OK is tapped.
        errorDialog.setErrorButtonClick(new Closure() {
            @Override
            public void exec() {

            }
        });
        errorDialog.show();
    }
    /**
     * Same as showErrorDialog, but with the success icon and colours and a white button label.
     */
    public void showSuccessDialog(Context context, String message) {
        // Created as AwesomeSuccessDialog so the positive-button setters can be reached after the
        // cast below.
        AwesomeDialogBuilder<AwesomeSuccessDialog> dialogBuilder = new AwesomeSuccessDialog(context);
        dialogBuilder.setTitle(AppConfig.getAppName());
        dialogBuilder.setMessage(message);

        // The circle and button share dialogSuccessBackgroundColor, as the error dialog shares its
        // error colour.
        dialogBuilder.setColoredCircle(R.color.dialogSuccessBackgroundColor);

        dialogBuilder.setDialogIconAndColor(R.drawable.ic_success, R.color.white);

        // As with the error dialog, only the positive button can close it.
        dialogBuilder.setCancelable(false);

        // The cast is valid because dialogBuilder was created as AwesomeSuccessDialog.
        AwesomeSuccessDialog successDialog = (AwesomeSuccessDialog) dialogBuilder;
        successDialog.setPositiveButtonText(context.getString(R.string.dialog_ok_button));

        successDialog.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);

        // The label colour is set here; the error dialog has no matching call and keeps its
        // default label colour.
        successDialog.setPositiveButtonTextColor(R.color.white);

        // An empty closure, so tapping OK runs no further code from this class.
        successDialog.setPositiveButtonClick(new Closure() {
            @Override
            public void exec() {

            }

        });
        successDialog.show();
    }
}
