package com.velratec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norvalia.session.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestSupport {

    @Test
    public void loginOpensHomeWithTheMembersSessionAndRemembersTheLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        setText(login, R.id.username, "9876543210");
        setText(login, R.id.password, "retail@123");
        ((CheckBox) login.findViewById(R.id.chkRem)).setChecked(true);
        login.findViewById(R.id.btn).performClick();

        Intent home = nextStarted(login);
        assertEquals(HomePage.class.getName(), home.getComponent().getClassName());
        assertEquals("1234", UserSession.getSmsPassword());
        assertEquals("5000.00", UserSession.getBalance());

        HomePage page = Robolectric.buildActivity(HomePage.class, home).setup().get();
        assertEquals("Ravi Kumar", ((TextView) page.findViewById(R.id.header_userName)).getText().toString());

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("9876543210", ((TextView) again.findViewById(R.id.username)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.chkRem)).isChecked());
    }
}
