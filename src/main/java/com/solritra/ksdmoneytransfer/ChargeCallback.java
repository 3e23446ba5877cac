/*
 * Handles the server reply to the transaction-charge request that KSDMTSend.fetchTransactionCharge
 * sends. When the status is zero, it stores the charge text on the activity and opens a
 * confirmation dialog listing the beneficiary, amount, mode and charge. Answering yes passes the
 * same amount and mode to KSDMTSend.performTransaction through ChargeConfirmListener. A transport
 * failure, a parse failure or a nonzero status ends in an error dialog, and the progress indicator
 * shown before the request is dismissed on each of those paths.
 */
package com.solritra.ksdmoneytransfer;

import android.util.Log;


import com.norvalia.BasePage;
import com.norvalia.data.AppConfig;

import org.json.JSONObject;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

class ChargeCallback implements StringRequestListener {
    final KSDMTSend owner;
    /**
     * Transfer mode from the send dialog: 1 when the IMPS radio was checked, 2 otherwise. It is
     * shown in the summary and passed unchanged to performTransaction.
     */
    final int mode;
    /**
     * Amount text exactly as the user typed it. It is shown in the summary and reused for the
     * transfer, so the amount that was priced is the amount that is sent.
     */
    final String amount;

    ChargeCallback(KSDMTSend owner_, int mode_, String amount_) {
        owner = owner_;
        this.mode = mode_;
        this.amount = amount_;
    }

    @Override
    public void onError(ANError anError) {
        // A zero error code comes with no HTTP status or body worth logging, so only the detail is
        // written.
        if (anError.getErrorCode() != 0) {
            Log.d(owner.tag, "onError errorCode : " + anError.getErrorCode());
            Log.d(owner.tag, "onError errorBody : " + anError.getErrorBody());
            Log.d(owner.tag, "onError errorDetail : " + anError.getErrorDetail());
        } else {
            Log.d(owner.tag, "onError errorDetail : " + anError.getErrorDetail());
        }
        BasePage.dismissProgress();
        owner.ksdBasePage.showErrorDialog(owner, owner.getResources().getString(R.string.common_error));
    }

    @Override
    public void onResponse(String response) {
        if (!response.isEmpty()) {
            try {

                // Keeps the text from the first '{' to the last '}' and drops whatever wraps the
                // JSON. With no brace, indexOf gives -1 and substring throws, which ends in the
                // catch block.
                response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                JSONObject jsonObj;
                jsonObj = new JSONObject(response);
                Log.d(owner.tag, "" + jsonObj);
                JSONObject jsonObject = jsonObj.getJSONObject("MRRESP");
                int success = jsonObject.getInt("STCODE");
                // Dismissed before branching, so both the confirmation dialog and the error dialog
                // appear with the progress indicator already gone.
                BasePage.dismissProgress();
                if (success == 0) {

                    // Mode 1 is labelled IMPS and every other value, in practice 2, is labelled
                    // NEFT.
                    String trnMode = "";
                    if (mode == 1)
                        trnMode = "IMPS";
                    else
                        trnMode = "NEFT";
                    // On success STMSG carries the charge text. It is kept on the activity for the
                    // summary and reset to empty when the server returns a nonzero status.
                    owner.chargeMessage = jsonObject.getString("STMSG");
                    String strDetail = "Recpient Name : " + owner.selectedBeneficiary.getRecipientName() + "\nBank Name : " + owner.selectedBeneficiary.getBankName() + "\nA/c no : " + owner.selectedBeneficiary.getAccountNo() + "\nMobile No : " + owner.selectedBeneficiary.getRecipientMobile() + "\nAmount : " + amount + "\nTrnMode : " + trnMode + "\nCharge : " + owner.chargeMessage;
                    AwesomeInfoDialog conDialog = new AwesomeInfoDialog(owner);
                    conDialog.setTitle(AppConfig.getAppName());
                    conDialog.setMessage(strDetail);
                    conDialog.setColoredCircle(R.color.dialogInfoBackgroundColor);
                    conDialog.setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white);
                    conDialog.setCancelable(true);
                    conDialog.setPositiveButtonText(owner.getString(R.string.dialog_yes_button));
                    conDialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
                    conDialog.setPositiveButtonTextColor(R.color.white);
                    conDialog.setNegativeButtonText(owner.getString(R.string.dialog_no_button));
                    conDialog.setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
                    conDialog.setNegativeButtonTextColor(R.color.white);
                    // Only the yes button continues; its listener reads amount and mode back from
                    // this callback.
                    conDialog.setPositiveButtonClick(new ChargeConfirmListener(this));
                    // The no button runs nothing, so no transaction request is made.
                    conDialog.setNegativeButtonClick(new Closure() {
                        @Override
                        public void exec() {
                        }
                    });
                    conDialog.show();
                } else {
                    owner.ksdBasePage.showErrorDialog(owner, jsonObject.getString("STMSG"));
                    owner.chargeMessage = "";
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                BasePage.dismissProgress();
                owner.ksdBasePage.showErrorDialog(owner, owner.getResources().getString(R.string.common_error));
            }
        }
    }
}
