/*
 * Opens a confirmation dialog for one offline transaction when its row button is tapped. The
 * dialog shows operator, type, mobile number and amount, and its CONFIRM button passes the
 * transaction to ConfirmClickListener along with the API name captured at bind time.
 */
package com.velratec.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.norvalia.HelperLib.ContextHelper;
import com.norvalia.beans.RecentTransaction;
import com.velratec.R;

class TransactionClickListener implements View.OnClickListener {
    final OfflineTransactionAdapter adapter;
    final RecentTransaction transaction;
    /** The API of this row's service type, taken when the row is bound. */
    final String apiName;

    TransactionClickListener(OfflineTransactionAdapter adapter, RecentTransaction transaction) {
        this.adapter = adapter;
        this.transaction = transaction;
        // Copied now because the adapter's apiName is overwritten by every later bind.
        this.apiName = adapter.apiName;
    }

    @Override
    public void onClick(View v) {
        // Stored on the adapter, replacing any helper from an earlier tap.
        adapter.progress = new ContextHelper(adapter.context);
        String msg = "Operator : " + transaction.getOperatorName() + "\n";
        msg += "Type : " + transaction.getServiceType() + "\n";
        msg += "Mobile No : " + transaction.getCustomerId() + "\n";
        msg += "Amount : " + transaction.getAmount();

        // The builder is also kept on the adapter and is replaced on each tap.
        adapter.dialogBuilder = new AlertDialog.Builder(adapter.context);
        adapter.dialogBuilder.setTitle(R.string.app_name);
        adapter.dialogBuilder.setIcon(R.drawable.confirmation);
        adapter.dialogBuilder.setMessage(msg);

        adapter.dialogBuilder.setPositiveButton("CONFIRM", new ConfirmClickListener(this, apiName));
        adapter.dialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        // Back and outside touches cannot dismiss the dialog, so the user must choose CONFIRM or
        // CANCEL.
        adapter.dialogBuilder.setCancelable(false);
        adapter.dialogBuilder.show();
    }
}
