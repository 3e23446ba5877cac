/*
 * Handles the server's reply to the sender enrollment request that SenderRegisterClickListener
 * posts, and drives the activity's dialogs from it. The reply is SOAP text with a JSON object
 * inside. The callback cuts that object out and reads MRRESP.STCODE. On success it either opens
 * the shared OTP bottom dialog with otpMode 1, so that dialog's submit verifies the customer, or
 * shows a success dialog whose OK button hands over to EnrollOkCallback to log the new sender in.
 * All the state it touches lives on the NPPMTSend activity, reached through clickListener.
 */
package com.solritra.nppmoneytransfer;

import android.util.Log;


import com.norvalia.BasePage;
import com.norvalia.data.AppConfig;

import org.json.JSONObject;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.github.javiersantos.bottomdialogs.BottomDialog;

class CustomerEnrollCallback implements StringRequestListener {
    /**
     * Gives access to the activity whose views, dialogs and OTP mode this callback changes.
     */
    final SenderRegisterClickListener clickListener;
    /**
     * Mobile number the enrollment was sent for; EnrollOkCallback later logs in with it.
     */
    final String mobile;

    CustomerEnrollCallback(SenderRegisterClickListener listener, String m) {
        clickListener = listener;
        mobile = m;
    }

    @Override
    public void onError(ANError errorResponse) {
        // Progress is closed before the error dialog so no spinner stays over it. Code and body
        // are logged only when a non-zero error code came back; the detail is always logged.
        BasePage.dismissProgress();
        if (errorResponse.getErrorCode() != 0) {
            Log.d(clickListener.activity.logTag, "onError errorCode : " + errorResponse.getErrorCode());
            Log.d(clickListener.activity.logTag, "onError errorBody : " + errorResponse.getErrorBody());
        }
        Log.d(clickListener.activity.logTag, "onError errorDetail : " + errorResponse.getErrorDetail());

        clickListener.activity.showErrorDialog(clickListener.activity, clickListener.activity.getResources().getString(R.string.common_error));
    }

    @Override
    public void onResponse(String response) {
        Log.d(clickListener.activity.logTag, response);
        if (!response.isEmpty()) {

            try {
                // Keeps only the text from the first '{' to the last '}', so the JSON wrapped in
                // the SOAP envelope can be parsed. With no '{' in the reply the substring call
                // throws, and the catch below shows the common error.
                response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                JSONObject parentObject = new JSONObject(response);
                Log.d(clickListener.activity.logTag, "" + parentObject);

                JSONObject jsonObject = parentObject.getJSONObject("MRRESP");
                int stCode = jsonObject.getInt("STCODE");

                // Progress is closed once the reply has parsed, whatever STCODE says.
                BasePage.dismissProgress();
                // STCODE 0 means the sender was enrolled; any other code shows the server's STMSG
                // and leaves the registration dialog open for correction.
                if (stCode == 0) {

                    int otpReq = jsonObject.getInt("OTPREQ");
                    clickListener.activity.otpMode = 1;
                    // The registration mobile is cleared and its dialog closed before either
                    // follow-up dialog appears.
                    clickListener.activity.registerMobileInput.setText("");
                    clickListener.activity.registrationDialog.dismiss();
                    // OTPREQ 1 asks for OTP verification. otpMode stays 1, so the shared OTP
                    // view's submit sends NPP_VerifyCustomer with the number in the main mobile
                    // field.
                    if (otpReq == 1) {
                        clickListener.activity.otpMode = 1;
                        BottomDialog.Builder dialogBuilder = new BottomDialog.Builder(clickListener.activity);
                        dialogBuilder.setTitle("Add Customer OTP");
                        dialogBuilder.setIcon(AppConfig.getAppIcon());
                        dialogBuilder.setCancelable(false);
                        dialogBuilder.setCustomView(NPPBasePage.detach(clickListener.activity.otpView));
                        clickListener.activity.otpDialog = dialogBuilder.build();
                        clickListener.activity.otpDialog.show();
                    } else {

                        // No OTP follows, so otpMode goes back to 0. The success dialog is not
                        // cancelable and can only be left through its OK button.
                        clickListener.activity.otpMode = 0;
                        AwesomeSuccessDialog cDialog = new AwesomeSuccessDialog(clickListener.activity);
                        cDialog.setTitle(AppConfig.getAppName());
                        cDialog.setMessage(jsonObject.getString("STMSG"));
                        cDialog.setColoredCircle(R.color.dialogSuccessBackgroundColor);
                        cDialog.setDialogIconAndColor(R.drawable.ic_success, R.color.white);
                        cDialog.setCancelable(false);
                        cDialog.setPositiveButtonText(clickListener.activity.getString(R.string.dialog_ok_button));
                        cDialog.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
                        cDialog.setPositiveButtonTextColor(R.color.white);
                        // The button callback receives this object so it can reach both the
                        // activity and the enrolled mobile.
                        cDialog.setPositiveButtonClick(new EnrollOkCallback(this));
                        cDialog.show();
                    }
                } else {
                    clickListener.activity.showErrorDialog(clickListener.activity, jsonObject.getString("STMSG"));
                }
            } catch (Exception e) {

                // A parse failure or a missing key also closes progress before the common error is
                // shown.
                BasePage.dismissProgress();
                clickListener.activity.showErrorDialog(clickListener.activity, clickListener.activity.getResources().getString(R.string.common_error));

                e.printStackTrace();
            }
        } else {
            // An empty reply body is treated like a failed request.
            BasePage.dismissProgress();
            clickListener.activity.showErrorDialog(clickListener.activity, clickListener.activity.getResources().getString(R.string.common_error));
        }
    }
}
