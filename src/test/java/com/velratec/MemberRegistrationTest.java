/*
 * Covers self sign-up from the member registration form through the first login, where the app
 * asks for a new PIN before it opens the home screen. fill sets up a LoginActivity, then the form,
 * and types every field except the state. The test submits with the placeholder state, then with a
 * real one, and follows the returned Intent back to login. The final checks read the PIN both from
 * the stub backend and from UserSession.
 */
package com.velratec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norvalia.session.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemberRegistrationTest extends AppTestSupport {

    private static MemberRegistration fill(String name, String mobile, String password) {
        // The login screen is set up ahead of the form, and its activity is not kept.
        Robolectric.buildActivity(LoginActivity.class).setup();
        MemberRegistration form = Robolectric.buildActivity(MemberRegistration.class).setup().get();
        setText(form, R.id.fname, name);
        setText(form, R.id.firm, "Asha Traders");
        setText(form, R.id.mobile, mobile);
        setText(form, R.id.city, "Pune");
        setText(form, R.id.pincode, "411001");
        setText(form, R.id.password, password);
        return form;
    }

    @Test
    public void signUpThenFirstLoginSetsThePinAndOpensHome() {
        MemberRegistration form = fill("Asha Patil", "9000000001", "asha@123");
        android.widget.Spinner state = form.findViewById(R.id.sState);
        // Position 0 is the prompt entry. Submitting with it shows an alert and leaves no record
        // for the number in the stub.
        state.setSelection(0);
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Select State", alertMessage());
        assertFalse(backend.members.containsKey("9000000001"));
        resetDialogs();
        // Position 2 is a real state, and the stub later records its id as "12".
        state.setSelection(2);
        form.findViewById(R.id.btnSubmit).performClick();
        assertTrue(alertMessage().startsWith("Registration successful"));
        // Confirming the success alert is what sends the user back to the login screen.
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(form).getComponent().getClassName());
        assertEquals("12", backend.members.get("9000000001").stateId);

        resetDialogs();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        setText(login, R.id.username, "9000000001");
        setText(login, R.id.password, "asha@123");
        login.findViewById(R.id.btn).performClick();
        // The PIN dialog is shown as a fragment tagged "dialog" after the login reply arrives, so
        // the test waits for the tag.
        waitUntil(() -> login.getFragmentManager().findFragmentByTag("dialog") != null);
        AlertDialog pinDialog = (AlertDialog) ((DialogFragment) login.getFragmentManager().findFragmentByTag("dialog")).getDialog();
        // The dialog's custom view wraps a LinearLayout whose first two children are the new-PIN
        // and confirmation fields. Both are set to the same value so the dialog accepts them.
        LinearLayout pins = (LinearLayout) ((android.view.ViewGroup) pinDialog.findViewById(android.R.id.custom)).getChildAt(0);
        ((EditText) pins.getChildAt(0)).setText("5678");
        ((EditText) pins.getChildAt(1)).setText("5678");
        pinDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(HomePage.class.getName(), nextStarted(login).getComponent().getClassName());
        // The new PIN must land in both places: the server record and the session.
        assertEquals("5678", backend.members.get("9000000001").pin);
        assertEquals("5678", UserSession.getSmsPassword());
    }

}
