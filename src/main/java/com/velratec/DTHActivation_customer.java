/*
 * Collects and checks the new subscriber's details, then sends one DA_ActivationRequest. The
 * request joins those details with the operator, box, connection, offer, language and connection
 * count that the connection step left in GlobalVariables. Submit runs the checks in a fixed order
 * and stops at the first one that fails. Only when all pass is the request built and sent through
 * SoapTask. On status "0" a balance update goes out, and a non-cancelable dialog shows the
 * server's message before the screen finishes with RESULT_OK.
 */
package com.velratec;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.norvalia.GlobalVariables;
import com.norvalia.XmlRequestBuilder;
import com.norvalia.asynctask.SoapTask;
import com.norvalia.session.UserSession;

/**
 * The customer step of a DTH activation: the new subscriber's details, sent with the operator,
 * box, connection, language, offer and connection count chosen on the connection step.
 */
public class DTHActivation_customer extends BaseActivity {
    EditText firstNameInput, lastNameInput, addressInput, pincodeInput, cityInput, mobileInput, emailInput;
    Spinner stateSpinner;
    /**
     * State ids are in the same order as the spinner's labels from stateOption, so the selected
     * position indexes both arrays.
     */
    String[] stateIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dthactivation_customer);
        firstNameInput = findViewById(R.id.fname);
        lastNameInput = findViewById(R.id.lname);
        addressInput = findViewById(R.id.address);
        pincodeInput = findViewById(R.id.pincode);
        cityInput = findViewById(R.id.city);
        mobileInput = findViewById(R.id.mobile);
        emailInput = findViewById(R.id.email);
        stateSpinner = findViewById(R.id.sState);
        stateIds = getResources().getStringArray(R.array.stateID);
        stateSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.stateOption)));
        findViewById(R.id.btnSubmit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String mobile = mobileInput.getText().toString().trim();
        String email = emailInput.getText().toString().trim();
        // Each branch shows one alert and ends the submit, so a later field is checked only once
        // every earlier one passes.
        if (firstNameInput.getText().toString().trim().isEmpty() || lastNameInput.getText().toString().trim().isEmpty()) {
            showAlert(this, getString(R.string.plsenterfullname), R.drawable.error);
        } else if (addressInput.getText().toString().trim().isEmpty()) {
            showAlert(this, getString(R.string.plsenteraddress), R.drawable.error);
        } else if (pincodeInput.getText().toString().trim().length() != 6) {
            showAlert(this, getString(R.string.plsenterpincode), R.drawable.error);
        } else if (cityInput.getText().toString().trim().isEmpty()) {
            showAlert(this, getString(R.string.plsentercitynm), R.drawable.error);
        } else if (stateSpinner.getSelectedItemPosition() <= 0) {
            showAlert(this, "Please Select State", R.drawable.error);
        } else if (mobile.length() != 10) {
            showAlert(this, getString(R.string.mobilelength), R.drawable.error);
        } else if (!email.isEmpty() && !isValidEmail(email)) {
            showAlert(this, getString(R.string.plsenteremailformat), R.drawable.error);
        } else if (!isNetworkAvailable(this)) {
            showAlert(this, getString(R.string.checkinternet), R.drawable.error);
        } else {
            // Names, address, pincode and city are sent as typed, without trimming, while mobile
            // and email are sent trimmed. The state is sent as its id from stateIds, not as its
            // label.
            String request = XmlRequestBuilder.buildTravelBookingRequest(GlobalVariables.operatorId, GlobalVariables.boxTypeId,
                    GlobalVariables.connectionTypeId, GlobalVariables.offerId, GlobalVariables.languageId,
                    GlobalVariables.connectionCount, firstNameInput.getText().toString(), lastNameInput.getText().toString(),
                    addressInput.getText().toString(), pincodeInput.getText().toString(), cityInput.getText().toString(),
                    stateIds[stateSpinner.getSelectedItemPosition()], mobile, email);
            new SoapTask(this) {

                @Override
                protected void done() {
                    // Only a status code of "0", read from UserSession once the reply is handled,
                    // counts as success; any other code shows the server's message as an error.
                    if (UserSession.getStatusCode().equals("0")) {
                        sendBalanceUpdate(DTHActivation_customer.this);
                        new AlertDialog.Builder(DTHActivation_customer.this).setTitle(R.string.app_name)
                                .setMessage(UserSession.getStatusMessage()).setCancelable(false)
                                .setPositiveButton("Ok", (d, w) -> {
                                    // RESULT_OK tells the screen that started this one for a
                                    // result that the activation went through.
                                    setResult(RESULT_OK);
                                    finish();
                                }).show();
                    } else {
                        showAlert(DTHActivation_customer.this, UserSession.getStatusMessage(), R.drawable.error);
                    }
                }
            }.send("DA_ActivationRequest", request, true);
        }
    }
}
