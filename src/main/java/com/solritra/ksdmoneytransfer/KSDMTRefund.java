/*
 * Searches a transaction report by sender mobile, recipient mobile or transaction ID within a
 * chosen date range, and shows the matching records as swipeable pages. onCreate starts the range
 * at today. onDateSet replaces it with the picked range, and both update the label the user taps.
 * The submit menu item and onRetry both call submitReport. submitReport validates the inputs,
 * posts a SOAP request, extracts the JSON object embedded in the reply, and rebuilds the ViewPager
 * adapter from the records. The date range is kept in static fields that submitReport reads.
 */
package com.solritra.ksdmoneytransfer;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import com.norvalia.BasePage;
import com.norvalia.data.AppConfig;
import com.norvalia.XmlRequestBuilder;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.solritra.ksdmoneytransfer.adapter.PageChangeHandler;
import com.solritra.ksdmoneytransfer.model.ReceiptPageItem;
import com.solritra.ksdmoneytransfer.adapter.TransactionReportAdapter;
import com.solritra.ksdmoneytransfer.callback.BeneficiaryListener;
import com.solritra.ksdmoneytransfer.model.Beneficiary;
import com.solritra.ksdmoneytransfer.model.TransactionRecord;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * As a KSDBasePage subclass, this activity uses that class's error dialog for validation and
 * server messages.
 */
public class KSDMTRefund extends KSDBasePage implements DatePickerDialog.OnDateSetListener, BeneficiaryListener {
    private ViewPager viewPager;
    private TransactionReportAdapter pagerAdapter;
    private PageChangeHandler pageChangeHandler;

    private EditText recipientMobileField, senderMobileField;
    private EditText transactionIdField;
    private TextView dateText;
    /**
     * Set to the current moment in onCreate. The date picker always opens on this day, not on the
     * range already selected.
     */
    Calendar calendar;
    /**
     * These fields are static, so the chosen range is shared by every instance of this activity
     * and remains in the process after the activity is recreated. Months are stored 1 to 12.
     */
    private static int fromYear;
    private static int fromMonth;
    private static int fromDay;
    private static int toYear;
    private static int toMonth;
    private static int toDay;

    /**
     * Validates the inputs, then sends the report request. At least one of sender mobile or
     * transaction ID is required. Either mobile number, when given, must be exactly 10 characters,
     * and the date range must pass validateDates.
     */
    private void submitReport() {
        String mobileNumber = senderMobileField.getText().toString();
        String recipientNumber = recipientMobileField.getText().toString();
        String transactionId = transactionIdField.getText().toString();

        // Dates are sent as day/month/year without zero padding, for example 5/3 followed by the
        // year, not 05/03.
        String fromDate = fromDay+"/"+fromMonth+"/"+fromYear;
        String toDate = toDay+"/"+toMonth+"/"+toYear;
        String transType = "NTRP";
        int skip = -2;
        // Checks run in this order, and only the first failure is reported. Length is the only
        // test, so a 10-character entry containing letters passes. For example, a sender mobile of
        // "98765" with an empty transaction ID fails the second check.
        if (transactionId.isEmpty() && mobileNumber.isEmpty())
            showErrorDialog(this, "Please Enter Sender Mobile No OR Trn ID");
        else if (!mobileNumber.isEmpty() && mobileNumber.length() != 10)
            showErrorDialog(this, "Please Enter 10 Digit Sender Mobile No");
        else if (!recipientNumber.isEmpty() && recipientNumber.length() != 10)
            showErrorDialog(this, "Please Enter 10 Digit Recepient Mobile No");
        else if(new BasePage().validateDates(this, fromMonth, fromYear, fromDay, toMonth, toYear, toDay, "validatebothFromToDate")) {
            try {
                // When there is no network the request is never built, and the progress indicator
                // is never shown.
                if (!BasePage.isNetworkAvailable(this))
                    new KSDBasePage().showErrorDialog(KSDMTRefund.this, getResources().getString(R.string.checkinternet));
                else {
                    final ArrayList<TransactionRecord> transactions = new ArrayList<>();

                    // The request type and skip value are fixed constants passed through to the
                    // request builder unchanged.
                    String requestText = XmlRequestBuilder.buildTransactionStatusRequest(transType, fromDate, toDate, skip, recipientNumber, mobileNumber, transactionId);
                    String soapEnvelope = new BasePage().buildSoapEnvelope(requestText, "KSD_TransactionReport");

                    // On a response, the progress indicator is only dismissed after STCODE has been
                    // parsed. An empty response and a parse failure before that point leave it
                    // showing.
                    BasePage.showProgress(this);


                    // The SOAP envelope is posted as raw bytes with a SOAP 1.2 content type. The
                    // tag matches the SOAP action name used for the envelope.
                    ANRequest.PostRequestBuilder soapRequest = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");

                    soapRequest.setContentType("application/soap+xml");

                    soapRequest.addByteBody(soapEnvelope.getBytes());

                    soapRequest.setTag("KSD_TransactionReport");

                    soapRequest.setPriority(Priority.HIGH);

                    // Both callbacks run after submitReport has returned. The outer try covers
                    // only the building and sending of the request, not the response handling.
                    soapRequest.build()

                            .getAsString(new StringRequestListener() {


                                @Override
                                public void onError(ANError anError) {
                                    // On a network or HTTP error the indicator is dismissed at
                                    // once. The error code is logged only when it is non-zero,
                                    // because a connection failure has no HTTP code. The user sees
                                    // a generic message, not the server body.
                                    BasePage.dismissProgress();
                                    if(anError.getErrorCode() != 0){
                                        Log.d("Jordan", "onError errorCode : " + anError.getErrorCode());
                                        Log.d("Jordan", "onError errorBody : " + anError.getErrorBody());
                                    }
                                    Log.d("Jordan", "onError errorDetail : " + anError.getErrorDetail());
                                    new KSDBasePage().showErrorDialog(KSDMTRefund.this, getResources().getString(R.string.common_error));
                                }

                                @Override
                                public void onResponse(String response) {

                                    // An empty response leads to no dialog and no change to the
                                    // pager.
                                    if (!response.isEmpty()) {

                                        try {
                                            // The reply is a SOAP document with a JSON object
                                            // embedded in its text. Everything from the first '{'
                                            // to the last '}' is parsed. If there is no brace,
                                            // indexOf returns -1, substring throws, and the catch
                                            // below shows the generic error.
                                            int startIndex = response.indexOf("{");
                                            int endIndex = response.lastIndexOf("}");
                                            JSONObject jsonResponse = new JSONObject(response.substring(startIndex, endIndex + 1));
                                            JSONObject mainObject = jsonResponse.getJSONObject("MRRESP");

                                            // A missing MRRESP or STCODE key throws JSONException,
                                            // which reaches the catch before the progress
                                            // indicator is dismissed.
                                            int statusCode = mainObject.getInt("STCODE");

                                            BasePage.dismissProgress();
                                            if (statusCode == 0) {

                                                // STMSG holds either a list of records or a single record.
                                                Object statusMessageObj = mainObject.get("STMSG");

                                                // Any other STMSG type, such as a plain string,
                                                // matches neither branch. That leaves the list
                                                // empty, and the pager is still shown with no pages.
                                                if (statusMessageObj instanceof JSONArray) {
                                                    JSONArray messageArray = mainObject.getJSONArray("STMSG");

                                                    for (int index = 0; index < messageArray.length(); index++) {
                                                        JSONObject recordObj = messageArray.getJSONObject(index);

                                                        TransactionRecord record = new TransactionRecord();
                                                        record.setTransactionId(recordObj.getString("TID"));
                                                        record.setTransactionDate(recordObj.getString("TD"));
                                                        record.setCustomerName(recordObj.getString("CN"));
                                                        record.setCustomerMobile(recordObj.getString("CM"));
                                                        record.setRecipientName(recordObj.getString("RN"));
                                                        record.setRecipientMobile(recordObj.getString("RM"));
                                                        record.setBankName(recordObj.getString("BN"));
                                                        record.setAccount(recordObj.getString("AC"));
                                                        record.setAmount(recordObj.getString("AMT"));
                                                        record.setUtr(recordObj.getString("UTR"));
                                                        record.setFee(recordObj.getString("FEE"));
                                                        record.setChannel(recordObj.getString("CH"));
                                                        record.setStatus(recordObj.getString("ST"));
                                                        record.setRemark(recordObj.getString("REM"));
                                                        // Every key is read with a getter that throws if the
                                                        // key is missing, so a single incomplete record
                                                        // causes the whole response to be rejected with the
                                                        // generic error.
                                                        record.setRecordNo(recordObj.getLong("RNO"));

                                                        transactions.add(record);
                                                    }
                                                } else if (statusMessageObj instanceof JSONObject) {
                                                    // The single-record form is parsed exactly like one
                                                    // element of the array form.
                                                    JSONObject recordObj = mainObject.getJSONObject("STMSG");

                                                    TransactionRecord record = new TransactionRecord();
                                                    record.setTransactionId(recordObj.getString("TID"));
                                                    record.setTransactionDate(recordObj.getString("TD"));
                                                    record.setCustomerName(recordObj.getString("CN"));
                                                    record.setCustomerMobile(recordObj.getString("CM"));
                                                    record.setRecipientName(recordObj.getString("RN"));
                                                    record.setRecipientMobile(recordObj.getString("RM"));
                                                    record.setBankName(recordObj.getString("BN"));
                                                    record.setAccount(recordObj.getString("AC"));
                                                    record.setAmount(recordObj.getString("AMT"));
                                                    record.setUtr(recordObj.getString("UTR"));
                                                    record.setFee(recordObj.getString("FEE"));
                                                    record.setChannel(recordObj.getString("CH"));
                                                    record.setStatus(recordObj.getString("ST"));
                                                    record.setRemark(recordObj.getString("REM"));
                                                    record.setRecordNo(recordObj.getLong("RNO"));

                                                    transactions.add(record);
                                                }

                                                // A new adapter is created for each successful
                                                // search, so earlier results are replaced, not
                                                // appended.
                                                viewPager.setVisibility(View.VISIBLE);

                                                pagerAdapter = new TransactionReportAdapter(KSDMTRefund.this);

                                                // Populate adapter with items.
                                                for (int idx = 0; idx < transactions.size(); idx++) {
                                                    pagerAdapter.addItem(new ReceiptPageItem(transactions.get(idx).getTransactionId(),
                                                            transactions.get(idx).getTransactionDate(),
                                                            transactions.get(idx).getCustomerName(),
                                                            transactions.get(idx).getCustomerMobile(),
                                                            transactions.get(idx).getRecipientName(),
                                                            transactions.get(idx).getRecipientMobile(),
                                                            transactions.get(idx).getBankName(),
                                                            transactions.get(idx).getAccount(),
                                                            transactions.get(idx).getAmount(),
                                                            transactions.get(idx).getUtr(),
                                                            transactions.get(idx).getFee(),
                                                            transactions.get(idx).getChannel(),
                                                            transactions.get(idx).getStatus(),
                                                            transactions.get(idx).getRemark(),
                                                            transactions.get(idx).getRecordNo()));
                                                }

                                                // The handler from the previous search refers to the
                                                // old adapter. It is detached before a new one is
                                                // created for the new adapter.
                                                if (pageChangeHandler != null) viewPager.removeOnPageChangeListener(pageChangeHandler);
                                                pageChangeHandler = new PageChangeHandler(viewPager, pagerAdapter);
                                                viewPager.setAdapter(pagerAdapter);
                                                viewPager.setPageTransformer(false, pageChangeHandler);
                                                // Keeps up to three pages on each side of the
                                                // current page created.
                                                viewPager.setOffscreenPageLimit(3);


                                            } else
                                                new KSDBasePage().showErrorDialog(KSDMTRefund.this, mainObject.getString("STMSG"));
                                        } catch (Exception exception) {
                                            // With a non-zero status code, STMSG is taken as the
                                            // error text to show. Any parse failure inside this
                                            // callback is reported with the generic error message.
                                            exception.printStackTrace();
                                            new KSDBasePage().showErrorDialog(KSDMTRefund.this, getResources().getString(R.string.common_error));
                                        }
                                    }

                                }

                            });
                }
            } catch (Exception ex) {
                // Exceptions thrown while building or sending the request are only printed, so the
                // user sees no dialog.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Required by BeneficiaryListener. Report results reach this screen through submitReport's
     * callback instead, so this method is left empty.
     */
    @Override
    public void onReportLoaded(String recepientMob, int RecepientId, String BankId, ArrayList<Beneficiary> beneficiaries) {

    }

    /**
     * Each retry runs the full validation again and sends a fresh request, using whatever is
     * currently in the fields.
     */
    @Override
    public void onRetry(int retryCount) {
        submitReport();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ksd_mt_custom_refund);

        viewPager = (ViewPager)findViewById(R.id.viewPager);

        recipientMobileField = (EditText) findViewById(R.id.recepientMob);
        senderMobileField = (EditText) findViewById(R.id.senderMob);
        transactionIdField = (EditText) findViewById(R.id.mtTrnId);
        dateText = (TextView) findViewById(R.id.selectDate);

        // The default range is a single day, today to today, shown in the same day/month/year form
        // that submitReport sends.
        calendar = Calendar.getInstance();

        fromYear = calendar.get(Calendar.YEAR);
        fromMonth = calendar.get(Calendar.MONTH)+1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);

        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;

        String mDateText = fromDay+"/"+fromMonth+"/"+fromYear+" - "+toDay+"/"+toMonth+"/"+toYear;

        dateText.setText(mDateText);

        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DatePickerDialog.newInstance takes a zero-based month, so the raw Calendar.MONTH
                // value is passed without adding one. The tag given to show must match the one
                // onResume looks up.
                DatePickerDialog mDatePicker = DatePickerDialog.newInstance(KSDMTRefund.this, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                mDatePicker.setAutoHighlight(true);
                mDatePicker.show(getFragmentManager(), "Datepickerdialog");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu's submit item is the only way to start a search from the screen.
        getMenuInflater().inflate(R.menu.menu_nppmt_report, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_submit) {
            submitReport();
        }
        // Returning true marks every menu item as handled, including items other than submit.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A date picker that survived activity recreation still points to the old instance. It is
        // found by its tag and pointed at this activity, so the picked range updates this screen.
        DatePickerDialog dpd = (DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog");
        if(dpd != null) dpd.setOnDateSetListener(this);
    }

    @Override
    public void onItemsUpdated(ArrayList<Beneficiary> beneficiaries) {}

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        // The picker reports zero-based months for both ends of the range, so one is added to each
        // before storing. The range is not checked here; submitReport checks it through
        // validateDates.
        this.fromDay = dayOfMonth;
        this.fromMonth = monthOfYear+1;
        this.fromYear = year;

        this.toDay = dayOfMonthEnd;
        this.toMonth = monthOfYearEnd + 1;
        this.toYear = yearEnd;

        // The label is rebuilt in the same format as in onCreate, so it always shows the range
        // submitReport will send.
        String mDateText = fromDay+"/"+fromMonth+"/"+fromYear+" - "+toDay+"/"+toMonth+"/"+toYear;

        dateText.setText(mDateText);
    }
}
