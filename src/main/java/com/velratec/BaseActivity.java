/*
 * Extends BasePage with request helpers shared by every screen. Each helper sends one SoapTask
 * and, in done, branches on UserSession's status code, where "0" is success, showing the server's
 * message with a success or error icon. submitRecharge, submitRechargeChecked and showWalletChoice
 * require the passed context to be a DashboardActivity and report back through its callbacks. The
 * checked recharge chains SendTransactionOTP, then VerifyOTP, then submitRecharge. The static
 * fields are shared by all screens in the process.
 */
package com.velratec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

import com.norvalia.BasePage;
import com.norvalia.XmlRequestBuilder;
import com.norvalia.asynctask.SoapTask;
import com.norvalia.session.UserSession;
import com.velratec.interfaces.DashboardActivity;

/** The app's screens' base: BasePage's drawer shell and helpers, with the app's own shared jobs. */
public class BaseActivity extends BasePage {
    public static String clientCode, clientKey;
    public static boolean firstLaunch, freshLogin;
    public static String footerUrl = "https://www.paymentsite.example";
    /** The wallet last chosen in the wallet dialog: 1 regular, 2 DMR. */
    public static int selectedWallet = 1;

    /** The wallet this screen works on: 1 regular, 2 DMR. */
    protected int walletType = 1;
    protected boolean showRechargeType;
    protected String selectedOperatorCode, selectedOperatorName, operatorCode, confirmMessage;

    /**
     * Sends a request of this screen and shows the server's message; onSuccess runs after a success.
     */
    protected void sendAndShow(String method, String request, final Runnable onSuccess) {
        // done runs whatever the status, and onSuccess is run without a null check, so it must be
        // non-null.
        new SoapTask(this) {

            @Override
            protected void done() {
                boolean done = UserSession.getStatusCode().equals("0");
                showAlert(context, UserSession.getStatusMessage(), done ? R.drawable.success : R.drawable.error);
                if (done) onSuccess.run();
            }
        }.send(method, request, true);
    }

    /** One row of a reply's list, as a line of text. */
    public interface RowFormat {
        String format(org.json.JSONObject row) throws org.json.JSONException;
    }

    /** Sends a request whose reply is a list and shows its rows in the list view; a refusal is shown. */
    protected void loadRows(String method, String request, final android.widget.ListView list, final RowFormat format) {
        // Rows collect in onSuccess and are bound in done, so a failed request shows an empty list
        // in place of the old one.
        final java.util.ArrayList<String> rows = new java.util.ArrayList<>();
        new SoapTask(this) {
            @Override
            protected void onSuccess(Object message, org.json.JSONObject reply) throws org.json.JSONException {
                org.json.JSONArray found = rows(message);
                // A RowFormat that throws JSONException stops the loop at that row.
                for (int i = 0; i < found.length(); i++) rows.add(format.format(found.getJSONObject(i)));
            }

            @Override
            protected void done() {
                if (!UserSession.getStatusCode().equals("0")) showAlert(context, UserSession.getStatusMessage(), R.drawable.error);
                list.setAdapter(new android.widget.ArrayAdapter<>(context, R.layout.listview_raw, R.id.desc, rows));
            }
        }.send(method, request, true);
    }

    /**
     * Sends a recharge or bill payment (apiName MobileRecharge, DTHRecharge or PostPaidBillPay)
     * and reports to the screen that asked: the server's message is shown, then resetForm and
     * loadTransactions on success, onFailure otherwise.
     */
    public void submitRecharge(final Context context, String customerNo, double amount, String stv, String apiName,
                               String operatorCode) {
        String request;
        // Example: "DTHRecharge" uses buildDebitRechargeRequest and "PostPaidBillPay" uses
        // buildPrepaidPaymentRequest, which takes no stv. Any other name, MobileRecharge included,
        // falls to buildMerchantPaymentRequest.
        if (apiName.equals("DTHRecharge")) {
            request = XmlRequestBuilder.buildDebitRechargeRequest(customerNo, amount, stv, operatorCode);
        } else if (apiName.equals("PostPaidBillPay")) {
            request = XmlRequestBuilder.buildPrepaidPaymentRequest(customerNo, amount, operatorCode);
        } else {
            request = XmlRequestBuilder.buildMerchantPaymentRequest(customerNo, amount, stv, operatorCode);
        }
        // The cast throws ClassCastException if the context is not a DashboardActivity, before the
        // request is sent.
        final DashboardActivity screen = (DashboardActivity) context;
        new SoapTask(context) {

            @Override
            protected void done() {
                if (UserSession.getStatusCode().equals("0")) {
                    showAlert(context, UserSession.getStatusMessage(), R.drawable.success);
                    screen.resetForm();
                    screen.loadTransactions();
                } else {
                    showAlert(context, UserSession.getStatusMessage(), R.drawable.error);
                    // The failure code passed is always 0.
                    screen.onFailure(0);
                }
            }
        }.send(apiName, request, true);
    }

    /** The same recharge, sent once the OTP that the server sends the member is entered. */
    public void submitRechargeChecked(final Context context, final String customerNo, final double amount,
                                      final String stv, final String apiName, final String operatorCode) {
        final DashboardActivity screen = (DashboardActivity) context;
        new SoapTask(context) {
            @Override
            protected void done() {
                // The first request only asks the server to send an OTP. If it fails, the flow
                // ends with onFailure(0) and no dialog opens.
                if (!UserSession.getStatusCode().equals("0")) {
                    showAlert(context, UserSession.getStatusMessage(), R.drawable.error);
                    screen.onFailure(0);
                    return;
                }
                final EditText otp = new EditText(context);
                otp.setInputType(InputType.TYPE_CLASS_NUMBER);
                otp.setHint(R.string.enter_otp);
                // The dialog shows the message from the OTP request and cannot be dismissed by
                // back or an outside tap, so the user must submit or cancel. Cancel reports
                // onFailure(0).
                new AlertDialog.Builder(context).setTitle(R.string.app_name).setMessage(UserSession.getStatusMessage())
                        .setView(otp).setCancelable(false)
                        .setNegativeButton(R.string.cancel, (d, w) -> screen.onFailure(0))
                        .setPositiveButton(R.string.btn_submit, (d, w) -> new SoapTask(context) {
                            @Override
                            protected void done() {
                                if (UserSession.getStatusCode().equals("0")) {
                                    // The recharge is sent only after VerifyOTP succeeds, through
                                    // the same submitRecharge path with the captured arguments.
                                    submitRecharge(context, customerNo, amount, stv, apiName, operatorCode);
                                } else {
                                    showAlert(context, UserSession.getStatusMessage(), R.drawable.error);
                                    screen.onFailure(0);
                                }
                            }
                        }.send("VerifyOTP", XmlRequestBuilder.buildVerifyOtpRequest(otp.getText().toString()), true))
                        .show();
            }
        }.send("SendTransactionOTP", XmlRequestBuilder.buildBasicRequest("TRNOTP"), true);
    }

    /**
     * Asks which wallet to use; the choice (1 for the first item, 2 for the second) is kept in
     * selectedWallet and walletType, then handed to the screen's selectWallet.
     */
    public void showWalletChoice(final Context context, CharSequence[] wallets) {
        // Cast up front, as in submitRecharge, so a context that is not a dashboard fails before
        // the dialog opens.
        final DashboardActivity screen = (DashboardActivity) context;
        new AlertDialog.Builder(context).setTitle(R.string.select_wallet)
                .setItems(wallets, (d, which) -> {
                    // which is zero-based, so the first item gives 1 and the second gives 2.
                    // walletType is set on this object, not on the screen passed as context.
                    selectedWallet = which + 1;
                    walletType = selectedWallet;
                    screen.selectWallet(selectedWallet);
                })
                .setOnCancelListener(d -> screen.onWalletCancelled())
                .show();
    }

    /** Hides the soft keyboard of the activity's focused view. */
    public void hideKeyboard(Activity activity) {
        // Without a focused view there is no window token to pass, so nothing is done.
        android.view.View focused = activity.getCurrentFocus();
        if (focused != null) {
            ((android.view.inputmethod.InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    /** Ends the session on the server and goes back to the login screen. */
    public void signOut(final Context context) {
        new SoapTask(context) {
            @Override
            protected void done() {
                // The stored credentials are cleared in done whatever status the logout returns,
                // so the local sign-out never depends on the server accepting it.
                UserSession.setMobileNo("");
                UserSession.setSmsPassword("");
                Intent login = new Intent(context, LoginActivity.class);
                // NEW_TASK with CLEAR_TASK removes every activity in the task, so back cannot
                // return to signed-in screens.
                login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(login);
                ((Activity) context).finish();
            }
        }.send("DoLogout", XmlRequestBuilder.buildLogoutRequest(), true);
    }

    /** Whether a typed amount is zero or less; text that is not a number counts as such. */
    static boolean isNotPositiveAmount(String amount) {
        // Example: "0" and "-5" give true, "12.5" gives false, and "" or "abc" throw
        // NumberFormatException and also give true.
        try {
            return Double.parseDouble(amount) <= 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }
}
