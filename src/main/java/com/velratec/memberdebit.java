/*
 * Screen that debits a downline member. The member comes from a suggestion list, and submit checks
 * the member, amount, reason and network in that order, showing only the first failure as an error
 * alert. Only when every check passes is a debit request built by XmlRequestBuilder and handed to
 * sendAndShow, with sendBalanceUpdate passed as the follow-up callback. The picked member's code
 * and its text are stored together so that later edits to the field can be caught.
 */
package com.velratec;

import android.os.Bundle;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.norvalia.XmlRequestBuilder;
import com.norvalia.beans.MemberSearchItem;
import com.velratec.adapter.FirmSuggestAdapter;

/** Takes balance back from a downline member: the member, the amount and the reason. */
public class memberdebit extends BaseActivity {
    AutoCompleteTextView memberInput;
    EditText amountInput, reasonInput;
    /**
     * Set only by picking a suggestion; empty means no pick yet, which submit rejects.
     */
    String memberCode = "";
    /**
     * Holds the field's text at the moment of the pick, and is compared with the field at submit
     * time to detect later edits.
     */
    String memberText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_debit);
        memberInput = findViewById(R.id.autoCompleteTextView1);
        amountInput = findViewById(R.id.pAmount);
        reasonInput = findViewById(R.id.reason);
        // The suggestions come from searchMembers with an empty query, run once when the screen is
        // created.
        memberInput.setAdapter(new FirmSuggestAdapter(this, R.layout.autocompletetextview_layout, searchMembers(this, "")));
        memberInput.setOnItemClickListener((parent, view, position, id) -> {
            hideKeyboard(this);
            // The code comes from the picked item itself, not from whatever text the user typed.
            memberCode = ((MemberSearchItem) parent.getItemAtPosition(position)).getCode();
            memberText = memberInput.getText().toString();
        });
        findViewById(R.id.btnSubmit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String amount = amountInput.getText().toString().trim();
        // Typing after a pick makes the text differ from memberText, so the pick is refused; for
        // example, picking a firm and then adding one letter fails here even though memberCode is
        // still set.
        if (memberCode.isEmpty() || !memberInput.getText().toString().equals(memberText)) {
            showAlert(this, getString(R.string.plsenterfirm), R.drawable.error);
        } else if (amount.isEmpty() || isNotPositiveAmount(amount)) {
            showAlert(this, getString(R.string.plsentercrectamnt), R.drawable.error);
        } else if (reasonInput.getText().toString().trim().isEmpty()) {
            showAlert(this, getString(R.string.plsenterreason), R.drawable.error);
        } else if (!isNetworkAvailable(this)) {
            showAlert(this, getString(R.string.checkinternet), R.drawable.error);
        } else {
            // The reason was checked in trimmed form but is sent as typed; walletType is not set
            // in this class and comes from inherited state.
            sendAndShow("MemberDebit", XmlRequestBuilder.buildDebitRequest(memberCode, Double.parseDouble(amount),
                    reasonInput.getText().toString(), walletType), () -> sendBalanceUpdate(this));
        }
    }
}
