/*
 * Runs the DTH recharge screen: the user picks an operator, enters a customer number and amount,
 * and confirms a recharge that is handed to inherited submit helpers. The customer number also
 * drives two SOAP lookups posted with AndroidNetworking. checkOperator guesses the operator from
 * the number and selects it in the spinner. fetchDthInfo pulls account details and a suggested
 * amount. Shared fields carry state between the listeners: the spinner selection writes
 * selectedOperatorCode, operatorName and serviceCode, which the lookups and the confirm dialog
 * read later. The submit button stays unclickable from confirmation until cancel, resetForm or
 * onFailure turns it back on.
 */
package com.velratec;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;

import com.norvalia.BasePage;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.beans.ServiceItem;
import com.norvalia.session.UserSession;
import com.norvalia.AppState;
import com.crashlytics.android.Crashlytics;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.velratec.adapter.OperatorAdapter;
import com.velratec.util.CrashHandler;
import com.velratec.interfaces.DashboardActivity;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import org.json.JSONObject;

public class DTHOperatorCheck extends BaseActivity implements DashboardActivity {
    /**
     * Parsed from the amount field on each submit click. It is set to 0 when the text is not a
     * number, so the "amount <= 0" check rejects it.
     */
    double amount;
    /**
     * rechargeType is "0" for topup and "1" for scheme. serviceCode holds the selected operator's
     * service id and is sent in the GDID info request.
     */
    String logTag = "656", rechargeType, operatorName, serviceId, serviceCode = "";
    /**
     * Number last sent to checkOperator by the text watcher. The watcher skips the lookup while
     * the field still equals this value, so one number is not queried twice while typing.
     */
    String lastQueriedNumber = "";
    RadioButton topupRadio, schemeRadio;
    EditText customerMobileField, amountField, pinField;
    TextInputLayout pinLayout;
    Spinner operatorSpinner;
    ArrayList<ServiceItem> operatorList;
    OperatorAdapter operatorAdapter;
    AlertDialog.Builder dialogBuilder;
    Button submitButton, infoButton;
    LinearLayout rechargeTypeLayout, infoLayout;
    TextView infoText;
    /**
     * Set only when the customer field holds exactly three characters: 10 or 11 for recognised
     * prefixes, otherwise 0. Because the watcher only looks up lengths above 9, a value of 0 means
     * no automatic lookup.
     */
    int expectedNumberLength = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before any findViewById call below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dth_operatorcheck);

        // The crash handler is installed only if one is not already the default, so reopening this
        // screen does not wrap or replace it again.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(DTHOperatorCheck.this));
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.lbl_dthrecharge) + "</font>"));

        new DatabaseHelper(this);
        // The DTH service id selects which operators getPlanOperators loads. The list is built
        // here but shown only once an adapter is attached.
        serviceId = getResources().getString(R.string.dthserviceid);
        topupRadio = findViewById(R.id.radio0);
        schemeRadio = findViewById(R.id.radio1);
        customerMobileField = findViewById(R.id.pCustomermobile);
        amountField = findViewById(R.id.pAmount);
        pinField = findViewById(R.id.pPin);
        pinLayout = findViewById(R.id.pin);
        operatorSpinner = findViewById(R.id.oprList);
        dialogBuilder = new AlertDialog.Builder(this);
        infoButton = findViewById(R.id.info_btn);
        rechargeTypeLayout = findViewById(R.id.rtypeRadio);
        infoText = findViewById(R.id.txtcus_num);
        operatorList = getPlanOperators(this, serviceId, "d", logTag);
        infoLayout = findViewById(R.id.linearLayout);

        if ("https://www.rechargeportal.example/mRechargewsa/".toLowerCase().contains("www.cashportal.example")) {
            operatorSpinner.setVisibility(View.GONE);
        }

        String[] mPermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // The adapter is attached right away only when both storage permissions are already held.
        // Otherwise operatorAdapter stays null and the spinner stays empty until
        // onRequestPermissionsResult attaches it after a grant.
        if (!BasePage.hasPermissions(this, mPermission)) {
            ActivityCompat.requestPermissions(this, mPermission, 1);
        } else {
            operatorAdapter = new OperatorAdapter(this, R.layout.spinner_item_row, operatorList, "d");
            operatorSpinner.setAdapter(operatorAdapter);
        }
        try {
            // Levels are parsed only when both session values are non-empty. If either is empty or
            // not a number, the AppState fields keep their previous values.
            if (!UserSession.getMemberLevel().equalsIgnoreCase("") && !UserSession.getThresholdLevel().equalsIgnoreCase("")) {
                // The two values are parsed in order. If the first parses and the second throws,
                // userLevel is updated while requiredLevel keeps its old value.
                AppState.userLevel = Integer.parseInt(UserSession.getMemberLevel());
                AppState.requiredLevel = Integer.parseInt(UserSession.getThresholdLevel());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        // The PIN field is shown only when the session requires one. The submit handler validates
        // the PIN under the same condition.
        if (UserSession.isPinRequired()) {
            pinLayout.setVisibility(View.VISIBLE);
            pinField.setVisibility(View.VISIBLE);
        } else {
            pinLayout.setVisibility(View.GONE);
            pinField.setVisibility(View.GONE);
        }
        // When the recharge-type radios are hidden, submit always sends type "0" (Topup).
        if (showRechargeType) {
            rechargeTypeLayout.setVisibility(View.VISIBLE);
        } else {
            rechargeTypeLayout.setVisibility(View.GONE);
        }
        submitButton = findViewById(R.id.button4);
        operatorSpinner.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Taking focus away from the customer field here fires its focus-change listener,
                // which can start an operator lookup. Returning false lets the spinner still
                // handle the touch and open its list.
                amountField.requestFocus();
                return false;
            }
        });
        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The selected item's SMS code, name and service id are copied into fields. The
                // confirm dialog, the submit helpers and the GDID request read them later.
                ServiceItem data = operatorAdapter.getItem(position);
                selectedOperatorCode = data.getSmsCode();
                operatorName = data.getServiceName();
                serviceCode = data.getServiceId();
                // The customer-care row appears only for operators with a non-empty customer-care
                // value.
                if (data.getCustomerCare() != null && !data.getCustomerCare().equals("")) {
                    infoLayout.setVisibility(View.VISIBLE);
                    infoText.setText(data.getCustomerCare());
                } else {
                    infoLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        customerMobileField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The first three digits decide how long the customer number is expected to be
                if (customerMobileField.getText().toString().length() == 3) {
                    if (customerMobileField.getText().toString().contains("30") || customerMobileField.getText().toString().contains("11") || customerMobileField.getText().toString().contains("12") || customerMobileField.getText().toString().contains("13") || customerMobileField.getText().toString().contains("10")) {
                        expectedNumberLength = 10;
                    } else if (customerMobileField.getText().toString().equals("025") || customerMobileField.getText().toString().equals("015")) {
                        expectedNumberLength = 11;
                    } else {
                        expectedNumberLength = 0;
                    }
                }
                // A lookup fires only when the length equals the expected length, and only if the
                // number differs from the last one queried. Example: after "123", the tenth digit
                // triggers checkOperator and records the number, so the next change with the same
                // text sends nothing.
                if (customerMobileField.getText().length() > 9) {
                    if (customerMobileField.getText().toString().length() == expectedNumberLength && !lastQueriedNumber.equals(customerMobileField.getText().toString())) {
                        lastQueriedNumber = customerMobileField.getText().toString();
                        checkOperator(customerMobileField.getText().toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        customerMobileField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Losing focus with at least 8 characters covers numbers whose prefix the text
                // watcher does not recognise. Recognised prefixes are skipped here because the
                // watcher handles them. The substring is safe since the length is at least 8. This
                // path does not update lastQueriedNumber, so each focus loss with such a number
                // queries again.
                if (!b && customerMobileField.getText().length() >= 8) {
                    if (!lastQueriedNumber.equals(customerMobileField.getText().toString())) {
                        String subNumber = customerMobileField.getText().toString().substring(0, 3);
                        if (!(subNumber.contains("30") || subNumber.contains("11") || subNumber.contains("12") || subNumber.contains("13") || subNumber.contains("10") || subNumber.equals("025") || subNumber.equals("015"))) {
                            checkOperator(customerMobileField.getText().toString());
                        }
                    }
                }
            }
        });
        infoButton.setOnClickListener(new FetchInfoClickListener());
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field leaves amount unchanged, but the empty-amount check below runs
                // before the amount value is tested.
                if (amountField.getText().toString().length() != 0) {
                    try {
                        amount = Double.parseDouble(amountField.getText().toString());
                    } catch (NumberFormatException e) {
                        amount = 0;
                    }
                }
                // Position 0 is treated as "no operator chosen". Checks run in order, and only the
                // first failing one shows an alert and moves focus.
                if (operatorSpinner.getSelectedItemPosition() == 0) {
                    BasePage.showAlert(DTHOperatorCheck.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                } else if (customerMobileField.getText().toString().length() == 0) {
                    BasePage.showAlert(DTHOperatorCheck.this, getResources().getString(R.string.plsentercustid), R.drawable.error);
                    customerMobileField.requestFocus();
                } else if (amountField.getText().toString().length() == 0) {
                    BasePage.showAlert(DTHOperatorCheck.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    amountField.requestFocus();
                } else if (amount <= 0) {
                    BasePage.showAlert(DTHOperatorCheck.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                    amountField.requestFocus();
                } else if (UserSession.isPinRequired() && !validatePin(DTHOperatorCheck.this, pinField.getText().toString())) {
                    BasePage.showAlert(DTHOperatorCheck.this, BasePage.pinError, R.drawable.error);
                    pinField.requestFocus();
                } else {
                    // Disabled so repeated taps cannot open more confirmations. It is re-enabled
                    // by Cancel, resetForm or onFailure.
                    submitButton.setClickable(false);
                    String rTypeName = null;
                    // If neither radio is checked, rechargeType keeps its previous value and the
                    // dialog shows a null type.
                    if (showRechargeType) {
                        if (topupRadio.isChecked()) {
                            rechargeType = "0";
                            rTypeName = "Topup";
                        }
                        if (schemeRadio.isChecked()) {
                            rechargeType = "1";
                            rTypeName = "Scheme";
                        }
                    } else {
                        rechargeType = "0";
                        rTypeName = "Topup";
                    }
                    try {
                        confirmMessage = "Operator : " + operatorName + "\nType : " + rTypeName + "\nCustomer ID : " + customerMobileField.getText().toString() + "\nAmount : " + amountField.getText().toString();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        BasePage.showAlert(DTHOperatorCheck.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        submitButton.setClickable(true);
                    }
                    // The same builder is reused on every submit. Each setter replaces the title,
                    // message and buttons from the previous use.
                    dialogBuilder.setTitle(R.string.app_name);
                    dialogBuilder.setIcon(R.drawable.confirmation);
                    dialogBuilder.setMessage(confirmMessage);
                    dialogBuilder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE).setClickable(false);
                            dialogInterface.dismiss();
                            // The checked path is used only when userLevel is strictly above
                            // requiredLevel and the session recharge flag is "1". Example: levels
                            // 3 and 2 with flag "1" take submitRechargeChecked. Levels 2 and 2
                            // take submitRecharge. The amount is parsed again from the field text,
                            // not taken from the amount field.
                            if (AppState.userLevel > AppState.requiredLevel && UserSession.getRechargeFlag().equals("1")) {
                                submitRechargeChecked(DTHOperatorCheck.this, customerMobileField.getText().toString(), Double.parseDouble(amountField.getText().toString()), rechargeType, "DTHRecharge", selectedOperatorCode);
                            } else {
                                submitRecharge(DTHOperatorCheck.this, customerMobileField.getText().toString(), Double.parseDouble(amountField.getText().toString()), rechargeType, "DTHRecharge", selectedOperatorCode);
                            }
                        }
                    });
                    dialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            submitButton.setClickable(true);
                            dialogInterface.dismiss();
                        }
                    });
                    // Not cancelable, so the dialog closes only through Confirm or Cancel. Cancel
                    // is the path that turns the submit button back on.
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.show();
                }
            }
        });
    }

    /**
     * Checks the customer number before the operator, which is the reverse of the info button's
     * order. This method also shows a no-internet alert itself. It then posts a GDID request built
     * from the session mobile number, the SMS password, the selected serviceCode and the customer
     * number, wrapped by buildSoapEnvelope.
     */
    private void fetchDthInfo() {
        try {
            if (customerMobileField.getText().toString().length() == 0) {
                customerMobileField.requestFocus();
                BasePage.showAlert(DTHOperatorCheck.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
            } else if (operatorSpinner.getSelectedItemPosition() == 0) {
                BasePage.showAlert(DTHOperatorCheck.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
            } else if (isNetworkAvailable(this)) {
                showProgress(this);
                String request = "<MRREQ><REQTYPE>GDID</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD><SERID>" + serviceCode + "</SERID><MOBILE>" + customerMobileField.getText().toString() + "</MOBILE></MRREQ>";
                final String finalapicall = buildSoapEnvelope(request, "GetDTHInfo_Dynamic");
                ANRequest.PostRequestBuilder soapRequest = AndroidNetworking.post("https://www.rechargeportal.example/mRechargewsa/OtherService.asmx");
                soapRequest.setContentType("application/soap+xml");
                soapRequest.addByteBody(finalapicall.getBytes());
                soapRequest.setTag("GetDTHInfo_Dynamic");
                soapRequest.setPriority(Priority.HIGH);
                soapRequest.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        // A nonzero code comes with a server response, so its body is logged as
                        // well. Otherwise only the error detail is logged.
                        if (error.getErrorCode() != 0) {
                            Log.d(logTag, error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                        } else {
                            Log.d(logTag, error.getErrorDetail());
                        }
                        dismissProgress();
                        BasePage.showAlert(DTHOperatorCheck.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty body skips all handling, including dismissProgress. onPause
                        // also dismisses the progress indicator.
                        if (!response.isEmpty()) {
                            try {
                                // The JSON payload sits inside the SOAP reply, so the text from
                                // the first "{" through the last "}" is cut out and parsed.
                                JSONObject jsonObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                JSONObject mainObj = jsonObj.getJSONObject("MRRESP");
                                int STCODE = mainObj.getInt("STCODE");
                                // With STCODE 0, STMSG is an object whose AMT fills the amount
                                // field and whose F1 to F6 become the dialog lines. With any other
                                // code, STMSG is a message string shown as an error.
                                if (STCODE == 0) {
                                    JSONObject obj = mainObj.getJSONObject("STMSG");
                                    amountField.setText(obj.getString("AMT"));
                                    String msg = obj.getString("F1") + "\n" + obj.getString("F2") + "\n" + obj.getString("F3") + "\n" + obj.getString("F4") + "\n" + obj.getString("F5") + "\n" + obj.getString("F6");

                                    AwesomeInfoDialog infoDialog = new AwesomeInfoDialog(DTHOperatorCheck.this);
                                    infoDialog.setTitle(R.string.app_name);
                                    infoDialog.setMessage(msg);
                                    infoDialog.setColoredCircle(R.color.dialogInfoBackgroundColor);
                                    infoDialog.setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white);
                                    infoDialog.setCancelable(true);
                                    infoDialog.setPositiveButtonText(getString(R.string.dialog_ok_button));
                                    infoDialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
                                    infoDialog.setPositiveButtonTextColor(R.color.white);
                                    infoDialog.setPositiveButtonClick(new Closure() {
                                        @Override
                                        public void exec() {

                                        }
                                    });
                                    infoDialog.show();
                                } else {
                                    BasePage.showAlert(DTHOperatorCheck.this, mainObj.getString("STMSG"), R.drawable.error);
                                }
                                dismissProgress();
                            } catch (Exception e) {
                                dismissProgress();
                                e.printStackTrace();
                                BasePage.showAlert(DTHOperatorCheck.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }
                    }
                });
            } else {
                BasePage.showAlert(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a DOPRCH request for the customer number and tries to select the operator the server
     * names. The progress indicator opens before sending and is dismissed on every response or
     * error path that parses or fails.
     */
    public void checkOperator(String customerNumber) {
        try {
            String methodName = "DTHOperatorCheck";
            showProgress(this);
            String request = "<MRREQ><REQTYPE>DOPRCH</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD><MOBNO>" + customerNumber + "</MOBNO></MRREQ>";
            final String finalapicall = buildSoapEnvelope(request, methodName);
            ANRequest.PostRequestBuilder soapRequest = AndroidNetworking.post("https://www.rechargeportal.example/mRechargewsa/OtherService.asmx");
            soapRequest.setContentType("application/soap+xml");
            soapRequest.addByteBody(finalapicall.getBytes());
            soapRequest.setTag(methodName);
            soapRequest.setPriority(Priority.HIGH);
            soapRequest.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError error) {
                    if (error.getErrorCode() != 0) {
                        Log.d(logTag, error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                    } else {
                        Log.d(logTag, error.getErrorDetail());
                    }
                    dismissProgress();
                    BasePage.showAlert(DTHOperatorCheck.this, getResources().getString(R.string.error_occured), R.drawable.error);
                }

                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty()) {
                        try {
                            String responsevalue = response;
                            JSONObject jsonObj = new JSONObject(responsevalue.substring(responsevalue.indexOf("{"), responsevalue.lastIndexOf("}") + 1));
                            JSONObject mainObj = jsonObj.getJSONObject("MRRESP");
                            int STCODE = mainObj.getInt("STCODE");
                            String STMSG = mainObj.getString("STMSG");
                            if (STCODE == 0) {
                                JSONObject obj = mainObj.getJSONObject("STMSG");
                                operatorName = obj.getString("OPER");
                                // A fresh adapter puts the spinner back to its first entry before
                                // the search. If no name matches, no operator stays selected, and
                                // submit will ask for one.
                                operatorAdapter = new OperatorAdapter(DTHOperatorCheck.this, R.layout.spinner_item_row, operatorList, "d");
                                operatorSpinner.setAdapter(operatorAdapter);
                                for (int i = 0; i < operatorSpinner.getCount(); i++) {
                                    operatorAdapter.getItem(1);
                                    String item = (operatorAdapter.getItem(i).getServiceName().toString());
                                    // The first service name containing the upper-cased OPER value
                                    // wins. Example: OPER "abc" matches the first entry whose name
                                    // contains "ABC". Selecting it fires onItemSelected, which
                                    // updates the operator fields.
                                    if (item.contains(operatorName.toUpperCase())) {
                                        operatorSpinner.setSelection(i);
                                        amountField.requestFocus();
                                        break;
                                    }
                                }

                            } else {
                                // On a nonzero status, the server message is shown and the spinner
                                // is reset so no operator stays selected from an earlier lookup.
                                dismissProgress();
                                BasePage.showAlert(DTHOperatorCheck.this, STMSG, R.drawable.error);
                                operatorAdapter = new OperatorAdapter(DTHOperatorCheck.this, R.layout.spinner_item_row, operatorList, "d");
                                operatorSpinner.setAdapter(operatorAdapter);
                            }
                            dismissProgress();

                        } catch (Exception e) {
                            dismissProgress();
                            e.printStackTrace();
                            BasePage.showAlert(DTHOperatorCheck.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }

                }
            });

        } catch (Exception e) {
            // Catches failures while building or sending the request, before any callback runs.
            dismissProgress();
            e.printStackTrace();
            BasePage.showAlert(this, getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

    @Override
    public void resetForm() {
        submitButton.setClickable(true);
        BasePage.sendBalanceUpdate(DTHOperatorCheck.this);
        operatorSpinner.setAdapter(operatorAdapter);
        customerMobileField.setText("");
        amountField.setText("");
        if (UserSession.isPinRequired()) {
            pinField.setText("");
        }
        customerMobileField.requestFocus();
    }

    @Override
    public void onFailure(int recType) {
        // The request type argument is ignored. Any failure only re-enables submit, leaving the
        // entered values in place.
        submitButton.setClickable(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first. Otherwise the screen finishes and opens HomePage with
        // CLEAR_TOP, which brings back an existing HomePage instance in the task instead of
        // stacking a new one.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            Intent intent = new Intent(DTHOperatorCheck.this, HomePage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
            startActivity(intent);
        }
    }

    /**
     * Validates the operator before the number and moves focus to the amount field first. When the
     * network check fails it shows nothing, since fetchDthInfo is never reached.
     */
    class FetchInfoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            amountField.requestFocus();
            if (operatorSpinner.getSelectedItemPosition() == 0) {
                BasePage.showAlert(DTHOperatorCheck.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
            } else if (customerMobileField.getText().toString().length() == 0) {
                BasePage.showAlert(DTHOperatorCheck.this, "Please Enter Customer Number", R.drawable.error);
                customerMobileField.requestFocus();
            } else if (BasePage.isNetworkAvailable(DTHOperatorCheck.this)) {
                fetchDthInfo();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu uses ">=", while the confirm dialog uses ">". So equal levels show the
        // recharge-status menu but still submit through the plain path.
        getMenuInflater().inflate(AppState.userLevel >= AppState.requiredLevel ? R.menu.menu_rt : R.menu.menu_signout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_signout:
                signOut(DTHOperatorCheck.this);
                break;
            case R.id.action_recharge_status:
                fetchLastRecharge(this);
                break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        BasePage.dismissProgress();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // On a grant, the adapter is attached here. The spinner stays empty until this
                // runs.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        operatorAdapter = new OperatorAdapter(this, R.layout.spinner_item_row, operatorList, "d");
                        operatorSpinner.setAdapter(operatorAdapter);
                    } catch (Exception e) {
                        BasePage.showAlert(this, logTag + " - " + getResources().getString(R.string.error_occured), R.drawable.error);
                        e.printStackTrace();
                    }
                } else {
                    // After a denial, operatorAdapter stays null and the spinner has no entries.
                    BasePage.showAlert(this, "Permission Compulsary for Image Save", R.drawable.error);
                }
                return;
            }
        }
    }
}
