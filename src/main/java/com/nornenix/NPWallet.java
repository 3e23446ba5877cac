/*
 * Sends wallet money to a mobile number in two server steps guarded by an OTP. The add money
 * button validates the mobile and amount fields, then sendOtp stores both values and requests an
 * OTP. On success, the reply's REFNO opens the OTP dialog; its submit button asks for
 * confirmation, then sendMoney sends the stored mobile number and amount with the OTP and REFNO.
 * Each reply reaches a private handler through a static forwarder; STCODE 0 means success and
 * STMSG is shown.
 */
package com.nornenix;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;

import com.nornenix.callback.ResponseCallback;
import com.nornenix.transaction.AppConfig;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public final class NPWallet extends MainActivity {
    /**
     * Views found through findCachedView, keyed by id.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();
    /**
     * Copied from the amount field when the OTP is requested and sent unchanged with the money
     * request. Edits made while the OTP dialog is open therefore do not change what is sent.
     */
    private String amount = "";
    /**
     * Set by showOtpDialog each time an OTP request succeeds; getOtpDialog throws until then.
     */
    public Dialog otpDialog;
    /**
     * Works like amount: captured in sendOtp and reused for the confirmation text and the send
     * request.
     */
    private String mobileNo = "";

    /**
     * Builds the request body by concatenating tags around the four values and sends it as the
     * NPWA_EPPWSendMoney call on AppService.asmx through the inherited sendRequest. The reply goes
     * to handleSendResult. An exception while sending is printed and otherwise dropped, so the
     * user sees nothing.
     */
    private final void sendMoney(String amount, String mobileNo, String otp, String refNo) {
        try {
            this.sendRequest(new StringBuilder().append("<REQTYPE>NPWAEPPWSM</REQTYPE><CMOBNO>").append(mobileNo).append("</CMOBNO><AMT>").append(amount).append("</AMT><OTP>").append(otp).append("</OTP><REFNO>").append(refNo).append("</REFNO>").toString(), "NPWA_EPPWSendMoney", "AppService.asmx", (MainActivity) this, new ResponseCallback() {
                @Override
                public void onResponse(JSONObject jsonObject) throws JSONException {
                    Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
                    // The interface's default handling runs before this screen's own handler.
                    ResponseCallback.DefaultImpls.onResponse(this, jsonObject);
                    NPWallet.handleSendResponse(NPWallet.this, jsonObject);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * On STCODE 0 it shows STMSG with the success icon, empties both input fields and closes the
     * OTP dialog. Any other code shows STMSG with the error icon and leaves the dialog open. A
     * missing key throws JSONException out to the callback.
     */
    private final void handleSendResult(JSONObject object) throws JSONException {
        int code = object.getInt("STCODE");
        String message = object.getString("STMSG");
        if(code == 0) {
            this.showMessage(this, message, R.drawable.npsuccess);
            ((EditText)this.findCachedView(R.id.npet_walletmobile)).setText((CharSequence)"");
            ((EditText)this.findCachedView(R.id.npet_walletamount)).setText((CharSequence)"");
            this.getOtpDialog().dismiss();
        } else {
            this.showMessage(this, message, R.drawable.nperror);
        }

    }

    /**
     * Reads both fields into mobileNo and amount before sending. The request carries only those
     * two values, as the NPWA_EPPWSendOTP call, and the reply goes to handleOtpResult.
     */
    private final void sendOtp() {
        this.mobileNo = ((EditText)this.findCachedView(R.id.npet_walletmobile)).getText().toString();
        this.amount = ((EditText)this.findCachedView(R.id.npet_walletamount)).getText().toString();

        try {
            this.sendRequest("<REQTYPE>NPWAEPPWSO</REQTYPE><CMOBNO>" + this.mobileNo + "</CMOBNO><AMT>" + this.amount + "</AMT>", "NPWA_EPPWSendOTP", "AppService.asmx", (MainActivity) this, new ResponseCallback() {
                @Override
                public void onResponse(JSONObject jsonObject) throws JSONException {
                    Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
                    ResponseCallback.DefaultImpls.onResponse(this, jsonObject);
                    NPWallet.handleOtpResponse(NPWallet.this, jsonObject);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks run in a fixed order and stop at the first failure: empty mobile, amount exactly "0",
     * mobile length other than 10, then empty amount. Example: mobile "98765" with amount "50"
     * fails the length check, while "9876543210" with an empty amount gets the amount error. Only
     * the literal "0" is rejected, so "00" passes. sendOtp is called only when all checks pass.
     */
    private static final void validateAndSubmit(EditText mobileInput, NPWallet wallet, EditText amountInput, View view) {
        Intrinsics.checkNotNullParameter(wallet, "this$0");

        try {
            if(mobileInput.getText().length() == 0) {
                mobileInput.setError(wallet.getResources().getString(R.string.nppls_mobileno));
                mobileInput.requestFocus(0);
                return;
            }

            if(Intrinsics.areEqual(amountInput.getText().toString(), "0")) {
                amountInput.setError(wallet.getResources().getString(R.string.nppls_validamt));
                amountInput.requestFocus(0);
                return;
            }

            if(mobileInput.getText().length() != 10) {
                mobileInput.setError(wallet.getResources().getString(R.string.nppls_validmobileno));
                mobileInput.requestFocus(0);
                return;
            }

            if(amountInput.getText().length() != 0) {
                wallet.sendOtp();
                return;
            }

            amountInput.setError(wallet.getResources().getString(R.string.nppls_amt));
            amountInput.requestFocus(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * On STCODE 0 it shows STMSG as a long toast (1 is Toast.LENGTH_LONG) and opens the OTP dialog
     * with the REFNO from the reply. Otherwise it shows STMSG with the error icon.
     */
    private final void handleOtpResult(JSONObject object) throws JSONException {
        if(object.getInt("STCODE") == 0) {
            Toast.makeText(this, (CharSequence)object.getString("STMSG"), 1).show();
            String refNo = object.getString("REFNO");
            Intrinsics.checkNotNullExpressionValue(refNo, "`object`.getString(\"REFNO\")");
            this.showOtpDialog(refNo);
        } else {
            this.showMessage(this, object.getString("STMSG"), R.drawable.nperror);
        }

    }

    /**
     * Creates a new dialog on every call and replaces otpDialog, so later dismiss calls act on the
     * newest one. refNo is captured by the submit listener and reaches the server only through
     * confirmTransaction.
     */
    private final void showOtpDialog(String refNo) {
        this.setOtpDialog(new Dialog(this, R.style.NPDialogAnimation));
        // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView;
        // that is why it comes first.
        this.getOtpDialog().requestWindowFeature(1);
        this.getOtpDialog().setContentView(R.layout.np_otpwallet);
        this.getOtpDialog().setCancelable(true);
        View found = this.getOtpDialog().findViewById(R.id.npbtn_cancel);
        Intrinsics.checkNotNullExpressionValue(found, "otpdialog.findViewById(R.id.npbtn_cancel)");
        Button cancel = (Button)found;
        found = this.getOtpDialog().findViewById(R.id.npbtn_submit);
        Intrinsics.checkNotNullExpressionValue(found, "otpdialog.findViewById(R.id.npbtn_submit)");
        Button submit = (Button)found;
        found = this.getOtpDialog().findViewById(R.id.npet_wallotp);
        Intrinsics.checkNotNullExpressionValue(found, "otpdialog.findViewById(R.id.npet_wallotp)");
        EditText edittextotp = (EditText)found;
        NPWallet that = this;
        cancel.setOnClickListener((view) -> dismissOtpDialog(that, view));

        submit.setOnClickListener((view) -> confirmTransaction(edittextotp, that, refNo, view));
        this.getOtpDialog().show();
    }

    private static final void dismissOtpDialog(NPWallet wallet, View view) {
        Intrinsics.checkNotNullParameter(wallet, "this$0");
        wallet.getOtpDialog().dismiss();
    }

    /**
     * An empty OTP sets an error on the field and stops. Otherwise a yes/no confirmation dialog is
     * shown, and only the yes button sends money. Example: with mobileNo "9876543210" and amount
     * "500", the trimmed message reads "Transaction Confirmation", "Mobile No. : 9876543210" and
     * "Amount : 500" on three lines.
     */
    private static final void confirmTransaction(EditText edittextotp, NPWallet that, final String refno, View view) {
        Intrinsics.checkNotNullParameter(edittextotp, "$edittextotp");
        Intrinsics.checkNotNullParameter(that, "this$0");
        Intrinsics.checkNotNullParameter(refno, "$refno");
        String otp = edittextotp.getText().toString();
        // Only the empty string is rejected here, so an OTP of spaces passes.
        if(Intrinsics.areEqual(otp, "")) {
            edittextotp.setError(that.getResources().getString(R.string.nppls_otp));
            edittextotp.requestFocus(0);
        } else {
            // StringsKt.trimIndent is applied to the indented multi-line text before it is shown.
            String message = StringsKt.trimIndent(
                "\n            Transaction Confirmation\n            Mobile No. : " + that.mobileNo + "\n            Amount : " + that.amount + "\n            ");
            AwesomeInfoDialog dialog = new AwesomeInfoDialog(that);
            dialog.setTitle(R.string.app_name);
            dialog.setMessage(message);
            dialog.setColoredCircle(R.color.dialogInfoBackgroundColor);
            dialog.setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white);
            dialog.setCancelable(true);
            dialog.setPositiveButtonText(that.getString(R.string.dialog_yes_button));
            dialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
            dialog.setPositiveButtonTextColor(R.color.white);
            dialog.setNegativeButtonText(that.getString(R.string.dialog_no_button));
            dialog.setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
            dialog.setNegativeButtonTextColor(R.color.white);
            dialog.setPositiveButtonClick(new Closure() {
                @Override
                public void exec() {
                    // Amount and mobile number are read from the fields when yes is clicked; otp
                    // and refno are the values captured when submit was pressed.
                    NPWallet.sendMoneyFromDialog(
                            that, that.getAmount(), that.getMobileNo(), otp, refno);
                }
            });
            dialog.setNegativeButtonClick(new Closure() {
                @Override
                public void exec() {
                    // Declining only closes the dialog
                }
            });
            dialog.show();
        }
    }

    /**
     * These static forwarders let the anonymous callbacks and dialog closures reach the private
     * handlers with an explicit NPWallet.
     */
    public static final void handleOtpResponse(NPWallet wallet, JSONObject jsonObject) throws JSONException {
        wallet.handleOtpResult(jsonObject);
    }

    public static final void handleSendResponse(NPWallet wallet, JSONObject jsonObject) throws JSONException {
        wallet.handleSendResult(jsonObject);
    }

    public static final void sendMoneyFromDialog(NPWallet wallet, String amount, String mobileNo, String otp, String refno) {
        wallet.sendMoney(amount, mobileNo, otp, refno);
    }
    /**
     * Returns the cached view for the id, looking it up once with findViewById. A miss is not
     * cached and returns null.
     */
    public View findCachedView(int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        if(view == null) {
            view = this.findViewById(id);
            if(view == null) {
                view = null;
            } else {
                cache.put(id, view);
            }
        }

        return view;
    }

    public final String getAmount() {
        return this.amount;
    }

    public final String getMobileNo() {
        return this.mobileNo;
    }

    /**
     * Throws UninitializedPropertyAccessException if no OTP dialog has been shown yet. In this
     * screen's flow, showOtpDialog runs before any dismiss or send reply.
     */
    public final Dialog getOtpDialog() {
        Dialog dialog = this.otpDialog;
        if(dialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("otpdialog");
        }

        return dialog;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, NPHomePage.class);
        this.startActivity(intent);
        this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.np_wallet);

        // Set the action bar background color
        String themeColor = AppConfig.getThemeColor();
        // Color.parseColor throws IllegalArgumentException if the configured theme color cannot be
        // parsed.
        int color = Color.parseColor(themeColor);
        ColorDrawable colorDrawable = new ColorDrawable(color);

        ActionBar actionBar = this.getSupportActionBar();
        Intrinsics.checkNotNull(actionBar);
        Intrinsics.checkNotNullExpressionValue(actionBar, "supportActionBar!!");
        actionBar.setBackgroundDrawable(colorDrawable);

        // Both inputs are captured here and passed to the click handler, which reads their text
        // only when the button is pressed.
        EditText mobileInput = (EditText)this.findViewById(R.id.npet_walletmobile);
        EditText amountInput = (EditText)this.findViewById(R.id.npet_walletamount);
        NPWallet wallet = this;
        ((Button)this.findCachedView(R.id.npaddmoney_btn)).setOnClickListener((view) -> validateAndSubmit(mobileInput, wallet, amountInput, view));
    }

    /**
     * The parameter check rejects null, so this setter never sets otpDialog back to null.
     */
    public final void setOtpDialog(Dialog dialog) {
        Intrinsics.checkNotNullParameter(dialog, "<set-?>");
        this.otpDialog = dialog;
    }
}
