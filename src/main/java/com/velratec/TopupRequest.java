/*
 * Collects a top-up request. When the screen opens, the payment modes are loaded from the server
 * into the spinner. Submit checks the fields in a fixed order and sends one request built from
 * them. The first failing check shows its alert and nothing is sent. On success only the amount
 * and reference are cleared, so the mode and bank stay ready for another request.
 */
package com.velratec;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.norvalia.XmlRequestBuilder;
import com.norvalia.asynctask.PaymentModeTask;

/** Asks the member's distributor for a top-up: payment mode, amount, bank and reference. */
public class TopupRequest extends BaseActivity {
    Spinner paymentModeSpinner;
    EditText amountInput, bankInput, referenceInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topup_request);
        paymentModeSpinner = findViewById(R.id.payment_mode);
        amountInput = findViewById(R.id.pAmount);
        bankInput = findViewById(R.id.bank_name);
        referenceInput = findViewById(R.id.reference);
        // Until this fetch returns, the spinner has no adapter, so getSelectedItem() is null and
        // submit() stops at the payment mode alert.
        new PaymentModeTask(this, modes -> paymentModeSpinner.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, modes)), "ID", "NAME", Boolean.TRUE).fetchPaymentModes("GetPaymentMode");
        findViewById(R.id.btnSubmit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String amount = amountInput.getText().toString().trim();
        // Checks run in this order and stop at the first failure, so only one alert is ever shown.
        if (paymentModeSpinner.getSelectedItem() == null) {
            showAlert(this, getString(R.string.select_payment_mode), R.drawable.error);
        } else if (amount.isEmpty() || isNotPositiveAmount(amount)) {
            showAlert(this, getString(R.string.plsentercrectamnt), R.drawable.error);
        } else if (bankInput.getText().toString().trim().isEmpty()) {
            showAlert(this, getString(R.string.plsenterbank), R.drawable.error);
        } else if (!isNetworkAvailable(this)) {
            showAlert(this, getString(R.string.checkinternet), R.drawable.error);
        } else {
            // The reference is optional and is sent as typed, even when empty. The bank and
            // reference go untrimmed, while the amount is trimmed.
            sendAndShow("TopupPaymentRequest", XmlRequestBuilder.buildTransferPaymentRequest(
                    paymentModeSpinner.getSelectedItem().toString(), amount, bankInput.getText().toString(),
                    referenceInput.getText().toString(), String.valueOf(walletType), "", "", "", "", ""), () -> {
                // Runs as the completion callback passed to sendAndShow.
                amountInput.setText("");
                referenceInput.setText("");
            });
        }
    }
}
