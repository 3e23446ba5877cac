/*
 * Drives the Pay2U send-money screen. A 10-character sender mobile is looked up, and the sender's
 * name and beneficiaries are shown in a RecyclerView. The adapter calls back through
 * PayActionListener for transfers and OTP-confirmed deletes. The beneficiaries field mirrors the
 * adapter's items, so adapter positions index into it, and onBeneficiariesFetched is the one place
 * both are replaced. The mobile is saved in SessionPrefs after a successful lookup, and later
 * requests read it back through sender() rather than from the input box.
 */
package com.solritra.pay2umoneytransfer;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.XmlRequestBuilder;
import com.norvalia.asynctask.SoapTask;
import com.norvalia.session.UserSession;
import com.solritra.pay2umoneytransfer.beneficiary.BeneficiaryAdapter;
import com.solritra.pay2umoneytransfer.listener.PayActionListener;
import com.solritra.pay2umoneytransfer.model.Beneficiary;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Pay2U send money: the sender by mobile number, the sender's beneficiaries, and for each a
 * transfer, a delete confirmed by OTP, or the OTP that verifies a new beneficiary.
 */
public class Pay2UMTSend extends Pay2UBasePage implements PayActionListener {
    EditText senderInput;
    TextView senderName;
    BeneficiaryAdapter adapter;
    final ArrayList<Beneficiary> beneficiaries = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay2u_send);
        senderInput = findViewById(R.id.sender_mobile);
        senderName = findViewById(R.id.sender_name);
        RecyclerView list = findViewById(R.id.beneficiary_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives this screen, which implements PayActionListener.
        adapter = new BeneficiaryAdapter(this);
        list.setAdapter(adapter);
        findViewById(R.id.btn_sender).setOnClickListener(v -> findSender());
    }

    /**
     * Returns the mobile saved by the last successful lookup, or an empty string if none was ever
     * saved. It can differ from what is now typed in the input.
     */
    private String sender() {
        return new SessionPrefs(this).getString(SessionPrefs.KEY_USER_ID, "");
    }

    private void findSender() {
        String mobile = senderInput.getText().toString().trim();
        // Only the length is checked: any 10 characters left after trimming pass.
        if (mobile.length() != 10) {
            showMessage(this, getString(R.string.mobilelength));
            return;
        }
        // The previous sender's name and beneficiaries are cleared before the request. A failed
        // lookup therefore leaves the screen empty instead of showing the old sender.
        senderName.setText("");
        onBeneficiariesFetched(new ArrayList<>());
        new SoapTask(this) {
            @Override
            protected void onSuccess(Object message, JSONObject reply) throws JSONException {
                JSONObject found = (JSONObject) message;
                // The mobile is saved only after the server accepts it, and transfers and deletes
                // then send it as the sender.
                new SessionPrefs(Pay2UMTSend.this).putString(SessionPrefs.KEY_USER_ID, mobile);
                senderName.setText(found.getString("NAME"));
                onBeneficiariesFetched(parse(found.getJSONArray("BENS")));
            }

            @Override
            protected void done() {
                if (!UserSession.getStatusCode().equals("0")) showMessage(context, UserSession.getStatusMessage());
            }
        }.send("RPA_GetSender", XmlRequestBuilder.buildCmOnlyRequest("NGS", mobile), true);
    }

    /**
     * Maps each row's short server keys onto a Beneficiary; the delete reply is parsed the same
     * way. A missing key or a non-integer ASTATUS throws JSONException and abandons the whole
     * list.
     */
    static ArrayList<Beneficiary> parse(JSONArray rows) throws JSONException {
        ArrayList<Beneficiary> list = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            Beneficiary b = new Beneficiary();
            b.setRemitterNo(row.getString("RNO"));
            b.setId(row.getString("RID"));
            b.setName(row.getString("RNM"));
            b.setMobile(row.getString("RMNO"));
            b.setAccountNo(row.getString("RACNO"));
            b.setBankName(row.getString("RBNM"));
            b.setIfsc(row.getString("RIFSC"));
            b.setStatus(row.getInt("ASTATUS"));
            list.add(b);
        }
        return list;
    }

    /** Asks for the amount, then transfers it to the beneficiary from the retailer's balance. */
    @Override
    public void onSendClicked(int position) {
        // position comes from the adapter and stays valid for beneficiaries, because
        // onBeneficiariesFetched replaces both together.
        final Beneficiary beneficiary = beneficiaries.get(position);
        final EditText amount = new EditText(this);
        // The typed text goes into the request trimmed but otherwise unchanged.
        amount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        amount.setHint(R.string.hint_amount);
        // The request is built only when Send is pressed, so it uses the amount, sender and
        // coordinates current at that moment. The 1 passed to buildFundRequest is the same for
        // every transfer.
        new AlertDialog.Builder(this).setTitle(getString(R.string.send_to, beneficiary.getName())).setView(amount)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.send, (d, w) -> new SoapTask(this) {
                    @Override
                    protected void done() {
                        // Only a successful transfer refreshes the balance, while the server's
                        // message is shown either way.
                        if (UserSession.getStatusCode().equals("0")) sendBalanceUpdate(context);
                        showMessage(context, UserSession.getStatusMessage());
                    }
                }.send("RPA_FundTransfer", XmlRequestBuilder.buildFundRequest("NFT", amount.getText().toString().trim(), 1,
                        sender(), beneficiary.getId(), UserSession.getLongitude(), UserSession.getLatitude(), UserSession.getGac()), true))
                .show();
    }

    /** A delete the server confirms by OTP: asks for it, then shows the list that remains. */
    @Override
    public void onOtpRequested(final String beneficiaryId, int otpReq, String otp, ArrayList<Beneficiary> list) {
        // With any otpReq other than 1, no dialog opens and the list passed in is shown straight
        // away as the beneficiary list.
        if (otpReq != 1) {
            onBeneficiariesFetched(list);
            return;
        }
        final EditText otpInput = new EditText(this);
        otpInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The field starts with the otp value passed in, and the user may change it before
        // submitting.
        otpInput.setText(otp);
        new AlertDialog.Builder(this).setTitle(R.string.delete_otp).setView(otpInput)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.btn_submit, (d, w) -> new SoapTask(this) {
                    @Override
                    protected void onSuccess(Object message, JSONObject reply) throws JSONException {
                        // The reply's rows replace the displayed beneficiaries. A failed request
                        // leaves the list as it was and only shows the server's message.
                        onBeneficiariesFetched(parse(rows(message)));
                    }

                    @Override
                    protected void done() {
                        if (!UserSession.getStatusCode().equals("0")) showMessage(context, UserSession.getStatusMessage());
                    }
                }.send("RPA_DeleteBeneficiaryOTP", XmlRequestBuilder.buildCmRnoOtpRequest("NDBOTP", sender(), beneficiaryId,
                        otpInput.getText().toString().trim()), true))
                .show();
    }

    @Override
    public void onBeneficiariesFetched(ArrayList<Beneficiary> list) {
        // The list and the adapter are refreshed together so that adapter positions keep matching
        // beneficiaries.
        beneficiaries.clear();
        beneficiaries.addAll(list);
        adapter.clearItems();
        adapter.addItems(list);
    }
}
