/*
 * Runs a prepaid recharge. The operator list from getPlanOperators fills a spinner, and each
 * selection sets the shared selectedOperatorCode and selectedOperatorName. Submit checks the form
 * in order and then asks for confirmation. Confirming hands the recharge to one of BaseActivity's
 * submit methods, and the resetForm and onFailure callbacks re-enable the form. The Submit button
 * stays disabled from the moment the confirmation opens until one of those callbacks runs, so one
 * form can't send two recharges.
 */
package com.velratec;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.norvalia.beans.ServiceItem;
import com.norvalia.session.UserSession;
import com.velratec.adapter.OperatorAdapter;
import com.velratec.interfaces.DashboardActivity;

import java.util.ArrayList;

/** Prepaid mobile recharge: operator, mobile number, amount and, when the session asks, the SMS PIN. */
public class Prepaid extends BaseActivity implements DashboardActivity {
    Spinner operatorSpinner;
    EditText mobileInput, amountInput, pinInput;
    View submitButton;
    OperatorAdapter operatorAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prepaid);
        operatorSpinner = findViewById(R.id.oprList);
        mobileInput = findViewById(R.id.pCustomermobile);
        amountInput = findViewById(R.id.pAmount);
        pinInput = findViewById(R.id.pPin);
        submitButton = findViewById(R.id.btnSubmit);
        ArrayList<ServiceItem> operators = getPlanOperators(this, getString(R.string.prepaidserviceid), "pr", "");
        operatorAdapter = new OperatorAdapter(this, R.layout.spinner_item_row, operators, "pr");
        operatorSpinner.setAdapter(operatorAdapter);
        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every selection, position 0 included, overwrites the shared code and name that
                // the confirmation text and the recharge both use.
                selectedOperatorCode = operatorAdapter.getItem(position).getSmsCode();
                selectedOperatorName = operatorAdapter.getItem(position).getServiceName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The PIN row is hidden unless the session requires a PIN, and submit checks the PIN only
        // under the same condition.
        findViewById(R.id.pin).setVisibility(UserSession.isPinRequired() ? View.VISIBLE : View.GONE);
        submitButton.setOnClickListener(v -> submit());
    }

    private void submit() {
        String mobile = mobileInput.getText().toString().trim();
        String amount = amountInput.getText().toString().trim();
        // Position 0 counts as no operator chosen.
        if (operatorSpinner.getSelectedItemPosition() == 0) {
            showAlert(this, getString(R.string.plsselectoperatoroption), R.drawable.error);
        } else if (mobile.length() != 10) {
            showAlert(this, getString(R.string.mobilelength), R.drawable.error);
        } else if (amount.isEmpty()) {
            showAlert(this, getString(R.string.plsenteramnt), R.drawable.error);
        } else if (Double.parseDouble(amount) <= 0) {
            showAlert(this, getString(R.string.plsentercrectamnt), R.drawable.error);
        } else if (UserSession.isPinRequired() && !validatePin(this, pinInput.getText().toString())) {
            showAlert(this, pinError, R.drawable.error);
        } else if (!isNetworkAvailable(this)) {
            showAlert(this, getString(R.string.checkinternet), R.drawable.error);
        } else {
            // The button is disabled before the dialog opens. CANCEL goes through onFailure so
            // that it is enabled again, and resetForm enables it too.
            submitButton.setEnabled(false);
            confirmMessage = "Operator : " + selectedOperatorName + "\nMobile No : " + mobile + "\nAmount : " + amount;
            new AlertDialog.Builder(this).setTitle(R.string.app_name).setIcon(R.drawable.confirmation)
                    .setMessage(confirmMessage).setCancelable(false)
                    .setPositiveButton("CONFIRM", (d, w) -> {
                        // As DTH and postpaid: above the threshold with the recharge flag set, an OTP confirms it.
                        if (com.norvalia.AppState.userLevel > com.norvalia.AppState.requiredLevel && UserSession.getRechargeFlag().equals("1")) {
                            // Both paths pass the same arguments; only the method called differs.
                            submitRechargeChecked(this, mobile, Double.parseDouble(amount), "0", "MobileRecharge", selectedOperatorCode);
                        } else {
                            submitRecharge(this, mobile, Double.parseDouble(amount), "0", "MobileRecharge", selectedOperatorCode);
                        }
                    })
                    .setNegativeButton("CANCEL", (d, w) -> onFailure(0))
                    .show();
        }
    }

    @Override
    public void resetForm() {
        // After a recharge the button is re-enabled, a balance update is sent, the operator
        // returns to position 0, and every input is cleared.
        submitButton.setEnabled(true);
        sendBalanceUpdate(this);
        operatorSpinner.setSelection(0);
        mobileInput.setText("");
        amountInput.setText("");
        pinInput.setText("");
    }

    @Override
    public void onFailure(int buttonCode) {
        // Only the button is re-enabled; the entered values stay for another try.
        submitButton.setEnabled(true);
    }
}
