/*
 * Collects a firm and a date range for a member ledger request and, when the request succeeds,
 * opens MemberLedgerReport. Firm suggestions come from a single inherited searchMembers call.
 * Tapping a suggestion sets selectedMemberId, and any later edit of the text clears it, so submit
 * proceeds only after a pick. The dates live in static year/month/day fields: onCreate seeds them
 * with today, the two picker callbacks overwrite them, and submit passes them to validateDates.
 * With wallet mode 2 the user is shown a wallet choice and loadLedger is reached through
 * selectWallet; otherwise loadLedger runs at once with wallet 1.
 */
package com.velratec;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.norvalia.asynctask.LedgerTask;
import com.norvalia.interfaces.LedgerCallback;
import com.norvalia.beans.LedgerItem;
import com.norvalia.beans.MemberSearchItem;
import com.velratec.adapter.FirmSuggestAdapter;
import com.velratec.interfaces.DashboardActivity;
import com.velratec.util.CrashHandler;

import java.util.ArrayList;
import java.util.Calendar;
import com.norvalia.AppState;
import com.norvalia.session.UserSession;

public class MemberLedger extends BaseActivity implements DashboardActivity {

	AutoCompleteTextView firmInput;
	/**
	 * Static, so every instance shares them; the picker callbacks write to whichever views the
	 * most recent onCreate stored.
	 */
	static TextView fromDateView, toDateView;
	Button submitButton;
    ArrayList<MemberSearchItem> firmList = null;
    FirmSuggestAdapter firmAdapter;
    /**
     * selectedMemberId starts empty and gates submit: empty means no suggestion has been picked
     * since the last edit. Code and id are both filled from the same getCode value.
     */
    String selectedMemberId = "", selectedMemberCode, selectedFirmName, fromDateText, toDateText;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;

    /**
     * Months are kept as 1-12, one more than Calendar and DatePicker use, so each picker is opened
     * with month - 1. These are static but are reset to today in every onCreate.
     */
    private static int fromYear, fromMonth, fromDay, toYear, toMonth, toDay;
    Calendar calendar;
    String todayDateText;


	@Override
	public void onBackPressed() {

        // With the navigation drawer open, back only closes it; otherwise this form is finished
        // and ReportList is brought up.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START))
            drawerLayout.closeDrawer(Gravity.START);
        else {
            finish();
            Intent intent = new Intent(this, ReportList.class);
            // CLEAR_TOP brings an existing ReportList in the task to the top and removes the
            // activities above it, instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
	}

	/** Called when the activity is first created. */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memberledger);

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
		
		ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
		actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>"+getResources().getString(R.string.lbl_memberledger)+"</font>"));

        // Starts at 1, the same value the single-wallet path and the success callback set.
        selectedWallet = 1;

        firmList = new ArrayList<>();

		fromDateView = (TextView) findViewById(R.id.setLedgerFromdate);
        toDateView = (TextView) findViewById(R.id.setLedgerTodate);
		submitButton = (Button) findViewById(R.id.btn);

        calendar = Calendar.getInstance();
        fromYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March reads 2 and is stored as 3. The text is
        // day/month/year without zero padding, so the 5th of March shows as 5/3/ followed by the
        // year.
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;
        todayDateText = fromDay + "/" + fromMonth + "/" + fromYear;
        fromDateView.setText(todayDateText);
        toDateView.setText(todayDateText);

        fromDateView.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {

                // Each tap builds a fresh dialog that opens at the last picked from-date.
                fromDatePickerDialog = new DatePickerDialog(MemberLedger.this,new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {

                        fromDay = dayOfMonth;
                        fromMonth = monthOfYear+1;
                        fromYear = year;
                        // Only the static fields feed validateDates; the text set here is what is
                        // later sent to LedgerTask.
                        fromDateView.setText(fromDay + "/"+ fromMonth+"/"+fromYear + " ");
                    }
                }, fromYear, fromMonth - 1, fromDay);

                fromDatePickerDialog.show();
            }
        });

        toDateView.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {

                // Same as the from-date picker, but for the end of the range; the two pickers
                // share no state.
                toDatePickerDialog= new DatePickerDialog(MemberLedger.this,new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {

                        toDay = dayOfMonth;
                        toMonth = monthOfYear+1;
                        toYear = year;
                        toDateView.setText(toDay + "/"+ toMonth + "/" + toYear + " ");
                    }
                }, toYear, toMonth - 1, toDay);

                toDatePickerDialog.show();
            }
        });

        firmInput = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);

        // Any change to the firm text drops the earlier selection; tapping a suggestion sets it again.
        firmInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // AutoCompleteTextView replaces the text before it calls the item click listener,
                // so a pick clears the id here first and onItemClick then sets it.
                selectedMemberId = "";
            }
        });

        firmInput.requestFocus();

		// Loads the full suggestion list once with an empty key; if the call returns null, no
		// adapter is set and no suggestions appear.
		firmList = searchMembers(this,"");

		if(firmList != null) {
			firmAdapter = new FirmSuggestAdapter(this, R.layout.autocompletetextview_layout, firmList);
            // Suggestions show only after three characters have been typed.
            firmInput.setThreshold(3);
            firmInput.setAdapter(firmAdapter);
		}

        firmInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {

                // The count check keeps getItem from being called on an empty adapter.
                if(firmAdapter.getCount()>0) {

                    hideKeyboard(MemberLedger.this);
                    MemberSearchItem list = firmAdapter.getItem(position);
                    selectedMemberCode = list.getCode();
                    selectedFirmName = list.getFirm();
                    // Setting the id here is what lets submit pass its selectedMemberId check.
                    selectedMemberId = list.getCode();
                }
            }
        });
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // Checks run in order and stop at the first failure: empty firm text, empty
                // from-date, empty to-date, then no picked suggestion. Typed text that was never
                // picked from the list fails the last check even if it matches a firm.
                if (firmInput.getText().toString().length() == 0) {
                    showAlert(MemberLedger.this, getResources().getString(R.string.plsenterfirm), R.drawable.error);
                    firmInput.requestFocus();
				}
				else if(fromDateView.getText().toString().length()==0)
				{
                    showAlert(MemberLedger.this, getResources().getString(R.string.plsenterdate), R.drawable.error);
				}
				else if(toDateView.getText().toString().length()==0){
                    showAlert(MemberLedger.this, getResources().getString(R.string.plsenterdate), R.drawable.error);
				}
                else if(selectedMemberId.isEmpty()) {
                    showAlert(MemberLedger.this, "Firm name is not Valid", R.drawable.error);
                    firmInput.requestFocus();
                }
				else{

                    // These strings, not the numeric fields, are what loadLedger hands to
                    // LedgerTask.
                    fromDateText = fromDateView.getText().toString();
                    toDateText = toDateView.getText().toString();

                    // The order of the month, year and day arguments must match validateDates
                    // as written here; the last argument picks which check it runs.
                    boolean isValid = validateDates(MemberLedger.this, fromMonth, fromYear, fromDay, toMonth, toYear, toDay, "validatebothFromToDate");

				// A false result ends the handler without sending any request.
				if (isValid) {

                        try {
                            // with two wallets the user picks one first
                            if (UserSession.getWalletMode() == 2) {
                                CharSequence[] charsequence = {"Regular Wallet", "DMR Wallet"};
                                // No request is sent on this branch; within this class, loadLedger
                                // is reached here only through selectWallet.
                                showWalletChoice(MemberLedger.this, charsequence);
                            }
                            else {
                                selectedWallet = 1;
                                loadLedger(MemberLedger.this, selectedWallet);
                            }
                        }
                        catch (Exception e) {
                            // Exceptions from the wallet-mode check or the request setup are only
                            // printed, and the form stays as it was.
                            e.printStackTrace();
                        }

                }
            }
            }
        });
	}

    /**
     * Builds a LedgerTask from the text dates, selectedMemberId, the wallet value and five column
     * names, then starts the GetMemberLedger call. Without a network it only shows an alert.
     */
    private void loadLedger(MemberLedger activity, int iWallet) {

        if (isNetworkAvailable(this)) {

            LedgerTask helper = new LedgerTask(this, fromDateText, toDateText, new LedgerCallback() {
                @Override
                public void onLedgerLoaded(ArrayList<LedgerItem> groupModules) {

                    // A status code of "0" marks success; the result is read by MemberLedgerReport
                    // from LedgerTask.ledgerList, not passed in the intent.
                    if (UserSession.getStatusCode().equals("0")) {

                        selectedWallet = 1;

                        Intent intent = new Intent(MemberLedger.this, MemberLedgerReport.class);
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        startActivity(intent);
                        // Finishing the form means back from the report creates a new
                        // MemberLedger, with both dates reset to today.
                        MemberLedger.this.finish();

                    } else {
                        showAlert(MemberLedger.this, UserSession.getStatusMessage(), R.drawable.error);
                    }

                    // Reset on both outcomes, so the next request starts from 1 unless a wallet
                    // choice changes it.
                    selectedWallet = 1;
                }
            },selectedMemberId, iWallet, "TRNDATE", "PARTICULARS", "CRAMT", "DRAMT", "BALANCE");
            // The callback built above handles the outcome.
            helper.callService("GetMemberLedger");

        } else {
            showAlert(this, getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }

    @Override
    public void selectWallet(int iWallet) {
        try {
            loadLedger(MemberLedger.this, selectedWallet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWalletCancelled() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        // Users whose AppState.userLevel is at least requiredLevel get menu_rt, others get
        // menu_signout.
        inflater.inflate((AppState.userLevel >= AppState.requiredLevel) ? R.menu.menu_rt : R.menu.menu_signout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case R.id.action_signout:

                signOut(this);

                break;
            case R.id.action_recharge_status:
                fetchLastRecharge(this);
                break;

        }
        // Returns true for every item, including ids that the switch does not handle.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Runs on every pause, whether or not a request is pending.
        dismissProgress();
    }

}
