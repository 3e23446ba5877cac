/*
 * Shows the discount available in UserSession, takes an amount and sends a Redeem request for it.
 * On success the session's discount is replaced from the reply and a balance update is sent.
 * Either way, the server's message is shown with a success or error icon.
 */
package com.velratec;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import com.norvalia.BasePage;
import com.norvalia.XmlRequestBuilder;
import com.norvalia.asynctask.SoapTask;
import com.norvalia.session.UserSession;

/** Moves an amount of the member's earned discount into the balance. */
public class RedeemDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText amount = new EditText(getActivity());
        // Gives a numeric keypad that allows a decimal point; no sign flag is set.
        amount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        amount.setHint(R.string.hint_amount);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.redeem)
                .setMessage(getString(R.string.redeem_available, UserSession.getDiscount()))
                .setView(amount)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.redeem, (d, w) -> redeem(amount.getText().toString().trim()))
                .create();
    }

    private void redeem(String amount) {
        // Blank input is caught first, so only non-blank text reaches isNotPositiveAmount and
        // parseDouble.
        if (amount.isEmpty() || BaseActivity.isNotPositiveAmount(amount)) {
            BasePage.showAlert(getActivity(), getString(R.string.plsentercrectamnt), R.drawable.error);
            return;
        }
        new SoapTask(getActivity()) {
            @Override
            protected void onSuccess(Object message, org.json.JSONObject reply) {
                // optString keeps the current session discount when the reply has no DISC value.
                UserSession.setDiscount(reply.optString("DISC", UserSession.getDiscount()));
            }

            @Override
            protected void done() {
                boolean redeemed = UserSession.getStatusCode().equals("0");
                if (redeemed) BasePage.sendBalanceUpdate(context);
                BasePage.showAlert(context, UserSession.getStatusMessage(), redeemed ? R.drawable.success : R.drawable.error);
            }
        }.send("Redeem", XmlRequestBuilder.buildRedeemRequest(Double.parseDouble(amount)), true);
    }
}
