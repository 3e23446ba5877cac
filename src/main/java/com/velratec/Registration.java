/*
 * Android screen that collects a new member's details, validates them and submits a registration
 * request. onCreate binds the views and fills the state spinner from the local state table. It
 * then chains network fetches: the pattern fetch's callback starts the group fetch, whose callback
 * reloads patterns and groups from local tables, fills both spinners and, for one user level,
 * fetches schemes. The progress dialog shown in onCreate is dismissed by whichever step ends that
 * chain, or by onPause. The register click checks the fields in a fixed order, maps spinner
 * positions to list entries and sends the request; on success the form is cleared.
 */
package com.velratec;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;

import com.norvalia.BasePage;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.adapter.StateListAdapter;
import com.norvalia.interfaces.MemberListCallback;
import com.norvalia.interfaces.KeyValueListCallback;
import com.norvalia.interfaces.ResponseCallback;
import com.norvalia.beans.MemberItem;
import com.norvalia.beans.KeyValueItem;
import com.norvalia.beans.StateItem;
import com.norvalia.asynctask.GroupListTask;
import com.norvalia.asynctask.MemberListTask;
import com.norvalia.request.MemberRegistrationRequest;
import com.norvalia.asynctask.PatternListTask;
import com.norvalia.asynctask.SchemeListTask;
import com.velratec.adapter.OptionListAdapter;
import com.velratec.util.CrashHandler;

import com.balsikandar.crashreporter.CrashReporter;

import java.util.ArrayList;
import com.norvalia.AppState;
import com.norvalia.session.UserSession;

public class Registration extends BaseActivity {

	/**
	 * Form inputs bound once in onCreate; the register handler reads and clears them.
	 */
	private EditText firstNameField,lastNameField,firmField,emailField,mobileField,panField,aadharField,pincodeField;
	/**
	 * Static, so these hold the spinners bound by the most recently created Registration, and
	 * every callback in this class reads them through the class.
	 */
	static Spinner discountSpinner,groupSpinner,schemeSpinner,stateSpinner;
	String firstName,lastName,mobile,email,firm,patternId,groupId;
	Button registerButton;
	PatternListTask patternRequest;
	GroupListTask groupRequest;
	SchemeListTask schemeRequest;
	ArrayList<KeyValueItem> patterns,groups,schemes;
	OptionListAdapter groupAdapter,discountAdapter;
	/**
	 * Sent with every registration; it keeps its initial empty value unless a scheme was picked
	 * while schemes were enabled.
	 */
	String schemeId="";
	TextView txtScheme;
	KeyValueItem scheme=null;
	OptionListAdapter schemeAdapter;
	ArrayList<StateItem> states;
	StateListAdapter stateAdapter;
	/**
	 * Set only in loadSchemeList's callback; it decides whether the scheme selection is validated,
	 * read and reset.
	 */
	boolean schemeEnabled=false;

	/**
	 * Requests the member list through MemberListTask, passing the column names it should read. It
	 * is called after the user confirms a successful registration, and any exception is printed
	 * and swallowed.
	 */
	private void loadMemberList() {
		try {
			MemberListTask request;
			MemberListCallback mendListCallback = new MemberListCallback() {
                @Override
                public void onMemberList(ArrayList<MemberItem> members) {
                }
            };

			request = new MemberListTask(
					Registration.this,
					mendListCallback,
					"FIRMNAME",
					"MEMBERNAME",
					"MOBILENO",
					"COMMISSION",
					"BALANCE",
					"MEMBERID",
					"MEMBERCODE",
					"DMRBAL");

			request.fetchMembers("GetMemberList");

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Fetches membership schemes when the network is up. The callback fills and shows the scheme
	 * spinner only when the session status code is "0", and otherwise hides it. Either way it
	 * dismisses the progress dialog opened in onCreate.
	 */
	void loadSchemeList() {
		if (BasePage.isNetworkAvailable(Registration.this)) {

			try {

				schemeRequest = new SchemeListTask(Registration.this, new KeyValueListCallback() {
					@Override
					public void onKeyValueList(ArrayList<KeyValueItem> list) {

						// A status other than "0" leaves schemeEnabled false, so the register
						// handler neither checks nor reads the scheme spinner.
						if (UserSession.getStatusCode().equalsIgnoreCase("0")) {
							schemes=list;
							schemeAdapter = new OptionListAdapter(Registration.this, R.layout.listview_raw, schemes, false);
							schemeSpinner.setAdapter(schemeAdapter);
							schemeSpinner.setVisibility(View.VISIBLE);
							txtScheme.setVisibility(View.VISIBLE);
							schemeEnabled=true;
						}else{
							schemeSpinner.setVisibility(View.GONE);
							txtScheme.setVisibility(View.GONE);
							schemeEnabled=false;
						}
						BasePage.dismissProgress();
					}
				}, "SCMID", "SCMNAME");

				schemeRequest.fetchSchemes("GetMembershipSchemeList");


			} catch (Exception e) {
				e.printStackTrace();
				CrashReporter.logException(e);

			}
		} else {

			BasePage.showAlert(Registration.this, getResources().getString(R.string.checkinternet), R.drawable.error);
		}
	}

	/**
	 * Rebuilds the group spinner's adapter from the current groups list. Positions chosen in the
	 * spinner therefore index straight into groups. A null list leaves the spinner as it was.
	 */
	public void refreshGroupSpinner()
	{
		try
		{
			if(groups!=null)
			{
				groupAdapter = new OptionListAdapter(Registration.this, R.layout.listview_raw,groups,false);
				groupAdapter.notifyDataSetChanged();
				groupSpinner.setAdapter(groupAdapter);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			CrashReporter.logException(ex);
		}
	}

	/**
	 * Same rebuild as refreshGroupSpinner, for patterns and the discount spinner, but with the
	 * adapter's last argument set to true.
	 */
	public void refreshDiscountSpinner()
	{
		try
		{
			if(patterns!=null)
			{
				discountAdapter = new OptionListAdapter(Registration.this, R.layout.listview_raw,patterns,true);
				discountAdapter.notifyDataSetChanged();
				discountSpinner.setAdapter(discountAdapter);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			CrashReporter.logException(ex);
		}
	}

	/**
	 * Rebuilds the state spinner from states, which onCreate loads from the local state table.
	 */
	public void refreshStateSpinner()
	{
		try
		{
			if(states!=null)
			{
				stateAdapter = new StateListAdapter(Registration.this, R.layout.listview_raw,states);
				stateAdapter.notifyDataSetChanged();
				stateSpinner.setAdapter(stateAdapter);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			CrashReporter.logException(ex);
		}
	}

	@Override
	public void onBackPressed()
	{
		// An open navigation drawer is closed first. Otherwise the screen finishes and HomePage is
		// started with FLAG_ACTIVITY_CLEAR_TOP.
		if(drawerLayout!=null && drawerLayout.isDrawerOpen(GravityCompat.START)){
			drawerLayout.closeDrawer(GravityCompat.START);
		} else {
			Registration.this.finish();
			Intent i = new Intent(this,HomePage.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration);

		// The handler is installed only when the current default is not already a CrashHandler, so
		// recreating the screen does not replace one that is already in place.
		Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
		if (!(currentHandler instanceof CrashHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		}

		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
		// The title text is wrapped in a font tag so Html.fromHtml renders it white on the
		// status-bar-coloured action bar.
		actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.txt_Registration) + "</font>"));

		new DatabaseHelper(this);

		firstNameField = (EditText)findViewById(R.id.fname);
		lastNameField = (EditText)findViewById(R.id.lname);
		firmField = (EditText)findViewById(R.id.firm);
		emailField = (EditText)findViewById(R.id.email);
		mobileField = (EditText)findViewById(R.id.mobile);
		panField = (EditText)findViewById(R.id.pancard);
		aadharField = (EditText)findViewById(R.id.aadharno);
		pincodeField = (EditText)findViewById(R.id.pincode);
		registerButton = (Button)findViewById(R.id.btnRegister);
		discountSpinner = (Spinner) findViewById(R.id.sDiscount);
		groupSpinner = (Spinner) findViewById(R.id.sGroup);
		schemeSpinner = (Spinner) findViewById(R.id.sScheme);
		txtScheme=(TextView) findViewById(R.id.txtScheme);
		stateSpinner=(Spinner) findViewById(R.id.sState);

		try {

			// Both levels are parsed only when both are non-empty; a non-numeric value leaves the
			// earlier AppState values in place and is logged.
			if(!UserSession.getMemberLevel().equalsIgnoreCase("") && !UserSession.getThresholdLevel().equalsIgnoreCase("")){
				AppState.userLevel = Integer.parseInt(UserSession.getMemberLevel());
				AppState.requiredLevel = Integer.parseInt(UserSession.getThresholdLevel());
			}
		}
		catch (NumberFormatException nfe){
			nfe.printStackTrace();
			CrashReporter.logException(nfe);
		}

		patterns = new ArrayList<KeyValueItem>();
		groups = new ArrayList<KeyValueItem>();
		schemes = new ArrayList<KeyValueItem>();
		states = new ArrayList<StateItem>();

		states=getStateList(this,DatabaseHelper.STATE_TABLE);
		refreshStateSpinner();

		// The progress dialog stays up until loadSchemeList's callback, one of the dismissProgress
		// branches below, or onPause closes it.
		BasePage.showProgress(Registration.this);

		if(!patterns.isEmpty() && patterns.size() > 0 && !groups.isEmpty() && groups.size() > 0)
		{
			refreshDiscountSpinner();
			refreshGroupSpinner();

			// Schemes are fetched only when userLevel is exactly one below requiredLevel. For
			// example, userLevel 2 with requiredLevel 3 fetches schemes, while 3 with 3 dismisses
			// the progress dialog here instead.
			if (AppState.userLevel == AppState.requiredLevel - 1) {
				loadSchemeList();
			}else{
				BasePage.dismissProgress();
			}

		}
		else
		{
			if (BasePage.isNetworkAvailable(Registration.this)) {

				try
				{
					// This callback ignores the list it receives and only starts the group fetch.
					// groupRequest must therefore be built before fetchPatterns runs below, which
					// is why it is created first.
					KeyValueListCallback patternRequestCallback = new KeyValueListCallback() {
						@Override
						public void onKeyValueList(ArrayList<KeyValueItem> patlist) {
							groupRequest.fetchGroups("GetGroupList");
						}
					};
					patternRequest = new PatternListTask(Registration.this,patternRequestCallback,"PATTERNID","PATTERNNAME");

					KeyValueListCallback groupRequestCallback = new KeyValueListCallback() {
						@Override
						public void onKeyValueList(ArrayList<KeyValueItem> grplist) {

							// The spinners are filled from the local pattern and group tables
							// rather than from the callback arguments. These lists are the ones
							// that spinner positions later index into.
							patterns = loadContactListAlt(Registration.this, DatabaseHelper.PATTERN_TABLE, "PatternID", "PatternName");
							groups = loadContactList(Registration.this, DatabaseHelper.GROUP_TABLE, "GroupID", "GroupName");
							refreshDiscountSpinner();
							refreshGroupSpinner();

							if (AppState.userLevel == AppState.requiredLevel - 1) {
								loadSchemeList();
							}else{
								BasePage.dismissProgress();
							}
						}
					};
					groupRequest = new GroupListTask(Registration.this,groupRequestCallback,"GROUPID","GROUPNAME");
					patternRequest.fetchPatterns("GetPatternList",0);

				} catch (Exception e) {
					e.printStackTrace();
					CrashReporter.logException(e);
				}

			} else {
				BasePage.showAlert(Registration.this, getResources()
						.getString(R.string.checkinternet),
						R.drawable.error);
			}
		}

		registerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View target) {
				// Disabling the button blocks repeat taps while a submission is in progress. Each
				// validation failure below re-enables it before returning.
				registerButton.setEnabled(false);

				if (firmField.getText().toString().length() == 0) {
					registerButton.setEnabled(true);
					BasePage.showAlert(Registration.this, getResources().getString(R.string.plsenterfirm), R.drawable.error);
					firmField.requestFocus();
					return;
				}
				else if (firstNameField.getText().toString().length() == 0) {
					registerButton.setEnabled(true);
					BasePage.showAlert(Registration.this, getResources().getString(R.string.plsenterfname), R.drawable.error);
					firstNameField.requestFocus();
					return;
				}
				else if (lastNameField.getText().toString().length() == 0) {
					registerButton.setEnabled(true);
					BasePage.showAlert(Registration.this, getResources().getString(R.string.plsenterlname), R.drawable.error);
					lastNameField.requestFocus();
					return;
				}
				else if (mobileField.getText().toString().length() == 0) {
					registerButton.setEnabled(true);
					BasePage.showAlert(Registration.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
					mobileField.requestFocus();
					return;
				}
				else if (mobileField.getText().toString().length() != 10) {
					registerButton.setEnabled(true);
					BasePage.showAlert(Registration.this, getResources().getString(R.string.mobilelength), R.drawable.error);
					return;
				}
				else if (discountSpinner.getSelectedItemPosition() < 0)
				{
					registerButton.setEnabled(true);
					BasePage.showAlert(Registration.this,
							getResources().getString(R.string.plsenterdiscount),
							R.drawable.error);

					discountSpinner.requestFocus();
					return;
				}

				else if (groupSpinner.getSelectedItemPosition() < 0)
				{
					registerButton.setEnabled(true);
					BasePage.showAlert(Registration.this,
							getResources().getString(R.string.plsentergroup),
							R.drawable.error);

					groupSpinner.requestFocus();
					return;
				}
				else if (schemeEnabled)
				{
					if(schemeSpinner.getSelectedItemPosition() < 0)
					{
						registerButton.setEnabled(true);
						BasePage.showAlert(Registration.this,
								"Please Select Scheme",
								R.drawable.error);

						schemeSpinner.requestFocus();
						return;
					}
				}
				if(stateSpinner.getSelectedItemPosition() < 0)
				{
					stateSpinner.requestFocus();
					BasePage.showAlert(Registration.this,
							"Please Select State", R.drawable.error);
					registerButton.setEnabled(true);
					return;

				}

				// Email is optional: it is checked with isValidEmail only when something was
				// typed.
				email=emailField.getText().toString();

				if (email.length() > 0)
				{
					Boolean result=BasePage.isValidEmail(email);
					Log.d("reesult",result.toString());
					if (!result) {
						registerButton.setEnabled(true);
						BasePage.showAlert(Registration.this,
								getResources().getString(R.string.plsenteremailformat),
								R.drawable.error);
						emailField.requestFocus();
						return;
					}
				}
				firstName = firstNameField.getText().toString();
				lastName = lastNameField.getText().toString();
				firm = firmField.getText().toString();
				mobile = mobileField.getText().toString();

				// Spinner positions are used as direct indexes into the lists the adapters were
				// built from. The pattern sends getId while group and scheme send getKey.
				KeyValueItem selectedPattern = (KeyValueItem) patterns
						.get(discountSpinner.getSelectedItemPosition());
				patternId = selectedPattern.getId();

				KeyValueItem selectedGroup = (KeyValueItem) groups
						.get(groupSpinner.getSelectedItemPosition());
				groupId = selectedGroup.getKey();

				// The state is sent as its numeric id, turned into a string in the request
				// arguments.
				StateItem selectedState= (StateItem) states.get(stateSpinner.getSelectedItemPosition());
				int intStateID=selectedState.getStateId();




				// When schemes are disabled, schemeId is not touched and keeps its previous value.
				if (schemeEnabled)
				{
					scheme = (KeyValueItem) schemes.get(
							schemeSpinner.getSelectedItemPosition());
					schemeId = scheme.getKey();

				}


				try
				{
					if (BasePage.isNetworkAvailable(Registration.this)) {

						// The response callback re-enables the button first. A status code of "0"
						// shows the server's message in a dialog; any other status shows it as an
						// error alert.
						MemberRegistrationRequest mendReqCallback = new MemberRegistrationRequest(Registration.this, new ResponseCallback() {
							@Override
							public void onResponse(String msg) {
								registerButton.setEnabled(true);

								if (UserSession.getStatusCode().equals("0")) {
									AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Registration.this);

									alertDialogBuilder.setTitle(R.string.app_name);
									alertDialogBuilder.setMessage(UserSession.getStatusMessage());
									alertDialogBuilder.setPositiveButton("OK",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,
                                                                    int which) {
													// Confirming the dialog clears every text field,
													// moves the three spinners back to their first item
													// and refocuses the firm field. Setting the scheme
													// adapter again resets the scheme selection. The
													// progress dialog is then dismissed and the member
													// list reloaded.
													emailField.setText("");
													firmField.setText("");
													firstNameField.setText("");
													lastNameField.setText("");
													mobileField.setText("");
													panField.setText("");
													pincodeField.setText("");
													aadharField.setText("");
													groupSpinner.setSelection(0);
													discountSpinner.setSelection(0);
													stateSpinner.setSelection(0);
													firmField.requestFocus();
													if(schemeEnabled) {
														schemeSpinner.setAdapter(schemeAdapter);
													}

													dialog.dismiss();
													BasePage.dismissProgress();

													loadMemberList();

												}
											});
									alertDialogBuilder.show();

								} else {
									BasePage.showAlert(Registration.this, UserSession.getStatusMessage(), R.drawable.error);
								}
							}
						}, firstName, firm, lastName, mobile, email, groupId,
								patternId, schemeId, panField.getText().toString(), aadharField.getText().toString(), "", intStateID+"", pincodeField.getText().toString(),"");

						mendReqCallback.execute("MemberRegistration");

					} else {

						// Without a network no request is sent, so the button is re-enabled here
						// instead of in the response callback.
						BasePage.showAlert(Registration.this, getResources()
								.getString(R.string.checkinternet),
								R.drawable.error);
						registerButton.setEnabled(true);
					}
				} catch (Exception e) {

					e.printStackTrace();
					CrashReporter.logException(e);
				}

			}
		});

	}

    /**
     * The menu depends on the user's level: userLevel at or above requiredLevel gets menu_rt, and
     * lower levels get menu_signout. For example, 3 with 3 gets menu_rt, and 2 with 3 gets the
     * sign-out menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if(AppState.userLevel >= AppState.requiredLevel){
            getMenuInflater().inflate(R.menu.menu_rt, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_signout, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the recharge-status and sign-out items are handled; any other id falls through, and
        // true is returned in every case.
        int id = item.getItemId();

        switch(id){

            case R.id.action_recharge_status:
                fetchLastRecharge(Registration.this);
                break;
            case R.id.action_signout:
                signOut(this);
                break;
        }

        return true;
    }

	@Override
	protected void onPause(){
		super.onPause();
		// Dismissing here keeps a progress dialog from staying open while the activity is paused,
		// even if a fetch has not answered yet.
		BasePage.dismissProgress();
	}

}
