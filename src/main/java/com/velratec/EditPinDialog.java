/*
 * Asks for a new SMS PIN twice and, once both entries pass the checks, sends a ChangePin request
 * carrying the PIN held in UserSession and the new one. On success the session takes the new PIN,
 * its pin status is set to 0, and the home screen opens before the dialog closes. On failure the
 * server's message is shown and the dialog stays up for another try.
 */
package com.velratec;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norvalia.BasePage;
import com.norvalia.XmlRequestBuilder;
import com.norvalia.asynctask.SoapTask;
import com.norvalia.session.UserSession;

/** Shown after a login whose reply asks for a new SMS PIN: sets it, then opens the home screen. */
public class EditPinDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout form = new LinearLayout(getActivity());
        form.setOrientation(LinearLayout.VERTICAL);
        final EditText newPin = pinField(form, R.string.newpin);
        final EditText confirmPin = pinField(form, R.string.confirmpin);
        // The positive button gets no listener here. A click listener is attached to the button
        // itself once the dialog is shown, so a failed check leaves the dialog open instead of the
        // default dismiss-on-click.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.changepin)
                .setView(form)
                .setPositiveButton(R.string.btn_submit, null)
                .create();
        dialog.setOnShowListener(shown -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String pin = newPin.getText().toString();
            // Only the length is checked: "123" and "12345" are both refused.
            if (pin.length() != 4) {
                BasePage.showAlert(getActivity(), getString(R.string.plsdigitsmspin), R.drawable.error);
            } else if (!pin.equals(confirmPin.getText().toString())) {
                BasePage.showAlert(getActivity(), getString(R.string.pinmismatch), R.drawable.error);
            } else {
                changePin(pin);
            }
        }));
        return dialog;
    }

    private EditText pinField(LinearLayout form, int hint) {
        EditText field = new EditText(getActivity());
        field.setHint(hint);
        // Gives a numeric keypad with masked characters, as for a password.
        field.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        form.addView(field);
        return field;
    }

    private void changePin(final String pin) {
        new SoapTask(getActivity()) {
            @Override
            protected void done() {
                if (UserSession.getStatusCode().equals("0")) {
                    // The session changes only after the server accepts, so later requests send
                    // the new PIN as the current one.
                    UserSession.setSmsPassword(pin);
                    UserSession.setPinStatus(0);
                    startActivity(new Intent(context, HomePage.class));
                    dismiss();
                } else {
                    BasePage.showAlert(context, UserSession.getStatusMessage(), R.drawable.error);
                }
            }
        }.send("ChangePin", XmlRequestBuilder.buildChangePinRequest(UserSession.getSmsPassword(), pin), true);
    }
}
