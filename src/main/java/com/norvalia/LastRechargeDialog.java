/*
 * Builds a plain text alert from the recharges that LastRechargeTask left in its static list, in
 * the list's own order. The list is read when the dialog is created, so the task must have filled
 * it before the dialog is shown.
 */
package com.norvalia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.norvalia.asynctask.LastRechargeTask;
import com.norvalia.beans.LastRecharge;
import com.norvalia.data.AppConfig;

/** Shows the recharges that LastRechargeTask fetched, newest first, with their status. */
public class LastRechargeDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        StringBuilder text = new StringBuilder();
        // Each recharge becomes two lines: date, service, customer number and amount, then status
        // and its message. A blank line separates one recharge from the next.
        for (LastRecharge recharge : LastRechargeTask.lastRecharges) {
            text.append(recharge.getTransactionDate()).append("  ").append(recharge.getServiceName())
                    .append("  ").append(recharge.getCustomerNo()).append("  Rs ").append(recharge.getAmount())
                    .append("\n").append(recharge.getStatus()).append(": ").append(recharge.getStatusMessage())
                    .append("\n\n");
        }
        // trim drops the trailing blank line, and an empty list gives an empty message. The Ok
        // button has no listener, so it only closes the dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(AppConfig.getAppName())
                .setMessage(text.toString().trim())
                .setPositiveButton("Ok", null)
                .create();
    }
}
