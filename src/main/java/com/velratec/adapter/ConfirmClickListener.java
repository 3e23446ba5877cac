/*
 * Handles the CONFIRM button of a transaction dialog. It disables and closes the dialog, submits
 * the recharge through the adapter's activity, then saves the transaction id in the session.
 */
package com.velratec.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.norvalia.session.UserSession;
import com.norvalia.AppState;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final String apiName;
    final TransactionClickListener listener;

    ConfirmClickListener(TransactionClickListener listener, String apiName) {
        this.listener = listener;
        this.apiName = apiName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setClickable(false);
        dialog.dismiss();

        // The checked path runs only when the user level is above the required level and the
        // recharge flag is "1". Every other case uses the plain submit.
        if (AppState.userLevel > AppState.requiredLevel) {
            if (UserSession.getRechargeFlag().equals("1")) {
                listener.adapter.activity.submitRechargeChecked(listener.adapter.context, listener.transaction.getCustomerId(), Double.parseDouble(listener.transaction.getAmount()), "1",
                        apiName, listener.transaction.getSmsCode());
            } else {
                listener.adapter.activity.submitRecharge(listener.adapter.context, listener.transaction.getCustomerId(), Double.parseDouble(listener.transaction.getAmount()), "1",
                        apiName, listener.transaction.getSmsCode());
            }

        } else {
            listener.adapter.activity.submitRecharge(listener.adapter.context, listener.transaction.getCustomerId(), Double.parseDouble(listener.transaction.getAmount()), "1",
                    apiName, listener.transaction.getSmsCode());
        }

        // If parsing the amount throws above, this line is not reached and the previous id stays
        // in the session.
        UserSession.setTransactionId(String.valueOf(listener.transaction.getId()));
    }
}
