package com.velratec;

import android.os.Bundle;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.norvalia.XmlRequestBuilder;
import com.norvalia.asynctask.SoapTask;
import com.norvalia.beans.MemberSearchItem;
import com.norvalia.session.UserSession;
import com.velratec.adapter.FirmSuggestAdapter;

/** Takes balance back from a downline member: the member, the amount and the reason. */
public class memberdebit extends BaseActivity {
    AutoCompleteTextView memberInput;
    EditText amountInput, reasonInput;
    FirmSuggestAdapter memberAdapter;
    String memberCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_debit);
        memberInput = findViewById(R.id.autoCompleteTextView1);
        amountInput = findViewById(R.id.pAmount);
        reasonInput = findViewById(R.id.reason);
        memberAdapter = new FirmSuggestAdapter(this, R.layout.autocompletetextview_layout, searchMembers(this, ""));
        memberInput.setAdapter(memberAdapter);
        memberInput.setOnItemClickListener((parent, view, position, id) -> {
            hideKeyboard(this);
            memberCode = ((MemberSearchItem) parent.getItemAtPosition(position)).getCode();
        });
        findViewById(R.id.btnSubmit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String amount = amountInput.getText().toString().trim();
        if (memberCode.isEmpty()) {
            showAlert(this, getString(R.string.plsenterfirm), R.drawable.error);
        } else if (amount.isEmpty() || Double.parseDouble(amount) <= 0) {
            showAlert(this, getString(R.string.plsentercrectamnt), R.drawable.error);
        } else if (reasonInput.getText().toString().trim().isEmpty()) {
            showAlert(this, getString(R.string.plsenterreason), R.drawable.error);
        } else if (!isNetworkAvailable(this)) {
            showAlert(this, getString(R.string.checkinternet), R.drawable.error);
        } else {
            new SoapTask(this) {
                @Override
                protected void onSuccess(Object message, org.json.JSONObject reply) {
                    UserSession.setBalance(reply.optString("BAL", UserSession.getBalance()));
                }

                @Override
                protected void done() {
                    boolean done = UserSession.getStatusCode().equals("0");
                    showAlert(context, UserSession.getStatusMessage(), done ? R.drawable.success : R.drawable.error);
                    if (done) sendBalanceUpdate(context);
                }
            }.send("MemberDebit", XmlRequestBuilder.buildDebitRequest(memberCode, Double.parseDouble(amount),
                    reasonInput.getText().toString(), walletType), true);
        }
    }
}
