/*
 * Drives the login screen under Robolectric against the shared stub `backend`, covering a
 * successful login, form checks, a refused login, the location read after a permission grant, the
 * password peek, the exit dialog, and the two screens reachable before login. Each test builds a
 * fresh LoginActivity, types into its fields with setText and clicks a view. It then reads either
 * the latest alert text or the next started Intent, and that Intent is handed back to
 * Robolectric.buildActivity to open the following screen. Values the app keeps outside its views
 * are read from the static UserSession getters.
 */
package com.velratec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norvalia.session.UserSession;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.text.InputType;
import android.view.MotionEvent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestSupport {

    @Test
    public void loginOpensHomeWithTheMembersSessionAndRemembersTheLogin() {
        // setup() runs create, start and resume, so the listeners wired in the activity's
        // lifecycle exist before any click.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        setText(login, R.id.username, "9876543210");
        setText(login, R.id.password, "retail@123");
        ((CheckBox) login.findViewById(R.id.chkRem)).setChecked(true);
        // The click runs the whole login, including the server call, before returning, since the
        // started Intent is read right after it with no waiting.
        login.findViewById(R.id.btn).performClick();

        Intent home = nextStarted(login);
        assertEquals(HomePage.class.getName(), home.getComponent().getClassName());
        // These expected values must match the stub backend's record for this number, so changing
        // that record means changing them.
        assertEquals("1234", UserSession.getSmsPassword());
        assertEquals("5000.00", UserSession.getBalance());

        // Reusing the very Intent that login started lets HomePage read the same extras the login
        // put on it.
        HomePage page = Robolectric.buildActivity(HomePage.class, home).setup().get();
        assertEquals("Ravi Kumar", ((TextView) page.findViewById(R.id.header_userName)).getText().toString());

        // A second, separate LoginActivity shows that remember-me is persisted, not held in the
        // first instance's views: the number and the ticked box are restored on a new screen.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("9876543210", ((TextView) again.findViewById(R.id.username)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.chkRem)).isChecked());
    }

    @Test
    public void theLastKnownLocationIsReadOnceLocationIsGrantedAlone() {
        android.location.LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(android.location.LocationManager.class);
        // Every provider gets the same fix, so the check holds whichever provider the activity
        // asks for its last known location.
        for (String provider : locations.getAllProviders()) {
            android.location.Location fix = new android.location.Location(provider);
            fix.setLatitude(12.97);
            fix.setLongitude(77.59);
            shadowOf(locations).simulateLocation(fix);
        }
        // The latitude is cleared first so that a value left in the static session by another test
        // cannot satisfy the final check.
        UserSession.setLatitude("");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // the storage permissions stay refused, as on Android 13 and later
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // Grants are applied to the application shadow before the callback, so the activity's own
        // permission checks also pass. Request code 1 with result 0 (PERMISSION_GRANTED) then
        // triggers the read, which fills UserSession with 12.97 from the simulated fix.
        login.onRequestPermissionsResult(1, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        assertEquals("12.97", UserSession.getLatitude());
    }

    @Test
    public void aRefusedLoginShowsTheServersMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        setText(login, R.id.username, "9876543210");
        setText(login, R.id.password, "wrong-pass");
        login.findViewById(R.id.btn).performClick();
        // This message comes from the stub server's reply, not from a string resource.
        assertEquals("Invalid user id or password.", alertMessage());
        // A refused login must start no explicit screen, and any permission intents recorded along
        // the way are skipped.
        assertNull(nextStartedOrNull(login));
    }

    /** The next screen started, or null: permission requests are passed over. */
    private static Intent nextStartedOrNull(LoginActivity login) {
        // Each call removes one recorded intent. An intent with no component is implicit, so it is
        // dropped and the loop continues until an explicit launch is found or the queue is empty.
        Intent next = shadowOf(login).getNextStartedActivity();
        while (next != null && next.getComponent() == null) next = shadowOf(login).getNextStartedActivity();
        return next;
    }

    @Test
    public void theFormIsCheckedBeforeAnythingIsSent() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each row holds username, password and the expected message. For example, the third row's
        // hyphen in the number fails the id format check with uid_error even though the password
        // is valid.
        String[][] cases = {
                {"", "retail@123", login.getString(R.string.plsenteruseid)},
                {"9876543210", "", login.getString(R.string.plsenterpassword)},
                {"98765-43210", "retail@123", login.getString(R.string.uid_error)},
        };
        for (String[] c : cases) {
            setText(login, R.id.username, c[0]);
            setText(login, R.id.password, c[1]);
            login.findViewById(R.id.btn).performClick();
            assertEquals(c[2], alertMessage());
            // Clearing the dialogs makes the next alertMessage read the new alert, not the
            // previous row's.
            resetDialogs();
        }
        setText(login, R.id.username, "9876543210");
        setText(login, R.id.password, "retail 123");
        // No button is clicked here, so the space in the password raises pwd_errormsg while the
        // text is typed, not on submit.
        assertEquals(login.getString(R.string.pwd_errormsg), alertMessage());
        resetDialogs();

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        for (android.net.NetworkInfo info : connectivity.getAllNetworkInfo()) {
            // Every network is marked DISCONNECTED, so the connectivity check fails whichever
            // network the activity queries.
            shadowOf(info).setConnectionStatus(android.net.NetworkInfo.State.DISCONNECTED);
        }
        // The username from above is still valid and the password is valid again, so only the
        // connectivity check can block this login.
        setText(login, R.id.password, "retail@123");
        login.findViewById(R.id.btn).performClick();
        assertEquals(login.getString(R.string.checkinternet), alertMessage());
        assertNull(nextStartedOrNull(login));
    }

    @Test
    public void passwordPeekAndExitDialog() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText password = login.findViewById(R.id.password);
        // An x of 100000 puts the touch at the far right end of the field. Pressing shows the text
        // as plain TYPE_CLASS_TEXT, and releasing restores the password variation.
        password.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100000, 10, 0));
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
        password.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100000, 10, 0));
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());

        login.onBackPressed();
        // The exit confirmation is an androidx AlertDialog, so the cast must use that type rather
        // than the framework one.
        androidx.appcompat.app.AlertDialog exit = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button's handler runs through the main looper, so the looper is idled
        // before isFinishing is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetAndTheNewOneLogsIn() {
        // A complete member is placed straight into the stub's map, keyed by mobile, so the reset
        // and the later login can both find it by number.
        stubserver.Backend.Member member = new stubserver.Backend.Member();
        member.mobile = "9000000077"; member.password = "old-pass1"; member.pin = "2468"; member.email = "kiran@shop.example";
        member.name = "Kiran Rao"; member.firm = "Rao Stores"; member.type = "3"; member.parent = "";
        member.balance = member.discount = member.outstanding = java.math.BigDecimal.ZERO;
        member.code = "RT9077";
        backend.members.put(member.mobile, member);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgot_password).performClick();
        ForgetPwd forget = Robolectric.buildActivity(ForgetPwd.class, nextStarted(login)).setup().get();
        setText(forget, R.id.mobile, "9000000077");
        setText(forget, R.id.smspin, "2468");
        setText(forget, R.id.email, "kiran@shop.example");
        forget.findViewById(R.id.btnSubmit).performClick();
        // The reply carries the generated password after a fixed prefix.
        String message = alertMessage();
        assertTrue(message, message.startsWith("Your new password is "));
        resetDialogs();

        // Stripping the prefix leaves the new password. login returning a HomePage proves the
        // reset was stored and the old password was replaced for this number.
        assertEquals(HomePage.class, login("9000000077", message.substring("Your new password is ".length())).getClass());
    }

    @Test
    public void enquiryFromTheLoginScreenReachesTheServer() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.layout_enquiry).performClick();
        Enquiry enquiry = Robolectric.buildActivity(Enquiry.class, nextStarted(login)).setup().get();
        setText(enquiry, R.id.fname, "Sunil Das");
        setText(enquiry, R.id.firm, "Das Telecom");
        setText(enquiry, R.id.mobile, "9000000055");
        setText(enquiry, R.id.city, "Kolkata");
        // Counting the enquiries first makes the expected number (count + 1) and the index of the
        // new record independent of how many entries earlier tests left.
        int before = backend.enquiries.size();
        enquiry.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Thank you, your enquiry number is " + (before + 1) + ".", alertMessage());
        assertEquals("Das Telecom", backend.enquiries.get(before).get("FIRM"));
    }
}
