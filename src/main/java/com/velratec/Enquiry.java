/*
 * Validates an enquiry form filled in before any login and sends it as a MemberEnquiry request
 * through ForgetPwd.sendThenReturn. On success that helper shows the server's message and leads
 * back to the login screen. The checks run in a fixed order, and the first failure shows its alert
 * and stops the submit.
 */
package com.velratec;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.norvalia.BasePage;
import com.norvalia.XmlRequestBuilder;

/** A membership enquiry from someone who has no login yet. */
public class Enquiry extends AppCompatActivity {
    EditText nameInput, firmInput, mobileInput, emailInput, refMobileInput, cityInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry);
        nameInput = findViewById(R.id.fname);
        firmInput = findViewById(R.id.firm);
        mobileInput = findViewById(R.id.mobile);
        emailInput = findViewById(R.id.email);
        refMobileInput = findViewById(R.id.ref_mobile);
        cityInput = findViewById(R.id.city);
        findViewById(R.id.btnSubmit).setOnClickListener(v -> submit());
    }

    private void submit() {
        // The name must be exactly two parts when split on single spaces. "Asha Rao" gives two
        // parts. "Asha" gives one and "Asha  Rao", with two spaces, gives three, so both are
        // refused.
        String[] names = nameInput.getText().toString().trim().split(" ");
        String mobile = mobileInput.getText().toString().trim();
        String email = emailInput.getText().toString().trim();
        String refMobile = refMobileInput.getText().toString().trim();
        if (names.length != 2) {
            BasePage.showAlert(this, getString(R.string.plsenterspacename), R.drawable.error);
        } else if (firmInput.getText().toString().trim().isEmpty()) {
            BasePage.showAlert(this, getString(R.string.plsenterfirm), R.drawable.error);
        } else if (mobile.length() != 10 || (!refMobile.isEmpty() && refMobile.length() != 10)) {
            BasePage.showAlert(this, getString(R.string.mobilelength), R.drawable.error);
        } else if (!email.isEmpty() && !BasePage.isValidEmail(email)) {
            BasePage.showAlert(this, getString(R.string.plsenteremailformat), R.drawable.error);
        } else if (cityInput.getText().toString().trim().isEmpty()) {
            BasePage.showAlert(this, getString(R.string.plsentercitynm), R.drawable.error);
        } else if (!BasePage.isNetworkAvailable(this)) {
            BasePage.showAlert(this, getString(R.string.checkinternet), R.drawable.error);
        } else {
            // The two name parts are passed separately: the first before the firm name and the
            // second after it.
            String request = XmlRequestBuilder.buildMemberEnquiryRequest(names[0], firmInput.getText().toString(),
                    names[1], mobile, email, refMobile, cityInput.getText().toString(), "3");
            ForgetPwd.sendThenReturn(this, "MemberEnquiry", request);
        }
    }

    /** LoginActivity finished itself when it opened this screen, so Back starts it again. */
    @Override
    public void onBackPressed() {
        // Finishing first keeps this screen off the back stack beneath the new login screen.
        finish();
        startActivity(new Intent(this, LoginActivity.class));
    }
}
