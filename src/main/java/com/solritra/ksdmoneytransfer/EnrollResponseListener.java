/*
 * Handles the reply to the customer enrolment request. On a zero status it clears the registration
 * mobile field and closes the registration dialog. It then checks the OTPREQ flag: if set, it
 * opens the shared OTP bottom dialog in customer mode; if not, it shows a success dialog whose OK
 * button continues through EnrollOkListener. The fields clickListener and mobile are
 * package-visible so EnrollOkListener can reach the activity and the enrolled number. Transport
 * failures, parse failures and nonzero statuses each end in an error dialog.
 */
package com.solritra.ksdmoneytransfer;

import android.util.Log;


import com.norvalia.BasePage;
import com.norvalia.data.AppConfig;

import org.json.JSONObject;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.github.javiersantos.bottomdialogs.BottomDialog;

class EnrollResponseListener implements StringRequestListener {
    final EnrollClickListener clickListener;
    final String mobile;

    EnrollResponseListener(EnrollClickListener clickListener, String mobile_) {
        this.clickListener = clickListener;
        this.mobile = mobile_;
    }

    @Override
    public void onError(ANError anError) {
        // Dismissed before logging, so no error path leaves the progress indicator showing.
        BasePage.dismissProgress();
        if (anError.getErrorCode() != 0) {
            Log.d(clickListener.owner.tag, "onError errorCode : " + anError.getErrorCode());
            Log.d(clickListener.owner.tag, "onError errorBody : " + anError.getErrorBody());
            Log.d(clickListener.owner.tag, "onError errorDetail : " + anError.getErrorDetail());
        } else {
            Log.d(clickListener.owner.tag, "onError errorDetail : " + anError.getErrorDetail());
        }

        clickListener.owner.ksdBasePage.showErrorDialog(clickListener.owner, clickListener.owner.getResources().getString(R.string.common_error));
    }

    @Override
    public void onResponse(String response) {
        Log.d(clickListener.owner.tag, response);
        if (!response.isEmpty()) {
            try {

                // Cuts the JSON out from the first '{' to the last '}'. A reply with no brace
                // makes substring throw, which ends in the catch block.
                response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                JSONObject jsonObj;
                jsonObj = new JSONObject(response);
                Log.d(clickListener.owner.tag, "" + jsonObj);
                JSONObject jsonObject = jsonObj.getJSONObject("MRRESP");
                int success = jsonObject.getInt("STCODE");
                BasePage.dismissProgress();
                if (success == 0) {
                    int otpReq = jsonObject.getInt("OTPREQ");
                    // otpMode is set to 1 before the branch and then set again in each branch. The
                    // OTP submit and resend handlers in KSDMTSend read it to choose between the
                    // customer OTP request and the beneficiary-delete request.
                    clickListener.owner.otpMode = 1;
                    clickListener.owner.regMobileEdit.setText("");
                    clickListener.owner.registrationDialog.dismiss();
                    if (otpReq == 1) {
                        clickListener.owner.otpMode = 1;
                        BottomDialog.Builder builder = new BottomDialog.Builder(clickListener.owner);
                        builder.setTitle("Add Customer OTP");
                        builder.setIcon(AppConfig.getAppIcon());
                        builder.setCancelable(false);
                        // otpView is one view inflated in onCreate and shared by every OTP bottom
                        // dialog. It passes through KSDBasePage.detach each time it is placed in a
                        // new dialog.
                        builder.setCustomView(KSDBasePage.detach(clickListener.owner.otpView));
                        clickListener.owner.otpDialog = builder.build();
                        clickListener.owner.otpDialog.show();
                    } else {
                        // Mode 0 means no customer OTP is pending. The success dialog cannot be
                        // cancelled, so the user has to press OK, which starts the customer
                        // lookup.
                        clickListener.owner.otpMode = 0;
                        AwesomeSuccessDialog conDialog = new AwesomeSuccessDialog(clickListener.owner);
                        conDialog.setTitle(AppConfig.getAppName());
                        conDialog.setMessage(jsonObject.getString("STMSG"));
                        conDialog.setColoredCircle(R.color.dialogSuccessBackgroundColor);
                        conDialog.setDialogIconAndColor(R.drawable.ic_success, R.color.white);
                        conDialog.setCancelable(false);
                        conDialog.setPositiveButtonText(clickListener.owner.getString(R.string.dialog_ok_button));
                        conDialog.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
                        conDialog.setPositiveButtonTextColor(R.color.white);
                        conDialog.setPositiveButtonClick(new EnrollOkListener(EnrollResponseListener.this));
                        conDialog.show();
                    }
                } else {
                    // A nonzero status leaves the registration dialog open so the user can correct
                    // the form and submit again.
                    clickListener.owner.ksdBasePage.showErrorDialog(clickListener.owner, jsonObject.getString("STMSG"));
                }

            } catch (Exception ex) {
                BasePage.dismissProgress();
                clickListener.owner.ksdBasePage.showErrorDialog(clickListener.owner, clickListener.owner.getResources().getString(R.string.common_error));
                ex.printStackTrace();
            }
        }
    }

}
