/*
 * Transfers an amount from the user's chosen wallet to another member, in three stages. First the
 * member is picked from autocomplete suggestions or passed in through intent extras. Then, once a
 * wallet is chosen, the member's balance and outstanding are loaded. Finally the transfer is
 * confirmed and sent. selectWallet starts fetchOutstanding, and a successful fetch fills and
 * reveals the detail panel and sets flag1; the submit button only offers confirmation while flag1
 * is true. The callbacks share state through fields (mcode_str, name_str, bal_str, amount, flag1)
 * and through the inherited static selectedWallet. A successful transfer resets all of these so
 * that the next transfer must load a member again.
 */
package com.velratec;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.interfaces.OutstandingCallback;
import com.norvalia.interfaces.ResponseCallback;
import com.norvalia.beans.MemberSearchItem;
import com.norvalia.models.OutstandingItem;
import com.norvalia.tasks.MemberOutstandingTask;
import com.norvalia.tasks.TopupTransferTask;
import com.velratec.adapter.FirmSuggestAdapter;
import com.velratec.util.CrashHandler;
import com.velratec.interfaces.DashboardActivity;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import com.norvalia.AppState;
import com.norvalia.session.UserSession;

public class TopupTransfer extends BaseActivity implements DashboardActivity {
    /**
     * Suggestion source for the member autocomplete, replaced in onCreate by searchMembers called
     * with an empty query.
     */
    ArrayList<MemberSearchItem> firmList = null;
    AutoCompleteTextView pay;
    FirmSuggestAdapter firmAdapter;
    EditText amount1;
    Button button;
    EditText smsPinEdit;

    TextInputLayout smsPinLayout;
    AlertDialog.Builder confirmDialogBuilder, resultDialogBuilder;
    LinearLayout ll;
    /**
     * True only after the outstanding fetch for the current member succeeded; it is cleared on a
     * failed fetch, a cancelled wallet choice and the post-transfer reset, and the submit button
     * refuses confirmation while it is false.
     */
    boolean flag1 = false;
    TextView name, mobile, bal, mcode, outstanding, tvbal;
    CheckBox generate_voucher;
    /**
     * Last parsed transfer amount; it is not updated when the field is empty, but an empty field
     * is rejected before the value is used, so a stale amount never reaches the task.
     */
    double amount;
    /**
     * mcode_str is the target member code and must be non-empty to transfer; bal_str is the label
     * selectWallet picks for the balance line in the panel and the confirmation text.
     */
    String mcode_str = "", voucher = "", name_str, mobile_str, bal_str;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topuptransfer);

        // Installs CrashHandler only when the current default handler is not already one, so
        // reopening the screen does not replace it again.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(
                new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        ab.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.txt_topup) + "</font>"));

        new com.norvalia.HelperLib.DatabaseHelper(TopupTransfer.this);

        // selectedWallet is a static field of BaseActivity, as the BaseActivity.selectedWallet
        // reference below shows, so it is shared with other screens and reset here to the regular
        // wallet 1.
        selectedWallet = 1;
        this.ll = (LinearLayout) this.findViewById(R.id.topup_layout2);
        // The member detail panel stays hidden until an outstanding fetch succeeds.
        this.ll.setVisibility(View.INVISIBLE);
        pay = (AutoCompleteTextView) this.findViewById(R.id.autoCompleteTextView1);
        pay.requestFocus();
        this.firmList = new ArrayList<MemberSearchItem>();
        new HashMap<String, String>();
        amount1 = ((EditText) this.findViewById(R.id.topup_amnt));
        button = (Button) this.findViewById(R.id.button);
        smsPinEdit = (EditText) this.findViewById(R.id.smspin);
        smsPinLayout = (TextInputLayout) this.findViewById(R.id.topuptransfer_smspin);
        confirmDialogBuilder = new AlertDialog.Builder(this);
        resultDialogBuilder = new AlertDialog.Builder(this);
        name = (TextView) this.findViewById(R.id.topup_name);
        mobile = (TextView) this.findViewById(R.id.topup_mob);
        bal = (TextView) this.findViewById(R.id.topup_bal);
        mcode = (TextView) this.findViewById(R.id.topup_mcode);
        outstanding = (TextView) this.findViewById(R.id.topup_outstanding);
        tvbal = (TextView) this.findViewById(R.id.txt_bal);

        generate_voucher = findViewById(R.id.generate_voucher);


        // The PIN field is shown only when the session requires a PIN; the same check decides
        // whether the PIN is validated on submit and cleared after success.
        if (UserSession.isPinRequired()) {

            smsPinLayout.setVisibility(View.VISIBLE);
            smsPinEdit.setVisibility(View.VISIBLE);

        } else {
            smsPinLayout.setVisibility(View.GONE);
            smsPinEdit.setVisibility(View.GONE);
        }

        // Suggestions appear only after three characters have been typed; if searchMembers returns
        // null, no adapter is attached and picking a member is impossible.
        firmList = searchMembers(this, "");
        if (this.firmList != null) {
            this.firmAdapter = new FirmSuggestAdapter(this, R.layout.autocompletetextview_layout, firmList);
            pay.setThreshold(3);
            pay.setAdapter(firmAdapter);
        }
        // When opened with the mcode, mmob and mname extras, the member is preselected below;
        // without them mcode_str becomes null and the user must pick a suggestion.
        Intent intent = getIntent();
        mcode_str = intent.getStringExtra("mcode");
        mobile_str = intent.getStringExtra("mmob");
        name_str = intent.getStringExtra("mname");


        pay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View arg1, int position,
                                    long arg3) {
                // Picking a suggestion replaces the stored firm, mobile and code; in wallet mode 2
                // the user is asked to choose a wallet, otherwise wallet 1 is selected and its
                // outstanding is fetched at once.
                if (firmAdapter.getCount() > 0) {
                    hideKeyboard(TopupTransfer.this);
                    MemberSearchItem object = firmAdapter.getItem(position);
                    name_str = object.getFirm();
                    mobile_str = object.getMobile();
                    mcode_str = object.getCode();

                    try {
                        if (UserSession.getWalletMode() == 2) {
                            final CharSequence[] Wallet = {"Regular Wallet", "DMR Wallet"};
                            showWalletChoice(TopupTransfer.this, Wallet);
                        } else {
                            selectedWallet = 1;
                            selectWallet(1);
                        }

                    } catch (Exception ex) {
                        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(TopupTransfer.this));
                    }
                }
            }
        });

        // Runs the same wallet step for a member passed in through the intent, so the panel loads
        // without the user picking a suggestion.
        if (mcode_str != null) {
            try {
                pay.setText(name_str);
                if (UserSession.getWalletMode() == 2) {
                    final CharSequence[] Wallet = {"Reguler Wallet", "DMR WAllet"};
                    showWalletChoice(TopupTransfer.this, Wallet);
                } else {
                    selectedWallet = 1;
                    selectWallet(1);
                }

            } catch (Exception ex) {
                Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(TopupTransfer.this));
            }
        }

        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The amount field is parsed only when it is not empty; text that is not a number
                // is treated as zero and rejected below.
                if (!amount1.getText().toString().isEmpty()) {
                    try {
                        amount = Double.parseDouble(amount1.getText().toString());
                    } catch (NumberFormatException e) {
                        amount = 0;
                    }
                }

                // The checks run in order (member text, empty amount, amount not above zero,
                // member code), and the first that fails shows an alert, focuses its field and
                // stops; for example, "abc" parses to 0 and is rejected as an incorrect amount.
                if (pay.getText().toString().isEmpty()) {
                    BasePage.showAlert(TopupTransfer.this, getResources().getString(R.string.plsenterfirm), R.drawable.error);
                    pay.requestFocus();
                    return;
                } else if (amount1.getText().toString().isEmpty()) {
                    BasePage.showAlert(TopupTransfer.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    amount1.requestFocus();
                    return;
                } else if (amount <= 0) {
                    BasePage.showAlert(TopupTransfer.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                    amount1.requestFocus();
                    return;

                } else if (mcode_str == null || mcode_str.isEmpty()) {
                    BasePage.showAlert(TopupTransfer.this, "Firm Name Not Valid", R.drawable.error);
                    pay.requestFocus();
                    return;
                }
                if (UserSession.isPinRequired()) {
                    String input = smsPinEdit.getText().toString();

                    // The entered PIN is checked by the inherited validatePin, and its failure
                    // text comes from BasePage.pinError.
                    if (!validatePin(TopupTransfer.this, input)) {
                        BasePage.showAlert(TopupTransfer.this, BasePage.pinError, R.drawable.error);
                        smsPinEdit.requestFocus();
                        return;
                    }

                }

                // The voucher option is sent as the string "1" or "0".
                voucher = generate_voucher.isChecked() ? "1" : "0";

                String confirmationtext;
                // Confirmation is offered only after the outstanding for the chosen wallet has
                // loaded; otherwise the user is told to select a wallet.
                if (flag1) {
                    confirmationtext = "Are you sure you want to transfer money? \n"
                            + "MCode : " + mcode_str + "\n"
                            + "Firm : " + name_str + "\n"
                            + "Amount : " + amount + "\n"
                            + bal_str + " : " + bal.getText();
                    confirmDialogBuilder.setTitle(R.string.app_name);
                    confirmDialogBuilder.setIcon(
                            R.drawable.confirmation);
                    confirmDialogBuilder.setMessage(confirmationtext);
                    confirmDialogBuilder.setPositiveButton("CONFIRM",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int whichButton) {
                                    try {
                                        if (BasePage.isNetworkAvailable(TopupTransfer.this)) {

                                            // The task receives the member code, amount, wallet,
                                            // voucher flag and the response field names; the
                                            // callback judges the outcome from UserSession's
                                            // status code, not from its input string.
                                            new TopupTransferTask(TopupTransfer.this, new ResponseCallback() {
                                                @Override
                                                public void onResponse(String input) {
                                                    if ("0".equals(UserSession.getStatusCode())) {
                                                        resultDialogBuilder.setTitle(R.string.app_name);
                                                        resultDialogBuilder.setMessage(UserSession.getStatusMessage());

                                                        resultDialogBuilder.setPositiveButton("OK",
                                                                new DialogInterface.OnClickListener() {
                                                                    public void onClick(
                                                                            DialogInterface dialog, int whichButton) {
                                                                        // OK resets the form for the next transfer; clearing
                                                                        // flag1 and hiding the panel force a new member and
                                                                        // outstanding fetch before another confirmation.
                                                                        UserSession.setSelectedValue("");
                                                                        pay.setText("");
                                                                        amount1.setText("");
                                                                        if (UserSession.isPinRequired()) {
                                                                            smsPinEdit.setText("");
                                                                        }
                                                                        selectedWallet = 1;
                                                                        generate_voucher.setChecked(false);
                                                                        ll.setVisibility(View.GONE);
                                                                        pay.requestFocus();
                                                                        flag1 = false;
                                                                    }
                                                                });


                                                        // Success also calls BasePage.sendBalanceUpdate, and
                                                        // the result dialog cannot be dismissed by back or
                                                        // an outside touch, so the reset only happens
                                                        // through OK.
                                                        BasePage.sendBalanceUpdate(TopupTransfer.this);
                                                        resultDialogBuilder.setCancelable(false);
                                                        resultDialogBuilder.show();
                                                    } else {
                                                        BasePage.showAlert(TopupTransfer.this, UserSession.getStatusMessage(), R.drawable.error);
                                                    }
                                                    // Resets to the regular wallet on success; on failure
                                                    // the chosen wallet stays for a retry.
                                                    if ("0".equals(UserSession.getStatusCode())) {
                                                        selectedWallet = 1;
                                                    }
                                                }
                                            }, mcode_str, amount, BaseActivity.selectedWallet, voucher, "", "BALANCE", "DISCOUNT", true).send("TopupTransfer");

                                        } else {
                                            BasePage.showAlert(TopupTransfer.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                                        }
                                    } catch (Exception e) {
                                        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(TopupTransfer.this));
                                        e.printStackTrace();
                                    }
                                }
                            });
                    confirmDialogBuilder.setNegativeButton("CANCEL",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int whichButton) {
                                    pay.requestFocus();
                                    dialog.dismiss();
                                }
                            });
                    // Not cancelable, so the user must explicitly press CONFIRM or CANCEL.
                    confirmDialogBuilder.setCancelable(false);
                    confirmDialogBuilder.show();
                } else {
                    BasePage.showAlert(TopupTransfer.this, getResources().getString(R.string.selectWallet), R.drawable.error);
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {

            MenuInflater inflater = getMenuInflater();
            if (com.norvalia.AppState.userLevel >= com.norvalia.AppState.requiredLevel)
                inflater.inflate(R.menu.menu_rt, menu);
            else
                inflater.inflate(R.menu.menu_signout, menu);
        } catch (NumberFormatException ex) {
            com.balsikandar.crashreporter.CrashReporter.logException(ex);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            // Without the memberlist extra, back goes to HomePage and finishes this screen; with
            // it, back goes to MemberList and relies on FLAG_ACTIVITY_CLEAR_TOP to remove this
            // screen when MemberList is beneath it in the task.
            if (getIntent().getStringExtra("memberlist") == null) {
                Intent in = new Intent(this, HomePage.class);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
                finish();
            } else {
                Intent in = new Intent(this, MemberList.class);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses BasePage's progress indicator when the screen leaves the foreground, so it is
        // not left showing after a task was started here.
        BasePage.dismissProgress();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        switch (id) {
            case R.id.action_recharge_status:
                fetchLastRecharge(this);
                break;
            case R.id.action_signout:
                signOut(this);
                break;
            default:
                break;
        }

        return true;
    }

    // Uses the wallet stored in selectedWallet, not the given mode
    @Override
    public void selectWallet(int mode) {
        try {
            Log.d("Selected Wallet", "" + selectedWallet);
            // Wallet 2 labels the balance with the DMR balance string and every other value with
            // the regular balance string; the fetch then uses the same wallet.
            if (selectedWallet == 2) {
                bal_str = getResources().getString(R.string.dmr_bal);
            } else {
                bal_str = getResources().getString(R.string.balance);
            }
            fetchOutstanding(this, selectedWallet);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the member's figures for mcode_str and the given wallet; only the first entry of
     * outstandingList is read, so a success status must come with at least one item.
     */
    private void fetchOutstanding(Context context, int walletType) {
        if (BasePage.isNetworkAvailable(TopupTransfer.this)) {
            MemberOutstandingTask mer = new MemberOutstandingTask(TopupTransfer.this, new OutstandingCallback() {
                @Override
                public void onResult(ArrayList<OutstandingItem> outstandingList) {
                    // On status "0" the stored member details, the chosen balance label and the
                    // first item's balance and outstanding are shown, and flag1 enables
                    // confirmation; any other status clears flag1 and shows the session message.
                    if ((UserSession.getStatusCode()).equals("0")) {
                        flag1 = true;
                        tvbal.setText(bal_str);
                        name.setText(name_str);
                        mobile.setText(mobile_str);
                        bal.setText(outstandingList.get(0).getBalance());
                        mcode.setText(mcode_str);
                        outstanding.setText(outstandingList.get(0).getOutstanding());
                        ll.setVisibility(View.VISIBLE);
                    } else {
                        flag1 = false;
                        BasePage.showAlert(TopupTransfer.this, UserSession.getStatusMessage(), R.drawable.error);
                    }
                }
            }, mcode_str, walletType, "MEMBERID", "MEMBERCODE", "FIRMNAME", "REFILL", "RECEIVED", "DEBIT", "OUTSTANDING");

            mer.fetch("GetMemberOutstanding");

        } else {
            BasePage.showAlert(TopupTransfer.this, getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }

    /**
     * Cancelling the wallet choice clears flag1, so no transfer is confirmed until a wallet is
     * chosen and its outstanding fetched.
     */
    @Override
    public void onWalletCancelled() {
        flag1 = false;
    }

}
