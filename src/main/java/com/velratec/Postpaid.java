/*
 * An activity screen for paying a postpaid mobile bill. It starts from the service id, operator
 * code and service name passed in the launching intent, and loads the operator list into a
 * spinner. Each spinner selection replaces those three values, which the submit path and the bill
 * lookup then read. Submit checks the inputs, shows a confirmation dialog and sends the recharge
 * through submitRechargeChecked or submitRecharge. It keeps the submit button disabled until
 * cancel, resetForm or onFailure turns it back on. A separate button posts a SOAP bill-info
 * request and shows the bill details taken from the JSON inside the reply.
 */
package com.velratec;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.norvalia.BasePage;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.beans.ServiceItem;
import com.norvalia.session.UserSession;
import com.norvalia.AppState;
import com.velratec.adapter.OperatorAdapter;
import com.velratec.util.CrashHandler;
import com.velratec.interfaces.DashboardActivity;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import com.crashlytics.android.Crashlytics;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONObject;

public class Postpaid extends BaseActivity implements DashboardActivity {

    EditText customerMobileInput, amountInput, pinInput;
    /**
     * rechargeServiceId and serviceName come first from intent extras and are overwritten by each
     * spinner selection; the bill request sends the id and the confirmation text shows the name.
     */
    String rechargeServiceId = "", serviceName;
    Spinner operatorSpinner;
    ArrayList<ServiceItem> operatorItems;
    /**
     * Used as the log tag for bill-info errors and as the prefix of the error alert shown when
     * building the adapter after a permission grant fails.
     */
    String logTag = "756";
    Button submitButton, offerButton;
    /**
     * Parsed on each submit tap only when the amount field is non-empty, so the field keeps an
     * earlier tap's value until then; the empty-field check runs before the <= 0 check, so that
     * earlier value is never tested.
     */
    double amountValue;
    /**
     * A single builder is reused for every confirmation; each tap sets the title, message and both
     * buttons again before show().
     */
    AlertDialog.Builder dialogBuilder;
    OperatorAdapter operatorAdapter;
    String postpaidServiceId;
    TextView customerNumberText;
    LinearLayout detailsLayout;
    TextInputLayout pinLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.postpaid);

        // The instanceof check keeps an existing CrashHandler in place when the activity is
        // created again, instead of replacing it with a new one.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler))
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        ActionBar actbar = getSupportActionBar();
        actbar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        String temp = "<font color='#FFFFFF'>" + getResources().getString(R.string.lbl_postpaidrecharge) + "</font>";
        actbar.setTitle(Html.fromHtml(temp));
        Intent iinfo = getIntent();
        int position = iinfo.getIntExtra("position", 0);
        rechargeServiceId = iinfo.getStringExtra("serid");
        // operatorCode starts as the intent's operator code and is replaced by the SMS code of
        // whichever operator the spinner selects.
        operatorCode = iinfo.getStringExtra("oprCode");
        serviceName = iinfo.getStringExtra("serName");
        new SessionManage(this);
        postpaidServiceId = getResources().getString(R.string.postpaidserviceid);
        customerMobileInput = (EditText) findViewById(R.id.pCustomermobile);
        amountInput = (EditText) findViewById(R.id.pAmount);
        pinInput = findViewById(R.id.pPin);
        pinLayout = findViewById(R.id.pin);
        operatorSpinner = (Spinner) findViewById(R.id.oprList);
        customerNumberText = findViewById(R.id.txtcus_num);
        detailsLayout = findViewById(R.id.linearLayout);
        offerButton = findViewById(R.id.btnRoffer);

        if ("https://api.service.example/mRechargewsa/".toLowerCase().contains("www.othersite.example"))
            operatorSpinner.setVisibility(View.GONE);

        dialogBuilder = new AlertDialog.Builder(this);


        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        try {
            // Both levels are parsed only when both strings are non-empty; if the member level
            // parses but the threshold does not, userLevel is updated while requiredLevel keeps
            // its old value, and the exception is only logged.
            if (!UserSession.getMemberLevel().equalsIgnoreCase("") && !UserSession.getThresholdLevel().equalsIgnoreCase("")) {
                AppState.userLevel = Integer.parseInt(UserSession.getMemberLevel());
                AppState.requiredLevel = Integer.parseInt(UserSession.getThresholdLevel());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        operatorItems = new ArrayList<>();
        // The operator list is requested with the postpaid service id from resources and the "po"
        // type, then handed to the adapter below.
        operatorItems = getPlanOperators(this, postpaidServiceId, "po", logTag);

        final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // The adapter is attached here only when both storage permissions are already held;
        // otherwise it is built in onRequestPermissionsResult after a grant, and until then
        // operatorAdapter is null.
        if (!BasePage.hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        } else {
            operatorAdapter = new OperatorAdapter(this, R.layout.spinner_item_row, this.operatorItems, "po");
            operatorSpinner.setAdapter(operatorAdapter);
        }

        // The same session flag also decides whether submit validates the PIN and whether
        // resetForm clears it, so all three stay consistent.
        if (UserSession.isPinRequired()) {
            pinLayout.setVisibility(View.VISIBLE);
            pinInput.setVisibility(View.VISIBLE);
        } else {
            pinLayout.setVisibility(View.GONE);
            pinInput.setVisibility(View.GONE);
        }

        offerButton.setOnClickListener(new BillInfoClickListener());

        submitButton = (Button) findViewById(R.id.button2);
        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item from operatorAdapter, so it relies on the adapter having been set
                // in onCreate or onRequestPermissionsResult.
                ServiceItem operatorItem = operatorAdapter.getItem(position);
                operatorCode = operatorItem.getSmsCode();
                serviceName = operatorItem.getServiceName();
                rechargeServiceId = operatorItem.getServiceId();
                // The customer-care row is shown only for a non-null, non-empty number and hidden
                // otherwise, so an earlier operator's number does not stay visible.
                if (operatorItem.getCustomerCare() != null && !operatorItem.getCustomerCare().equals("")) {
                    detailsLayout.setVisibility(View.VISIBLE);
                    customerNumberText.setText(operatorItem.getCustomerCare());
                } else {
                    detailsLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // A tap on the field's right-hand drawable opens the contact picker
        customerMobileInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP is handled, so one tap opens the picker once rather than on both
                // down and up.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of getCompoundDrawables is the right-hand drawable; for example,
                    // with getRight() 1000 and a 60-pixel-wide icon, a release at raw X 940 or
                    // more opens the picker.
                    if (event.getRawX() >= (customerMobileInput.getRight() - customerMobileInput.getCompoundDrawables()[2].getBounds().width())) {

                        Intent intent = new Intent(Intent.ACTION_PICK,
                                ContactsContract.Contacts.CONTENT_URI);
                        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                        // Request code 3 is the one onActivityResult matches to put the picked
                        // number into this field.
                        startActivityForResult(intent, 3);

                        // Returning true consumes the touch so the field does not also handle it;
                        // other touches return false and behave normally.
                        return true;
                    }
                }
                return false;
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (amountInput.getText().toString().length() != 0)
                    amountValue = Double.parseDouble(amountInput.getText().toString());
                // Position 0 is rejected as "no operator chosen", so the first adapter entry works
                // as a placeholder.
                if (operatorSpinner.getSelectedItemPosition() == 0) {
                    BasePage.showAlert(Postpaid.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                    return;
                } else if (customerMobileInput.getText().toString().length() == 0) {
                    BasePage.showAlert(Postpaid.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                    customerMobileInput.requestFocus();
                    return;
                } else if (amountInput.getText().toString().length() == 0) {
                    BasePage.showAlert(Postpaid.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    amountInput.requestFocus();
                    return;
                } else if (amountValue <= 0) {
                    BasePage.showAlert(Postpaid.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                    amountInput.requestFocus();
                    return;
                }
                // validatePin is called only when the session requires a PIN; on failure the
                // shared BasePage.pinError text is shown.
                if (UserSession.isPinRequired()) {
                    final String pin = pinInput.getText().toString();
                    if (!validatePin(Postpaid.this, pin)) {
                        BasePage.showAlert(Postpaid.this, BasePage.pinError, R.drawable.error);
                        pinInput.requestFocus();
                        return;
                    }
                }
                // The button stays unclickable until the dialog is cancelled, resetForm runs or
                // onFailure is called, so one confirmation cannot be sent twice.
                submitButton.setClickable(false);
                try {
                    // confirmMessage is the text the confirmation dialog below displays.
                    confirmMessage = "Operator : " + serviceName + "\nMobile No : " + customerMobileInput.getText().toString()
                            + "\nAmount : " + amountInput.getText().toString();
                } catch (NullPointerException n) {
                    n.printStackTrace();
                    Crashlytics.logException(n);
                    BasePage.showAlert(Postpaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    submitButton.setClickable(true);
                }

                dialogBuilder.setTitle(R.string.app_name);
                dialogBuilder.setIcon(R.drawable.confirmation);
                dialogBuilder.setMessage(confirmMessage);
                dialogBuilder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setClickable(false);
                        dialog.dismiss();
                        // The checked path is taken only when userLevel is strictly greater than
                        // requiredLevel and the recharge flag is "1"; for example, levels 3 and 2
                        // with flag "1" use submitRechargeChecked, while levels 2 and 2 use
                        // submitRecharge.
                        if (AppState.userLevel > AppState.requiredLevel && UserSession.getRechargeFlag().equals("1"))
                            submitRechargeChecked(Postpaid.this, customerMobileInput.getText().toString(), Double.parseDouble(amountInput.getText().toString()), "", "PostPaidBillPay", operatorCode);
                        else
                            submitRecharge(Postpaid.this, customerMobileInput.getText().toString(), Double.parseDouble(amountInput.getText().toString()), "", "PostPaidBillPay", operatorCode);
                    }
                });
                dialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitButton.setClickable(true);
                        dialog.dismiss();
                    }
                });
                // Without a cancelable dialog, back or an outside tap cannot close it, so CONFIRM
                // or CANCEL always decides what happens to the disabled submit button.
                dialogBuilder.setCancelable(false);
                dialogBuilder.show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The comparison here is >=, unlike the strict > in the confirm path, so equal levels get
        // menu_rt and still use plain submitRecharge.
        int purposeId = AppState.userLevel >= AppState.requiredLevel ? R.menu.menu_rt : R.menu.menu_signout;
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(purposeId, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_signout) {
            signOut(this);
        }

        if (id == R.id.action_recharge_status) {
            fetchLastRecharge(this);
        }


        // Returns true for every item, including ones neither branch handles, so they are treated
        // as consumed.
        return true;
    }


    @Override
    public void resetForm() {
        submitButton.setClickable(true);
        BasePage.sendBalanceUpdate(this);
        operatorSpinner.setAdapter(operatorAdapter);
        customerMobileInput.setText("");
        amountInput.setText("");
        if (UserSession.isPinRequired())
            pinInput.setText("");
        customerMobileInput.requestFocus();
    }


    @Override
    public void onFailure(int buttonCode) {
        submitButton.setClickable(true);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (reqCode == 3) {
            // A cancelled or failed pick returns without touching the field, so any number already
            // typed is kept.
            if (resultCode != RESULT_OK) return;
            String number = getContactNumber(data);
            customerMobileInput.setText(number);
        }
    }

    @Override
    public void onBackPressed() {
        // drawerLayout may be null on this screen, so the drawer is checked before use.
        DrawerLayout drawer = drawerLayout;
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // CLEAR_TOP brings back an existing HomePage instead of stacking a new one, and
            // finish() removes this screen.
            Intent intent = new Intent(this, HomePage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing on pause keeps a progress dialog started by the bill lookup from staying up
        // over another screen.
        BasePage.dismissProgress();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 1 matches the storage request in onCreate; only the first result is checked
            // before the adapter is built.
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        operatorAdapter = new OperatorAdapter(this, R.layout.spinner_item_row, operatorItems, "pr");
                        operatorSpinner.setAdapter(this.operatorAdapter);
                    } catch (Exception ex) {
                        BasePage.showAlert(this, logTag + " - " + this.getResources().getString(R.string.error_occured), R.drawable.error);
                        ex.printStackTrace();
                    }
                } else {
                    // On denial no adapter is attached, so the spinner stays empty.
                    BasePage.showAlert(this, "Permission Compulsary for Image Save", R.drawable.error);
                }
                return;
            }
        }
    }

    /**
     * Checks that a customer number is entered and an operator is chosen, in that order, and needs
     * a network connection before fetchBillInfo runs its own stricter checks.
     */
    class BillInfoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (customerMobileInput.getText().toString().length() == 0)
                BasePage.showAlert(Postpaid.this, "Please Enter Customer Number", R.drawable.error);
            else if (operatorSpinner.getSelectedItemPosition() == 0)
                BasePage.showAlert(Postpaid.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
            else {
                if (BasePage.isNetworkAvailable(Postpaid.this)) {
                    fetchBillInfo();
                }
            }
        }
    }

    private void fetchBillInfo() {
        try {
            // The number must be exactly ten digits with a first digit from 6 to 9; for example,
            // 9876543210 passes, while 5876543210 and 987654321 fail.
            if ((customerMobileInput.getText().toString().length() == 0) || (!(customerMobileInput.getText().toString().matches("^[6-9][0-9]{9}$")))) {
                customerMobileInput.requestFocus();
                BasePage.showAlert(this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                return;
            } else {
                if (!BasePage.isNetworkAvailable(this)) {
                    BasePage.showAlert(this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    return;
                } else {
                    BasePage.showProgress(this);
                    // The request carries type GPBI, the trimmed session mobile number and SMS
                    // password, the selected service id and the customer number; buildSoapEnvelope
                    // wraps it for the GetPostpaidBillInfo method.
                    String reqdata = buildSoapEnvelope("<MRREQ><REQTYPE>GPBI</REQTYPE>" +
                            "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                            "<SERID>" + rechargeServiceId + "</SERID><MOBILE>" + customerMobileInput.getText().toString() + "</MOBILE></MRREQ>", "GetPostpaidBillInfo");
                    // The envelope is posted as a raw byte body with the SOAP 1.2 content type.
                    ANRequest.PostRequestBuilder soapRequest = AndroidNetworking.post("https://api.service.example/mRechargewsa/OtherService.asmx");
                    soapRequest.setContentType("application/soap+xml");
                    soapRequest.addByteBody(reqdata.getBytes());
                    soapRequest.setTag("GetPostpaidBillInfo");

                    soapRequest.setPriority(Priority.HIGH);
                    soapRequest.build().getAsString(new StringRequestListener() {
                        @Override
                        public void onError(ANError errorResponse) {
                            // A non-zero error code is logged with its body and detail, otherwise
                            // only the detail; either way the progress dialog closes and a generic
                            // error alert is shown.
                            if (errorResponse.getErrorCode() != 0) {
                                Log.d(logTag, errorResponse.getErrorCode() + "-" + errorResponse.getErrorBody() + "-" + errorResponse.getErrorDetail());
                            } else {
                                Log.d(logTag, errorResponse.getErrorDetail());
                            }
                            BasePage.dismissProgress();
                            BasePage.showAlert(Postpaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }

                        @Override
                        public void onResponse(final String response) {
                            if (response.isEmpty())
                                return;
                            try {
                                // The JSON is cut out from the first "{" to the last "}" of the
                                // SOAP reply; for example, "<r>{"MRRESP":{...}}</r>" yields
                                // "{"MRRESP":{...}}". A reply with no brace makes substring throw,
                                // and the catch below shows the generic error.
                                String jsonResponse = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject jsonObject = new JSONObject(jsonResponse);
                                JSONObject reader = jsonObject.getJSONObject("MRRESP");
                                // STCODE 0 means STMSG is an object holding the bill number,
                                // customer name, bill date, due date and amount; any other code
                                // means STMSG is a plain message string shown as the error.
                                if (reader.getInt("STCODE") == 0) {
                                    JSONObject obj = reader.getJSONObject("STMSG");
                                    String msg = obj.getString("BILLNO") + "\n" + obj.getString("CNM") + "\n" + obj.getString("BILLDATE") + "\n" + obj.getString("DUEDATE") + "\nBill Amount : " + obj.getString("AMT");

                                    AwesomeInfoDialog confirmDialog = (AwesomeInfoDialog)
                                            new AwesomeInfoDialog(Postpaid.this)
                                                    .setTitle(R.string.app_name)
                                                    .setMessage(msg)
                                                    .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                                    .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                                    .setCancelable(true);
                                    // The OK closure does nothing, so pressing it only closes the
                                    // info dialog.
                                    confirmDialog.setPositiveButtonText(getString(R.string.dialog_ok_button))
                                            .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                            .setPositiveButtonTextColor(R.color.white)
                                            .setPositiveButtonClick(new Closure() {
                                                @Override
                                                public void exec() {
                                                }
                                            })
                                            .show();
                                } else {
                                    BasePage.showAlert(Postpaid.this, reader.getString("STMSG"), R.drawable.error);
                                }
                                // The progress dialog is dismissed after either branch, and in the
                                // catch when parsing fails.
                                BasePage.dismissProgress();
                            } catch (Exception ex) {
                                BasePage.dismissProgress();
                                ex.printStackTrace();
                                BasePage.showAlert(Postpaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }
                    });
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
