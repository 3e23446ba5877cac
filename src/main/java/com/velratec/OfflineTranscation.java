/*
 * Records a service transaction entered by hand into a local database table instead of sending it
 * anywhere. onCreate pairs each spinner label with an id from parallel resource arrays, fills the
 * service type and cash spinners, and shows the current date. Picking a service type reloads the
 * operator spinner through baseActivity.getPlanOperators. Two text watchers keep the total equal
 * to amount plus charge. Submit checks the fields in a fixed order and copies the inputs into
 * fields, which the OK handler of a confirmation dialog later reads to build one
 * OfflineTransactionEntry with the next key id, insert it and reset the form.
 */
package com.velratec;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvalia.BasePage;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.SessionStore.OfflineTransactionEntry;
import com.norvalia.beans.ServiceItem;
import com.velratec.adapter.OperatorAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class OfflineTranscation extends AppCompatActivity
{
    /**
     * Passed unchanged to getPlanOperators for each of the three service types.
     */
    String memberId = "555";
    String prepaidServiceId, dthServiceId,postpaidServiceId;
    BaseActivity baseActivity;
    Spinner serviceTypeSpinner, cashSpinner, operatorSpinner;
    String serviceTypeOptions[];
    String serviceType = "";
    String serviceId;
    TextView dateView, totalAmountView;
    String[] serviceTypeIds;
    String[] cashOptions;
    String[] cashIds;
    ArrayList<ServiceItem> operatorList;
    OperatorAdapter operatorAdapter;
    HashMap<String, String> serviceIdMap;
    HashMap<String, String> cashIdMap;
    /**
     * Static, so these are shared by every instance and hold the values from the most recent
     * onCreate; month is stored 1-based.
     */
    private static int year;
    private static int month;
    private static int dayOfMonth;
    Calendar calendar;
    String dateString;
    EditText nameInput, custIdInput, registrationNoInput, alternativeNoInput, amountInput, chargeInput;
    Button submitButton;
    ArrayAdapter<String> serviceTypeAdapter;
    ArrayAdapter<String> cashAdapter;
    String cashTypeId, operatorName = "", operatorId, customerName, mobileNo,
            registrationNo = "", alternativeNo = "", amountText, chargeText, totalAmountText;
    public OfflineTransactionEntry transactionRequest;
    public ArrayList<OfflineTransactionEntry> transactionList = null;
    DatabaseHelper dbHelper;
    AlertDialog.Builder alertBuilder;
    int transactionId = 0;
    Cursor cursor;
    int lastKeyId = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offline_transcation);
        serviceTypeSpinner = findViewById(R.id.sertype);
        cashSpinner = findViewById(R.id.scash);
        operatorSpinner = findViewById(R.id.soperatorlist);
        dateView =  findViewById(R.id.tv_selectdate);
        nameInput = findViewById(R.id.et_name);
        custIdInput = findViewById(R.id.et_custidno);
        registrationNoInput = findViewById(R.id.et_regdno);
        alternativeNoInput = findViewById(R.id.et_alternativeno);
        amountInput = findViewById(R.id.et_amount);
        chargeInput = findViewById(R.id.et_charge);
        totalAmountView = findViewById(R.id.et_totalamt);
        submitButton = findViewById(R.id.btnsubmit);
        serviceTypeOptions = getResources().getStringArray(R.array.servicetypeoption);
        serviceTypeIds = getResources().getStringArray(R.array.servicetypeID);
        cashOptions = getResources().getStringArray(R.array.cashoption);
        cashIds = getResources().getStringArray(R.array.cashID);
        baseActivity = new BaseActivity();
        prepaidServiceId = getResources().getString(R.string.prepaidserviceid);
        dthServiceId = getResources().getString(R.string.dthserviceid);
        postpaidServiceId = getResources().getString(R.string.postpaidserviceid);
        operatorList = new ArrayList<>();
        serviceIdMap = new HashMap<>();
        cashIdMap = new HashMap<>();
        // Labels map to ids by index, so both arrays must have the same length; if they differ,
        // the map stays empty and only an alert is shown.
        if(serviceTypeOptions.length == serviceTypeIds.length)
        {
            for(int i=0;i<serviceTypeOptions.length;i++)
            {
                serviceIdMap.put(serviceTypeOptions[i], serviceTypeIds[i]);
            }
        }
        else {
            BasePage.showAlert(OfflineTranscation.this,"Error in Recharge List", R.drawable.error);
        }
        if(cashOptions.length == cashIds.length)
        {
            for(int i=0;i<cashOptions.length;i++)
            {
                cashIdMap.put(cashOptions[i], cashIds[i]);
            }
        }
        else {
            BasePage.showAlert(OfflineTranscation.this,"Error in Recharge List", R.drawable.error);
        }
        // The spinners show the same label arrays used as map keys, so
        // getSelectedItem().toString() can always be looked up in serviceIdMap or cashIdMap.
        serviceTypeAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, serviceTypeOptions);
        serviceTypeSpinner.setAdapter(serviceTypeAdapter);
        cashAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, cashOptions);
        cashSpinner.setAdapter(cashAdapter);
        calendar = Calendar.getInstance();
        year  = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so the stored month runs from 1 to 12.
        month = calendar.get(Calendar.MONTH) + 1;
        dayOfMonth  = calendar.get(Calendar.DAY_OF_MONTH);
        // The numbers are not zero-padded: day 5 of month 3 gives "5/3/" followed by the year.
        // This string is later saved as the date part of every entry made while this screen is
        // open.
        dateString = dayOfMonth+"/"+month+"/"+year;
        dateView.setText(dateString);
        serviceTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3)
            {
                // Spinners also report their initial selection after layout, which normally fills
                // the operator list for the first service type without a user tap.
                serviceType = serviceTypeSpinner.getSelectedItem().toString();
                serviceId = serviceIdMap.get(serviceType);
                // Each known id replaces both operatorList and the operator adapter together, so a
                // spinner position always indexes into the list the adapter shows. An id other
                // than "0", "1" or "2" leaves the previous list in place.
                if(serviceId.equals("0")){
                    operatorList = baseActivity.getPlanOperators(OfflineTranscation.this,prepaidServiceId,"pr",memberId);
                    operatorAdapter = new OperatorAdapter(OfflineTranscation.this, R.layout.spinner_item_row, operatorList, "pr");
                    operatorSpinner.setAdapter(operatorAdapter);
                }

                if(serviceId.equals("1")){
                    operatorList = baseActivity.getPlanOperators(OfflineTranscation.this,dthServiceId,"d",memberId);
                    operatorAdapter = new OperatorAdapter(OfflineTranscation.this, R.layout.spinner_item_row, operatorList, "d");
                    operatorSpinner.setAdapter(operatorAdapter);
                }
                if(serviceId.equals("2")){
                    operatorList = baseActivity.getPlanOperators(OfflineTranscation.this,postpaidServiceId,"po",memberId);
                    operatorAdapter = new OperatorAdapter(OfflineTranscation.this, R.layout.spinner_item_row, operatorList, "po");
                    operatorSpinner.setAdapter(operatorAdapter);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {}
        });
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty charge counts as 0, e.g. amount 100 with an empty charge shows 100.0,
                // and charge 5 shows 105.0. If the amount is empty or not a number, parsing throws
                // and the total keeps its previous text.
                double amount_dbl= 0, charge_dbl = 0, totalamount_dbl;
                try {
                    amount_dbl = Double.parseDouble(amountInput.getText().toString());
                    charge_dbl = chargeInput.getText().toString().length()>0? Double.parseDouble(chargeInput.getText().toString()):0;
                    totalamount_dbl = amount_dbl + charge_dbl;
                    totalAmountView.setText(String.valueOf(totalamount_dbl));
                }catch (NumberFormatException ee){

                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        chargeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same calculation as the amount watcher, so editing either field refreshes the
                // total.
                double amount_dbl= 0, charge_dbl = 0, totalamount_dbl;
                try {
                    amount_dbl = Double.parseDouble(amountInput.getText().toString());
                    charge_dbl = chargeInput.getText().toString().length()>0? Double.parseDouble(chargeInput.getText().toString()):0;
                    totalamount_dbl = amount_dbl + charge_dbl;
                    totalAmountView.setText(String.valueOf(totalamount_dbl));
                }catch (NumberFormatException ee){

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Position 0 of the operator spinner is treated as no choice. The checks run in
                // order and only the first failing one shows an alert; the charge field is never
                // checked.
                if (operatorSpinner.getSelectedItemPosition() == 0)
                {
                    BasePage.showAlert(OfflineTranscation.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                }
                else if (nameInput.getText().toString().length() == 0)
                {
                    BasePage.showAlert(OfflineTranscation.this, getResources().getString(R.string.plsentername), R.drawable.error);
                    nameInput.requestFocus();
                }
                else if (custIdInput.getText().toString().length() == 0)
                {
                    BasePage.showAlert(OfflineTranscation.this, getResources().getString(R.string.plsentercustid_no), R.drawable.error);
                    custIdInput.requestFocus();
                }
                else if ((serviceTypeSpinner.getSelectedItemPosition() == 0 || serviceTypeSpinner.getSelectedItemPosition() == 2) && custIdInput.getText().toString().length() != 10)
                {
                    BasePage.showAlert(OfflineTranscation.this, getResources().getString(R.string.custvalidno), R.drawable.error);
                    custIdInput.requestFocus();
                }
                else if(amountInput.getText().toString().length() == 0)
                {
                    BasePage.showAlert(OfflineTranscation.this,getResources().getString(R.string.plsenteramnt),R.drawable.error);
                    amountInput.requestFocus();
                }
                else {
                    // Valid because the operator adapter was built from this same operatorList, so
                    // spinner positions and list indexes match.
                    ServiceItem operatorSelected = operatorList.get(operatorSpinner.getSelectedItemPosition());
                    operatorName = operatorSelected.getServiceName();
                    operatorId = operatorSelected.getSmsCode();

                    // Read again here so the saved service type matches what the spinner shows
                    // now.
                    serviceType = serviceTypeSpinner.getSelectedItem().toString();
                    serviceId = serviceIdMap.get(serviceType);
                    // A fresh list and entry on each submit, so the insert below always receives a
                    // single entry.
                    transactionList = new ArrayList<OfflineTransactionEntry>();
                    transactionRequest = new OfflineTransactionEntry();
                    dbHelper = new DatabaseHelper(OfflineTranscation.this);
                    String cashOptionSelected = cashSpinner.getSelectedItem().toString();
                    cashTypeId = cashIdMap.get(cashOptionSelected);
                    // Copied into fields now because the dialog's OK handler runs later and reads
                    // these fields, not the inputs.
                    customerName = nameInput.getText().toString();
                    mobileNo = custIdInput.getText().toString();
                    registrationNo = registrationNoInput.getText().toString();
                    alternativeNo = alternativeNoInput.getText().toString();
                    amountText = amountInput.getText().toString();
                    chargeText = chargeInput.getText().toString();
                    // The total is taken from the displayed text, not recomputed from amount and
                    // charge.
                    totalAmountText = totalAmountView.getText().toString();
                    String message = "Service Type : "+serviceType+
                            "\nOperator : "+operatorName+
                            "\nMobile No : "+mobileNo+
                            "\nAmount : "+amountText;
                    // The time is taken when the dialog is built, not when OK is pressed, and is
                    // joined to dateString from onCreate.
                    String currentTime = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
                    alertBuilder = new AlertDialog.Builder(OfflineTranscation.this);
                    alertBuilder.setTitle(R.string.app_name);
                    alertBuilder.setIcon(R.drawable.confirmation);
                    alertBuilder.setMessage(message);
                    alertBuilder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Reads every row of the recent transaction table only to find the
                            // last KeyID.
                            cursor = dbHelper.getAllRecords(DatabaseHelper.recentTransactionTable);
                            transactionRequest.setServiceType(serviceType);
                            transactionRequest.setCustomerName(customerName);
                            transactionRequest.setMobileNo(mobileNo);
                            transactionRequest.setDateTime(dateString + " " + currentTime);
                            transactionRequest.setRegistrationNo(registrationNo);
                            transactionRequest.setAlternativeNo(alternativeNo);
                            transactionRequest.setAmount(amountText);
                            transactionRequest.setCashTypeId(cashTypeId);
                            transactionRequest.setOperatorId(operatorId);
                            transactionRequest.setCharge(chargeText);
                            transactionRequest.setTotalAmount(totalAmountText);

                            // Empty table: 0 + 1 gives key 1. Otherwise the last row's KeyID plus
                            // one, e.g. a last KeyID of 7 gives 8.
                            if(cursor.getCount()==0){
                                transactionId = cursor.getCount();
                            }
                            else{
                                cursor.moveToLast();
                                lastKeyId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("KeyID")));
                                transactionId = lastKeyId;
                            }
                            transactionId=transactionId+1;
                            transactionRequest.setKeyId(transactionId);
                            transactionRequest.setOperatorName(operatorName);
                            transactionList.add(transactionRequest);

                            // On success, clearing the amount makes its watcher fail to parse and
                            // leave the total alone. Setting the charge to "0" does the same. Only
                            // then is the total cleared, so it ends up empty.
                            if(dbHelper.insertTransactions(DatabaseHelper.recentTransactionTable, transactionList))
                            {
                                BasePage.showAlert(OfflineTranscation.this,"Transaction accept successfully",R.drawable.success);
                                cashSpinner.setSelection(0);
                                serviceTypeSpinner.setSelection(0);
                                nameInput.setText("");
                                custIdInput.setText("");
                                registrationNoInput.setText("");
                                alternativeNoInput.setText("");
                                amountInput.setText("");
                                chargeInput.setText("0");
                                totalAmountView.setText("");
                                // Back to position 0, which the submit check rejects until an
                                // operator is chosen again.
                                operatorSpinner.setSelection(0);
                                if(cursor!=null)
                                    cursor.close();
                            }
                            else {
                                BasePage.showAlert(OfflineTranscation.this,"Transaction entry not completed",R.drawable.error);
                            }
                        }
                    });

                    // Cancel writes nothing; the copied field values are replaced on the next
                    // submit.
                    alertBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            submitButton.setClickable(true);
                            dialog.dismiss();
                        }
                    });
                    // Back and outside touches cannot close the dialog, so it only ends through OK
                    // or Cancel.
                    alertBuilder.setCancelable(false);
                    alertBuilder.show();
                }
            }
        });
    }

}
