/*
 * Records a voucher against a chosen member. The member field suggests members through
 * FirmSuggestAdapter. Picking one stores its code and the exact text then in the field. submit()
 * accepts the member only while the field still holds that text, so any edit after a pick forces a
 * new pick. The other fields are then checked in order, and one request carries the code,
 * reference, amount, date, remarks and wallet type.
 */
package com.velratec;

import android.os.Bundle;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.norvalia.XmlRequestBuilder;
import com.norvalia.beans.MemberSearchItem;
import com.velratec.adapter.FirmSuggestAdapter;

/**
 * Records a payment voucher from a downline member: the member, the payment's reference and date,
 * the amount and remarks. The amount counts as received against the member's outstanding.
 */
public class VoucherEntry extends BaseActivity {
    AutoCompleteTextView memberInput;
    EditText referenceInput, dateInput, amountInput, remarksInput;
    /**
     * Empty until a suggestion is picked. This code is what the request sends, not the typed text.
     */
    String memberCode = "";
    /**
     * The field's text at the moment of the pick; submit() compares against it to detect later
     * edits.
     */
    String memberText = "";

    @Override
    public void onBackPressed() {
        HomePage.backFrom(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voucher_entry);
        memberInput = findViewById(R.id.autoCompleteTextView1);
        referenceInput = findViewById(R.id.reference);
        dateInput = findViewById(R.id.setLedgerFromdate);
        amountInput = findViewById(R.id.pAmount);
        remarksInput = findViewById(R.id.reason);
        // The adapter receives the member list from searchMembers with an empty query and filters
        // it locally as the user types.
        memberInput.setAdapter(new FirmSuggestAdapter(this, R.layout.autocompletetextview_layout, searchMembers(this, "")));
        memberInput.setOnItemClickListener((parent, view, position, id) -> {
            hideKeyboard(this);
            // The item comes from the adapter's filtered list, so position indexes the suggestions
            // shown at that moment.
            memberCode = ((MemberSearchItem) parent.getItemAtPosition(position)).getCode();
            // Read after the pick, when the field holds the firm name written by the adapter's
            // convertResultToString.
            memberText = memberInput.getText().toString();
        });
        findViewById(R.id.btnSubmit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String amount = amountInput.getText().toString().trim();
        // Example: pick "Alpha Stores", then edit the field to "Alpha Store". The texts differ, so
        // the member alert shows even though memberCode is set.
        if (memberCode.isEmpty() || !memberInput.getText().toString().equals(memberText)) {
            showAlert(this, getString(R.string.plsenterfirm), R.drawable.error);
        } else if (referenceInput.getText().toString().trim().isEmpty()) {
            showAlert(this, getString(R.string.plsenterreference), R.drawable.error);
        } else if (dateInput.getText().toString().trim().isEmpty()) {
            showAlert(this, getString(R.string.plsenterdate), R.drawable.error);
        } else if (amount.isEmpty() || isNotPositiveAmount(amount)) {
            showAlert(this, getString(R.string.plsentercrectamnt), R.drawable.error);
        } else if (!isNetworkAvailable(this)) {
            showAlert(this, getString(R.string.checkinternet), R.drawable.error);
        } else {
            // Remarks may be empty. Only the amount is cleared after sending, so the member,
            // reference and date stay for the next voucher.
            sendAndShow("VoucherEntry", XmlRequestBuilder.buildMoveAmountRequest(memberCode, referenceInput.getText().toString(),
                    amount, dateInput.getText().toString(), remarksInput.getText().toString(), String.valueOf(walletType)),
                    () -> amountInput.setText(""));
        }
    }
}
