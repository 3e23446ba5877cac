/*
 * Resets a forgotten password. The form's mobile number, four-character SMS PIN and email are
 * checked in turn, then a ForgetPassword request goes out through sendThenReturn. That helper is
 * shared with Enquiry. Its success dialog leads back through the calling screen's onBackPressed,
 * which in both screens finishes the screen and starts the login screen again.
 */
package com.velratec;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.norvalia.BasePage;
import com.norvalia.XmlRequestBuilder;
import com.norvalia.asynctask.SoapTask;
import com.norvalia.session.UserSession;

/** Resets a forgotten login password from the member's mobile number, SMS PIN and email. */
public class ForgetPwd extends AppCompatActivity {
    EditText mobileInput, pinInput, emailInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpwd);
        mobileInput = findViewById(R.id.mobile);
        pinInput = findViewById(R.id.smspin);
        emailInput = findViewById(R.id.email);
        findViewById(R.id.btnSubmit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String mobile = mobileInput.getText().toString().trim();
        String pin = pinInput.getText().toString().trim();
        String email = emailInput.getText().toString().trim();
        // Mobile must be ten characters and the PIN four. Email is always passed to isValidEmail,
        // even when blank, because it is not optional on this form.
        if (mobile.length() != 10) {
            BasePage.showAlert(this, getString(R.string.mobilelength), R.drawable.error);
        } else if (pin.length() != 4) {
            BasePage.showAlert(this, getString(R.string.plsdigitsmspin), R.drawable.error);
        } else if (!BasePage.isValidEmail(email)) {
            BasePage.showAlert(this, getString(R.string.plsenteremailformat), R.drawable.error);
        } else if (!BasePage.isNetworkAvailable(this)) {
            BasePage.showAlert(this, getString(R.string.checkinternet), R.drawable.error);
        } else {
            sendThenReturn(this, "ForgetPassword", XmlRequestBuilder.buildForgotPasswordRequest(mobile, pin, email));
        }
    }

    /**
     * Sends a request of the login screen's forms; on success shows the server's message and goes
     * back to the login screen, otherwise shows the error.
     */
    static void sendThenReturn(final AppCompatActivity screen, String method, String request) {
        // The task is bound to the calling screen, so its dialogs and the final Back act on that
        // screen.
        new SoapTask(screen) {
            @Override
            protected void done() {
                if (UserSession.getStatusCode().equals("0")) {
                    // The dialog is non-cancelable, so Ok is the only way out, and it always runs
                    // the screen's onBackPressed rather than only closing the dialog.
                    new AlertDialog.Builder(context).setTitle(R.string.app_name)
                            .setMessage(UserSession.getStatusMessage()).setCancelable(false)
                            .setPositiveButton("Ok", (d, w) -> screen.onBackPressed()).show();
                } else {
                    BasePage.showAlert(context, UserSession.getStatusMessage(), R.drawable.error);
                }
            }
        }.send(method, request, true);
    }

    /** LoginActivity finished itself when it opened this screen, so Back starts it again. */
    @Override
    public void onBackPressed() {
        // Finishing before starting the login screen leaves nothing of this screen on the back
        // stack.
        finish();
        startActivity(new Intent(this, LoginActivity.class));
    }
}
