/*
 * Screen for adding a money-transfer beneficiary. The user picks a bank from a list cached in a
 * local table, which is fetched from the server when the table is empty or when asked. The user
 * then enters account, IFSC, name and mobile, can optionally verify the account, and submits.
 * Every server call posts a SOAP envelope to DMRService.asmx, and the reply text holds a JSON
 * object under MRRESP: STCODE 0 means success, and STMSG carries either a message or the data.
 * Submitting may ask for an OTP, which the pre-inflated OTP view collects before a second call
 * confirms the addition. A search dialog can look up earlier beneficiaries by account number and
 * copy a chosen one into the form through the BeneficiarySelectListener callback.
 */
package com.solritra.ksdmoneytransfer;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import cn.refactor.kmpautotextview.KMPAutoComplTextView;

import com.norvalia.BasePage;
import com.norvalia.HelperLib.DbTables;
import com.norvalia.XmlRequestBuilder;
import com.norvalia.data.AppConfig;
import com.norvalia.session.UserSession;
import com.solritra.ksdmoneytransfer.adapter.VerifiedListAdapter;
import com.solritra.ksdmoneytransfer.database.BankDatabase;
import com.solritra.ksdmoneytransfer.listener.BeneficiarySelectListener;
import com.solritra.ksdmoneytransfer.model.BankInfo;
import com.solritra.ksdmoneytransfer.model.Beneficiary;
import com.solritra.ksdmoneytransfer.model.BranchInfo;


import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import okhttp3.OkHttpClient;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.github.javiersantos.bottomdialogs.BottomDialog;

/**
 * Implements BeneficiarySelectListener so that the adapter built in showBeneficiaryList can report
 * a tapped row back through onRecipientSelected.
 */
public class KSDAddRecipient extends KSDBasePage implements BeneficiarySelectListener {

    /**
     * Bank records loaded from the local table or from the server. They are kept in the same order
     * as bankNames, which holds only their names for the autocomplete popup, and both lists are
     * cleared and refilled together.
     */
    private ArrayList<BankInfo> banks;
    /**
     * Recipients parsed from a successful add or OTP-verify response. onBackPressed hands them
     * back to the caller only when this list is non-empty.
     */
    private ArrayList<Beneficiary> recipients;
    private EditText accountNo,ifscCode,recipientName,mobileNo;
    private KMPAutoComplTextView bankAutoComplete;
    private Button verifyButton,submitButton,oldBeneficiaryButton;
    private String logTag = KSDAddRecipient.class.getSimpleName();
    /**
     * Results of the last successful searchBeneficiary call; a new list is created for every
     * successful search.
     */
    private ArrayList<BranchInfo> branchList;
    /**
     * Plain instance used only for buildSoapEnvelope. The progress, network and dialog helpers are
     * called statically on BasePage instead.
     */
    private BasePage basePage;
    private ArrayList<String> bankNames;
    /**
     * Id of the chosen bank. It stays 0 until a bank is picked from the popup or matched in
     * onRecipientSelected, and both verify and submit refuse to continue while it is 0.
     */
    private int bankId;
    private TextView verifyChargeText,updateBankText,resendOtpText;
    /**
     * Source of the stored values used on this screen: KEY_MOBILE is sent as the customer mobile
     * in every request, and KEY_VERIFY_CHARGE feeds the charge label.
     */
    SessionPrefs sessionPrefs;
    /**
     * OTP layout inflated once in onCreate. Its buttons and input are wired there, and the same
     * view is placed into each OTP bottom dialog that addBeneficiary builds.
     */
    private View otpView;
    private EditText otpInput;
    /**
     * Built only when an add response asks for an OTP. The OTP cancel and OK handlers dismiss it,
     * so they depend on addBeneficiary having shown it first.
     */
    private BottomDialog otpDialog;
    /**
     * Kept as a field so that onRecipientSelected can dismiss the result list once a row is
     * chosen.
     */
    Dialog beneficiaryDialog;
    /**
     * Recipient number taken from the add response that asked for an OTP. It is sent with the OTP
     * submit and resend requests, and is set to "0" when an add completes without an OTP step.
     */
    private String recipientNo;
    /**
     * Sender pin supplied by the caller under the "cpin" intent extra. addBeneficiary rejects the
     * value "0" and otherwise sends it with the add request.
     */
    String senderPin = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksd_addrecepients);

        bankAutoComplete = (KMPAutoComplTextView) findViewById(R.id.autoCompleteBank);
        // Focus starts on the bank field, because a bank must be chosen before verify or submit
        // can proceed.
        bankAutoComplete.requestFocus();
        accountNo = (EditText) findViewById(R.id.acno);
        ifscCode = (EditText) findViewById(R.id.ifsc);
        recipientName = (EditText) findViewById(R.id.rec_name);
        mobileNo = (EditText) findViewById(R.id.rec_mobno);
        verifyButton = (Button) findViewById(R.id.btnVerify);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        oldBeneficiaryButton = (Button) findViewById(R.id.btnoldbeneficiary);
        verifyChargeText = (TextView) findViewById(R.id.txt_verifycharge);
        updateBankText = (TextView) findViewById(R.id.updateBank);

        banks = new ArrayList<>();
        basePage = new BasePage();
        recipients = new ArrayList<>();
        bankNames = new ArrayList<>();
        senderPin = getIntent().getStringExtra("cpin");

        sessionPrefs = new SessionPrefs(this);

        // The label shows whatever was stored under KEY_VERIFY_CHARGE; with nothing stored, it
        // ends right after "Rs. ".
        verifyChargeText.setText("A/c Verify Charge Rs. "+sessionPrefs.getString(SessionPrefs.KEY_VERIFY_CHARGE, ""));

        // This instance is opened only for the startup read and is closed in the finally below.
        // fetchBankList opens its own instance.
        final BankDatabase bankDatabase = new BankDatabase(this);

        // Prefills the recipient mobile with the stored session mobile, which the user may
        // overwrite before verifying or submitting.
        mobileNo.setText(sessionPrefs.getString(SessionPrefs.KEY_MOBILE, ""));

        try {
            // The local table uses column names that differ from the upper-case server keys
            // (BANKID, BANKNAME, MASTERIFSC, ACCVERIFY). This read and fetchBankList therefore
            // each map their own names onto BankInfo.
            String[] resultColumns = new String[]{"BankID", "BankName", "IFSCStatus", "ACC_VER"};
            Cursor c = bankDatabase.query(DbTables.BANKS, resultColumns, null, null, "BankID ASC");

            // Only a non-empty table is used. An empty table triggers fetchBankList, which refills
            // both lists, the table and the popup asynchronously.
            if (c != null && c.getCount() > 0) {

                if (c.moveToFirst()) {
                    do {
                        BankInfo bankInfo = new BankInfo();
                        bankInfo.setBankId(c.getInt(c.getColumnIndex("BankID")));
                        bankInfo.setBankName(c.getString(c.getColumnIndex("BankName")));
                        bankInfo.setMasterIfsc(c.getString(c.getColumnIndex("IFSCStatus")));
                        // ACC_VER later decides whether the Verify button is enabled when this
                        // bank is picked.
                        bankInfo.setAccVerify(c.getInt(c.getColumnIndex("ACC_VER")));
                        banks.add(bankInfo);
                        bankNames.add(c.getString(c.getColumnIndex("BankName")));
                    } while (c.moveToNext());
                }
                // The popup receives only the names. A selection is mapped back to its BankInfo by
                // name in the click listener below.
                bankAutoComplete.setDatas(bankNames);
            }
            else {
                fetchBankList();
            }
            c.close();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        finally {
            // Closing in finally releases the database even when the query or a cursor read throws
            // into the catch above.
            bankDatabase.close();
        }


        // A popup pick scans banks for the entry whose name equals the selected text, then copies
        // its id and master IFSC into the form.
        bankAutoComplete.setOnPopupItemClickListener(new KMPAutoComplTextView.OnPopupItemClickListener() {
            @Override
            public void onPopupItemClick(CharSequence selectedText, int pos) {
                if (banks.size() > 0) {
                    for (int i = 0; i < banks.size(); i++) {
                        // The loop does not break, so if two cached banks share a name, the later
                        // one's id and IFSC are the ones kept.
                        if (banks.get(i).getBankName().equals(selectedText)) {
                            bankId = banks.get(i).getBankId();
                            ifscCode.setText(banks.get(i).getMasterIfsc());

                            // A bank whose AccVerify is 0 disables Verify, and any other value
                            // enables it. Switching from such a bank to another one therefore
                            // re-enables the button.
                            if(banks.get(i).getAccVerify()==0){
                                verifyButton.setEnabled(false);
                            }else {
                                verifyButton.setEnabled(true);
                            }
                        }
                    }
                }
            }
        });

        // The OTP view and its listeners are set up before any add request, so they are ready when
        // addBeneficiary shows the dialog. A failure here shows the generic error dialog and
        // leaves the rest of the screen working.
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent because the view is later placed into a bottom dialog,
            // not into this activity's layout.
            otpView = inflater.inflate(R.layout.ksd_otp_custom_layout,null);
            final Button cancelBtn = (Button) otpView.findViewById(R.id.bottomDialog_cancel);
            final Button okBtn = (Button) otpView.findViewById(R.id.bottomDialog_submit);
            otpInput = (EditText) otpView.findViewById(R.id.benOTP);
            resendOtpText = (TextView) otpView.findViewById(R.id.resendOTPTxt);

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing on cancel means a reopened dialog starts empty unless the next add
                    // response supplies an OTP to prefill.
                    otpInput.setText("");
                    otpDialog.dismiss();
                }
            });

            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String otp = otpInput.getText().toString();
                    // An empty OTP shows a prompt and makes no server call.
                    if (!otp.isEmpty() && !otp.equals("")) {

                        BasePage.showProgress(KSDAddRecipient.this);

                        // The first argument selects the request type. The request carries the
                        // stored customer mobile, the recipientNo saved from the add response, and
                        // the typed OTP.
                        String xml = XmlRequestBuilder.buildCmRnoOtpVerifyRequest("KSABOTP", sessionPrefs.getString(SessionPrefs.KEY_MOBILE, ""), recipientNo, otp);
                        // The envelope names the KSD_SubmitABOTP method, and the same name is used
                        // as the request tag below.
                        String envelope = basePage.buildSoapEnvelope(xml, "KSD_SubmitABOTP");

                        // All calls in this class go to the same DMRService.asmx endpoint under
                        // the configured base URL; they differ only in envelope method and
                        // payload.
                        ANRequest.PostRequestBuilder request = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
                        request.setContentType("application/soap+xml");
                        request.addByteBody(envelope.getBytes());
                        request.setTag("KSD_SubmitABOTP");
                        request.setPriority(Priority.HIGH);

                        // getAsString delivers the reply to these callbacks. onError always
                        // dismisses the progress indicator before showing the generic error
                        // message.
                        request.build().getAsString(new StringRequestListener() {
                            @Override
                            public void onError(ANError errorResponse) {
                                // Both branches log the error detail; only a non-zero error code
                                // also logs the code and the body.
                                if (errorResponse.getErrorCode() != 0) {
                                    Log.d(logTag, "onError errorCode : " + errorResponse.getErrorCode());
                                    Log.d(logTag, "onError errorBody : " + errorResponse.getErrorBody());
                                    Log.d(logTag, "onError errorDetail : " + errorResponse.getErrorDetail());
                                } else {
                                    Log.d(logTag, "onError errorDetail : " + errorResponse.getErrorDetail());
                                }

                                BasePage.dismissProgress();
                                showErrorDialog(KSDAddRecipient.this, getResources().getString(R.string.common_error));
                            }

                            @Override
                            public void onResponse(String response) {
                                Log.d(logTag, response);
                                if (!response.isEmpty()) {
                                    try {

                                        BasePage.dismissProgress();

                                        // The JSON sits inside SOAP text, so it is cut from the
                                        // first "{" to the last "}" inclusive. For example,
                                        // <r>{"MRRESP":{"STCODE":0}}</r> yields
                                        // {"MRRESP":{"STCODE":0}}. With no brace, indexOf returns
                                        // -1, substring throws, and the catch shows the generic
                                        // error.
                                        String jsonString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject mainObject = new JSONObject(jsonString);

                                        Log.d(logTag, "" + mainObject);

                                        // Every reply handled in this class expects its payload
                                        // under MRRESP; if the key is missing, getJSONObject
                                        // throws into the catch.
                                        JSONObject resultObject = mainObject.getJSONObject("MRRESP");

                                        int status = resultObject.getInt("STCODE");
                                        // STCODE 0 is success. Any other code displays STMSG,
                                        // which in that case is read as a plain message string.
                                        if (status == 0) {
                                            // The list is rebuilt rather than appended to, so
                                            // afterwards it holds exactly the recipients listed in
                                            // this reply.
                                            recipients.clear();

                                            JSONArray array = null;
                                            JSONObject beneobj = null;

                                            Object stmsg = resultObject.get("STMSG");
                                            // STMSG arrives either as an array of recipients or as
                                            // a single object, and both shapes are parsed. Any
                                            // other type adds nothing, but the flow still
                                            // continues as a success.
                                            if (stmsg instanceof JSONArray) {
                                                array = resultObject.getJSONArray("STMSG");
                                                for (int j = 0; j < array.length(); j++) {
                                                    beneobj = array.getJSONObject(j);
                                                    Beneficiary beneficiary = new Beneficiary();
                                                    beneficiary.setRecipientNo(beneobj.getString("RNO"));
                                                    beneficiary.setRecipientId(beneobj.getString("RID"));
                                                    beneficiary.setRecipientName(beneobj.getString("RNM"));
                                                    beneficiary.setRecipientMobile(beneobj.getString("RMNO"));
                                                    beneficiary.setBankName(beneobj.getString("RBNM"));
                                                    beneficiary.setIfsc(beneobj.getString("RIFSC"));
                                                    beneficiary.setAccountNo(beneobj.getString("RACNO"));
                                                    // ASTATUS is read as an int. A non-numeric value
                                                    // throws, and the whole reply is reported with the
                                                    // generic error even though the server returned
                                                    // success.
                                                    beneficiary.setAccountStatus(beneobj.getInt("ASTATUS"));
                                                    recipients.add(beneficiary);
                                                }
                                            } else if (stmsg instanceof JSONObject) {
                                                beneobj = resultObject.getJSONObject("STMSG");
                                                Beneficiary beneficiary = new Beneficiary();
                                                beneficiary.setRecipientNo(beneobj.getString("RNO"));
                                                beneficiary.setRecipientId(beneobj.getString("RID"));
                                                beneficiary.setRecipientName(beneobj.getString("RNM"));
                                                beneficiary.setRecipientMobile(beneobj.getString("RMNO"));
                                                beneficiary.setBankName(beneobj.getString("RBNM"));
                                                beneficiary.setIfsc(beneobj.getString("RIFSC"));
                                                beneficiary.setAccountNo(beneobj.getString("RACNO"));
                                                beneficiary.setAccountStatus(beneobj.getInt("ASTATUS"));
                                                recipients.add(beneficiary);
                                            }

                                            //Clear the entered details
                                            bankAutoComplete.setText("");
                                            // The form is cleared before the success dialog
                                            // appears, so nothing typed remains while the dialog
                                            // is open.
                                            accountNo.setText("");
                                            ifscCode.setText("");
                                            mobileNo.setText("");
                                            recipientName.setText("");
                                            otpInput.setText("");
                                            // This dismiss needs otpDialog to exist; the OK button
                                            // that leads here is reachable only from inside that
                                            // dialog.
                                            otpDialog.dismiss();

                                            AwesomeSuccessDialog dialogStep = new AwesomeSuccessDialog(KSDAddRecipient.this);
                                            dialogStep.setTitle(AppConfig.getAppName());
                                            dialogStep.setMessage("Beneficiary added successfully");
                                            dialogStep.setColoredCircle(R.color.dialogSuccessBackgroundColor);
                                            dialogStep.setDialogIconAndColor(R.drawable.ic_success, R.color.white);
                                            // Not cancelable, so the only way to leave is the OK
                                            // button, which closes the screen.
                                            dialogStep.setCancelable(false);
                                            dialogStep.setPositiveButtonText(getString(R.string.dialog_ok_button));
                                            dialogStep.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
                                            dialogStep.setPositiveButtonTextColor(R.color.white);
                                            dialogStep.setPositiveButtonClick(new Closure() {
                                                @Override
                                                public void exec() {
                                                    // RESULT_OK is set without an Intent on this path,
                                                    // so the recipients list is not attached here. Only
                                                    // onBackPressed attaches it.
                                                    KSDAddRecipient.this.setResult(RESULT_OK);
                                                    finish();
                                                }
                                            });
                                            dialogStep.show();
                                        }
                                        else{
                                            String msg = resultObject.getString("STMSG");
                                            showErrorDialog(KSDAddRecipient.this, msg);
                                        }
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                        showErrorDialog(KSDAddRecipient.this, getResources().getString(R.string.common_error));
                                    }
                                }

                            }
                        });
                    }
                    else{
                        showErrorDialog(KSDAddRecipient.this, "Kindly Enter OTP");
                    }
                }
            });

            // Asks the server to resend the recipient OTP for the saved recipientNo. A different
            // request type and an empty OTP argument are passed to the same builder used for OTP
            // submit.
            resendOtpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    BasePage.showProgress(KSDAddRecipient.this);
                    //RequestType, Mobile Number, recipientNumber, OTP
                    String xml = XmlRequestBuilder.buildCmRnoOtpVerifyRequest("KRCO", sessionPrefs.getString(SessionPrefs.KEY_MOBILE, ""), recipientNo, "");
                    // The envelope method here is KSD_ResendROTP; the reply is parsed with the
                    // same brace-cutting and MRRESP steps as the other calls.
                    String envelope = basePage.buildSoapEnvelope(xml, "KSD_ResendROTP");

                    ANRequest.PostRequestBuilder request = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
                    request.setContentType("application/soap+xml");
                    request.addByteBody(envelope.getBytes());
                    request.setTag("KSD_ResendROTP");
                    request.setPriority(Priority.HIGH);

                    request.build().getAsString(new StringRequestListener() {
                        @Override
                        public void onError(ANError errorResponse) {
                            if (errorResponse.getErrorCode() != 0) {
                                Log.d(logTag, "onError errorCode : " + errorResponse.getErrorCode());
                                Log.d(logTag, "onError errorBody : " + errorResponse.getErrorBody());
                                Log.d(logTag, "onError errorDetail : " + errorResponse.getErrorDetail());
                            } else {
                                Log.d(logTag, "onError errorDetail : " + errorResponse.getErrorDetail());
                            }

                            BasePage.dismissProgress();
                            showErrorDialog(KSDAddRecipient.this, getResources().getString(R.string.common_error));
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.d(logTag, response);
                            if (!response.isEmpty()) {
                                try {

                                    BasePage.dismissProgress();

                                    String jsonString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject mainObject = new JSONObject(jsonString);

                                    Log.d(logTag, "" + mainObject);

                                    JSONObject resultObject = mainObject.getJSONObject("MRRESP");

                                    int status = resultObject.getInt("STCODE");
                                    // After a successful resend the link is disabled. Nothing in
                                    // this class enables it again, so each screen instance allows
                                    // one successful resend.
                                    if (status == 0) {
                                        resendOtpText.setEnabled(false);
                                    }
                                    // STMSG is shown as a toast for every status code, so failure
                                    // messages appear here too rather than in an error dialog.
                                    String msg = resultObject.getString("STMSG");
                                    Toast.makeText(KSDAddRecipient.this, msg, Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showErrorDialog(KSDAddRecipient.this, getResources().getString(R.string.common_error));
                                }
                            }
                        }
                    });

                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
            showErrorDialog(this, getResources().getString(R.string.common_error));
        }

        // Opens the account-number search dialog used to reuse an earlier beneficiary's details.
        oldBeneficiaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOldBeneficiaryDialog();
            }
        });


        // Forces a server fetch of the bank list, which replaces the cached table and the popup
        // names.
        updateBankText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchBankList();
            }
        });

        // Verify checks the same fields as submit except the name, which may be supplied by the
        // server, and then posts a verification request.
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String acno = accountNo.getText().toString();
                String ifsc = ifscCode.getText().toString();
                String recipientname = recipientName.getText().toString();
                String onlinemobno = mobileNo.getText().toString();

                // Both the text and bankId are checked. Typing a bank name without picking it from
                // the popup leaves bankId at 0 when nothing was picked before.
                if (bankAutoComplete.getText().toString().isEmpty()) {
                    showErrorDialog(KSDAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    bankAutoComplete.requestFocus();
                    return;
                }
                if (bankId == 0) {
                    showErrorDialog(KSDAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    bankAutoComplete.requestFocus();
                    return;
                }
                if (acno.length() <= 0) {
                    showErrorDialog(KSDAddRecipient.this, "Please Enter Account No");
                    accountNo.requestFocus();
                    return;
                }

                // Mobile is optional for verify. Lengths 0 and 1 pass, exactly 10 passes, and any
                // other length fails; for example, 9 digits shows the error while an empty field
                // continues.
                if (onlinemobno.length() > 1 && onlinemobno.length() != 10) {
                    showErrorDialog(KSDAddRecipient.this, "Please Enter Recepient Mobile No");
                    mobileNo.requestFocus();
                    return;
                }
                if (ifsc.length() <= 0) {
                    showErrorDialog(KSDAddRecipient.this, "Please Enter IFSC Code");
                    ifscCode.requestFocus();
                    return;
                }

                try {
                    // When the network is unavailable, the click does nothing and no message is
                    // shown.
                    if (BasePage.isNetworkAvailable(KSDAddRecipient.this)) {

                        BasePage.showProgress(KSDAddRecipient.this);
                        // Sends the typed name, which may be empty, together with bankId, account
                        // number, IFSC and the entered mobile.
                        String xml = XmlRequestBuilder.buildBeneficiaryAddRequest("KVB", sessionPrefs.getString(SessionPrefs.KEY_MOBILE, ""), recipientname, bankId, acno, ifsc, onlinemobno);
                        String envelope = basePage.buildSoapEnvelope(xml, "KSD_VerifyBeneficiary");

                        // Account verification can take long, so use a client with 3 minute timeouts
                        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
                        builder.connectTimeout(3L, TimeUnit.MINUTES);
                        builder.readTimeout(3L, TimeUnit.MINUTES);
                        builder.writeTimeout(3L, TimeUnit.MINUTES);
                        OkHttpClient client = builder.build();

                        ANRequest.PostRequestBuilder request = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
                        request.setContentType("application/soap+xml");
                        request.addByteBody(envelope.getBytes());
                        request.setTag("KSD_VerifyBeneficiary");
                        // The long-timeout client applies only to this request; the other calls in
                        // this class use the library's default client.
                        request.setOkHttpClient(client);
                        request.setPriority(Priority.HIGH);

                        request.build().getAsString(new StringRequestListener() {
                            @Override
                            public void onError(ANError errorResponse) {
                                if (errorResponse.getErrorCode() != 0) {
                                    Log.d(logTag, "onError errorCode : " + errorResponse.getErrorCode());
                                    Log.d(logTag, "onError errorBody : " + errorResponse.getErrorBody());
                                    Log.d(logTag, "onError errorDetail : " + errorResponse.getErrorDetail());
                                } else {
                                    Log.d(logTag, "onError errorDetail : " + errorResponse.getErrorDetail());
                                }

                                // Progress is dismissed before the error dialog so that the two
                                // never overlap on screen.
                                BasePage.dismissProgress();
                                showErrorDialog(KSDAddRecipient.this, getResources().getString(R.string.common_error));
                            }

                            @Override
                            public void onResponse(String response) {
                                Log.d(logTag, response);
                                if (!response.isEmpty()) {
                                    try {
                                        BasePage.dismissProgress();

                                        String jsonString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject mainObject = new JSONObject(jsonString);

                                        Log.d(logTag, "" + mainObject);

                                        JSONObject resultObject = mainObject.getJSONObject("MRRESP");

                                        int status = resultObject.getInt("STCODE");
                                        if (status == 0) {
                                            // On success the server message is shown. A non-empty
                                            // RNM from the server replaces the typed name and
                                            // hides Verify, so the same account is not verified
                                            // twice.
                                            showSuccessDialog(KSDAddRecipient.this, resultObject.getString("STMSG"));
                                            if(!resultObject.getString("RNM").equals("")){
                                                recipientName.setText(resultObject.getString("RNM"));
                                                verifyButton.setVisibility(View.GONE);
                                            }

                                        } else {
                                            String msg = resultObject.getString("STMSG");
                                            showErrorDialog(KSDAddRecipient.this, msg);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BasePage.dismissProgress();
                                        showErrorDialog(KSDAddRecipient.this, getResources().getString(R.string.common_error));
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Submit runs the full validation and the add flow in addBeneficiary.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBeneficiary();
            }
        });
    }

    /**
     * Validates the form, then posts an add request that includes the sender pin. The server
     * either asks for an OTP, which the OTP view wired in onCreate then completes, or adds the
     * recipient at once and returns the recipient list under RECP.
     */
    private void addBeneficiary(){

        String acno = accountNo.getText().toString();
        String ifsc = ifscCode.getText().toString();
        String recipientname = recipientName.getText().toString();
        String onlinemobno = mobileNo.getText().toString();

        if (bankAutoComplete.getText().toString().isEmpty()) {
            showErrorDialog(KSDAddRecipient.this, getResources().getString(R.string.plsselectbank));
            bankAutoComplete.requestFocus();
            return;
        }
        if (bankId == 0) {
            showErrorDialog(KSDAddRecipient.this, getResources().getString(R.string.plsselectbank));
            bankAutoComplete.requestFocus();
            return;
        }
        if (acno.length() <= 0) {
            showErrorDialog(KSDAddRecipient.this, "Please Enter Account No");
            accountNo.requestFocus();
            return;
        }

        // Unlike verify, submit requires a name and a mobile of exactly 10 characters, so an empty
        // mobile fails here.
        if (recipientname.length() <= 0) {
            showErrorDialog(KSDAddRecipient.this, "Please Enter Recepient Name");
            recipientName.requestFocus();
            return;
        }

        if (onlinemobno.length() != 10) {
            showErrorDialog(KSDAddRecipient.this, "Please Enter Recepient Mobile No");
            mobileNo.requestFocus();
            return;
        }

        if (ifsc.length() <= 0) {
            showErrorDialog(KSDAddRecipient.this, "Please Enter IFSC Code");
            ifscCode.requestFocus();
            return;
        }

        // Only the exact value "0" is rejected; any other pin is sent as given.
        if(senderPin.equals("0")){
            showErrorDialog(KSDAddRecipient.this, "Please Verify Sender Pin No");
            return;
        }

        try{
            if (BasePage.isNetworkAvailable(KSDAddRecipient.this)) {

                BasePage.showProgress(KSDAddRecipient.this);
                // The request carries the session mobile, recipient name, recipient mobile,
                // account number, IFSC, bankId and sender pin, in the order the builder expects.
                String xml = XmlRequestBuilder.buildRemitterPinRequest("KAB", sessionPrefs.getString(SessionPrefs.KEY_MOBILE, ""), recipientname, onlinemobno, acno, ifsc, bankId, senderPin);
                String envelope = basePage.buildSoapEnvelope(xml, "KSD_AddBeneficiary");

                ANRequest.PostRequestBuilder request = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
                request.setContentType("application/soap+xml");
                request.addByteBody(envelope.getBytes());
                request.setTag("KSD_AddBeneficiary");
                request.setPriority(Priority.HIGH);

                request.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError errorResponse) {
                        if (errorResponse.getErrorCode() != 0) {
                            Log.d(logTag, "onError errorCode : " + errorResponse.getErrorCode());
                            Log.d(logTag, "onError errorBody : " + errorResponse.getErrorBody());
                            Log.d(logTag, "onError errorDetail : " + errorResponse.getErrorDetail());
                        } else {
                            Log.d(logTag, "onError errorDetail : " + errorResponse.getErrorDetail());
                        }

                        BasePage.dismissProgress();
                        showErrorDialog(KSDAddRecipient.this, getResources().getString(R.string.common_error));
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(logTag, response);
                        if (!response.isEmpty()) {
                            try {

                                BasePage.dismissProgress();

                                String jsonString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject mainObject = new JSONObject(jsonString);

                                Log.d(logTag, "" + mainObject);

                                JSONObject resultObject = mainObject.getJSONObject("MRRESP");

                                int status = resultObject.getInt("STCODE");
                                if (status == 0) {
                                    // OTPREQ decides the branch. If present with value 1, the OTP
                                    // dialog opens. If present with any other value, nothing
                                    // further happens. If absent, the add has completed without an
                                    // OTP step.
                                    if(resultObject.has("OTPREQ")){
                                        if(resultObject.getInt("OTPREQ") == 1){
                                            // RNO is saved so that the OTP submit and resend
                                            // handlers can name this recipient.
                                            recipientNo = resultObject.getString("RNO");
                                            // An OTP returned in the reply is prefilled into the
                                            // input; otherwise the input is cleared.
                                            otpInput.setText(resultObject.has("OTP")?resultObject.getString("OTP"):"");
                                            BottomDialog.Builder dialogStep = new BottomDialog.Builder(KSDAddRecipient.this);
                                            dialogStep.setTitle("Add Beneficiary OTP");
                                            dialogStep.setIcon(AppConfig.getAppIcon());
                                            dialogStep.setCancelable(false);
                                            // The single otpView is reused for every dialog; it
                                            // goes through detach before being set as the custom
                                            // view.
                                            dialogStep.setCustomView(detach(otpView));

                                            otpDialog = dialogStep.build();
                                            otpDialog.show();
                                        }
                                    }else{
                                        // With no OTP step there is no pending recipient to
                                        // confirm, so the saved number is reset.
                                        recipientNo = "0";
                                        recipients.clear();
                                        // Fails the response when STMSG is missing
                                        resultObject.getString("STMSG");
                                        JSONArray array = null;
                                        JSONObject beneobj = null;

                                        // In this reply the recipients come under RECP rather than
                                        // STMSG, again as either an array or a single object.
                                        Object stmsg = resultObject.get("RECP");
                                        if (stmsg instanceof JSONArray) {
                                            array = resultObject.getJSONArray("RECP");
                                            for (int j = 0; j < array.length(); j++) {
                                                beneobj = array.getJSONObject(j);
                                                Beneficiary beneficiary = new Beneficiary();
                                                beneficiary.setRecipientNo(beneobj.getString("RNO"));
                                                beneficiary.setRecipientId(beneobj.getString("RID"));
                                                beneficiary.setRecipientName(beneobj.getString("RNM"));
                                                beneficiary.setRecipientMobile(beneobj.getString("RMNO"));
                                                beneficiary.setBankName(beneobj.getString("RBNM"));
                                                beneficiary.setIfsc(beneobj.getString("RIFSC"));
                                                beneficiary.setAccountNo(beneobj.getString("RACNO"));
                                                beneficiary.setAccountStatus(beneobj.getInt("ASTATUS"));
                                                recipients.add(beneficiary);
                                            }
                                        } else if (stmsg instanceof JSONObject) {
                                            beneobj = resultObject.getJSONObject("RECP");
                                            Beneficiary beneficiary = new Beneficiary();
                                            beneficiary.setRecipientNo(beneobj.getString("RNO"));
                                            beneficiary.setRecipientId(beneobj.getString("RID"));
                                            beneficiary.setRecipientName(beneobj.getString("RNM"));
                                            beneficiary.setRecipientMobile(beneobj.getString("RMNO"));
                                            beneficiary.setBankName(beneobj.getString("RBNM"));
                                            beneficiary.setIfsc(beneobj.getString("RIFSC"));
                                            beneficiary.setAccountNo(beneobj.getString("RACNO"));
                                            beneficiary.setAccountStatus(beneobj.getInt("ASTATUS"));
                                            recipients.add(beneficiary);
                                        }

                                        //Clear the entered details
                                        bankAutoComplete.setText("");
                                        // Clearing all fields, including the OTP input, leaves the
                                        // form blank behind the success dialog.
                                        accountNo.setText("");
                                        ifscCode.setText("");
                                        mobileNo.setText("");
                                        recipientName.setText("");
                                        otpInput.setText("");

                                        AwesomeSuccessDialog dialogStep = new AwesomeSuccessDialog(KSDAddRecipient.this);
                                        dialogStep.setTitle(AppConfig.getAppName());
                                        dialogStep.setMessage("Beneficiary added successfully");
                                        dialogStep.setColoredCircle(R.color.dialogSuccessBackgroundColor);
                                        dialogStep.setDialogIconAndColor(R.drawable.ic_success, R.color.white);
                                        dialogStep.setCancelable(false);
                                        dialogStep.setPositiveButtonText(getString(R.string.dialog_ok_button));
                                        dialogStep.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
                                        dialogStep.setPositiveButtonTextColor(R.color.white);
                                        dialogStep.setPositiveButtonClick(new Closure() {
                                            @Override
                                            public void exec() {
                                                // As in the OTP path, the result carries no Intent;
                                                // the recipients list only travels through
                                                // onBackPressed.
                                                KSDAddRecipient.this.setResult(RESULT_OK);
                                                finish();
                                            }
                                        });
                                        dialogStep.show();
                                    }
                                }
                                else{
                                    String msg = resultObject.getString("STMSG");
                                    showErrorDialog(KSDAddRecipient.this, msg);
                                }
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                                showErrorDialog(KSDAddRecipient.this, getResources().getString(R.string.common_error));
                            }
                        }

                    }
                });
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fetches the full bank list from the server. On success it replaces the in-memory lists,
     * rewrites the cached table and refreshes the popup. It is called from onCreate when the table
     * is empty and from the update link.
     */
    private void fetchBankList(){
        final BankDatabase bankDatabase = new BankDatabase(this);
        // When offline nothing is fetched, and the lists keep their current contents.
        if (BasePage.isNetworkAvailable(KSDAddRecipient.this)) {
            BasePage.showProgress(KSDAddRecipient.this);
            String xml = XmlRequestBuilder.buildBasicRequest("KGBL");
            String envelope = basePage.buildSoapEnvelope(xml, "KSD_GetBankList");

            ANRequest.PostRequestBuilder request = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
            request.setContentType("application/soap+xml");
            request.addByteBody(envelope.getBytes());
            request.setTag("KSD_GetBankList");
            request.setPriority(Priority.HIGH);

            request.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError errorResponse) {
                    if (errorResponse.getErrorCode() != 0) {
                        Log.d(logTag, "onError errorCode : " + errorResponse.getErrorCode());
                        Log.d(logTag, "onError errorBody : " + errorResponse.getErrorBody());
                        Log.d(logTag, "onError errorDetail : " + errorResponse.getErrorDetail());
                    } else {
                        Log.d(logTag, "onError errorDetail : " + errorResponse.getErrorDetail());
                    }

                    BasePage.dismissProgress();
                    showErrorDialog(KSDAddRecipient.this, getResources().getString(R.string.common_error));
                }

                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty()) {
                        String reponseStr = response;
                        try {
                            BasePage.dismissProgress();

                            String jsonString = reponseStr.substring(reponseStr.indexOf("{"), reponseStr.lastIndexOf("}") + 1);
                            JSONObject mainObject = new JSONObject(jsonString);

                            Log.d(logTag, "" + mainObject);

                            JSONObject resultObject = mainObject.getJSONObject("MRRESP");

                            int status = resultObject.getInt("STCODE");
                            if (status == 0) {
                                JSONArray array = null;
                                JSONObject benbankobj = null;

                                // The lists are cleared only after a success code, so a failed
                                // fetch leaves the previous list in place.
                                banks.clear();
                                bankNames.clear();

                                Object bankobj = resultObject.get("STMSG");
                                if (bankobj instanceof JSONArray) {
                                    array = resultObject.getJSONArray("STMSG");
                                    for (int j = 0; j < array.length(); j++) {
                                        benbankobj = array.getJSONObject(j);
                                        BankInfo bankInfo = new BankInfo();
                                        bankInfo.setBankId(benbankobj.getInt("BANKID"));
                                        bankInfo.setBankName(benbankobj.getString("BANKNAME"));
                                        bankInfo.setMasterIfsc(benbankobj.getString("MASTERIFSC"));
                                        // ACCVERIFY becomes the AccVerify value that the popup
                                        // listener uses to enable or disable Verify.
                                        bankInfo.setAccVerify(benbankobj.getInt("ACCVERIFY"));

                                        banks.add(bankInfo);
                                        bankNames.add(benbankobj.getString("BANKNAME"));
                                    }
                                } else if (bankobj instanceof JSONObject) {
                                    benbankobj = resultObject.getJSONObject("STMSG");
                                    BankInfo bankInfo = new BankInfo();
                                    bankInfo.setBankId(benbankobj.getInt("BANKID"));
                                    bankInfo.setBankName(benbankobj.getString("BANKNAME"));
                                    bankInfo.setMasterIfsc(benbankobj.getString("MASTERIFSC"));
                                    bankInfo.setAccVerify(benbankobj.getInt("ACCVERIFY"));

                                    banks.add(bankInfo);
                                    bankNames.add(benbankobj.getString("BANKNAME"));
                                }

                                // Clearing before inserting makes the table an exact copy of this
                                // reply instead of a merge with older rows.
                                bankDatabase.clearTable(DbTables.BANKS);
                                bankDatabase.insertBanks(DbTables.BANKS, banks);
                                // Refreshing the popup here lets newly fetched names appear
                                // without reopening the screen.
                                bankAutoComplete.setDatas(bankNames);
                            } else {
                                String msg = resultObject.getString("STMSG");
                                showErrorDialog(KSDAddRecipient.this, msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showErrorDialog(KSDAddRecipient.this, getResources().getString(R.string.common_error));
                        }
                        finally {
                            // The database opened at the start of this method is closed whether
                            // parsing succeeded or threw.
                            bankDatabase.close();
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows the oldbenlist layout in search mode, with the account field and search button
     * visible. showBeneficiaryList reuses the same layout with those controls hidden.
     */
    private void showOldBeneficiaryDialog(){
        final Dialog dialog = new Dialog(KSDAddRecipient.this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.oldbenlist);
        dialog.setCancelable(true);

        final EditText accountEdit = (EditText) dialog.findViewById(R.id.acno);
        final Button searchButton = (Button) dialog.findViewById(R.id.btnSubmit);

        searchButton.setVisibility(View.VISIBLE);
        accountEdit.setVisibility(View.VISIBLE);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search dialog closes before the request is sent. The account number is
                // trimmed but not checked, so an empty entry is still sent.
                dialog.dismiss();
                searchBeneficiary(accountEdit.getText().toString().trim());
            }
        });

        dialog.show();
    }

    //DSB to fetch the account detail for given account number
    private void searchBeneficiary(final String accountnovalue){
        // The XML is built inline rather than through XmlRequestBuilder. Session mobile and SMS
        // password are only trimmed, while the customer mobile and account number also pass
        // through TextUtils.htmlEncode, which escapes characters such as < and &.
        try {
            if (BasePage.isNetworkAvailable(KSDAddRecipient.this)) {

                BasePage.showProgress(KSDAddRecipient.this);

                String xml = "<MRREQ><REQTYPE>DSB</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim()
                        + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD><CM>"
                        + TextUtils.htmlEncode(sessionPrefs.getString(SessionPrefs.KEY_MOBILE, "").trim()) + "</CM><AN>"
                        + TextUtils.htmlEncode(accountnovalue) + "</AN><CTN>KSD_Beneficiary</CTN></MRREQ>";
                // Both the envelope method and the tag are DMR_SearchBeneficiary, while the
                // payload's CTN field carries KSD_Beneficiary.
                String envelope = basePage.buildSoapEnvelope(xml, "DMR_SearchBeneficiary");

                ANRequest.PostRequestBuilder request = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
                request.setContentType("application/soap+xml");
                request.addByteBody(envelope.getBytes());
                request.setTag("DMR_SearchBeneficiary");
                request.setPriority(Priority.HIGH);

                request.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError errorResponse) {
                        if (errorResponse.getErrorCode() != 0) {
                            Log.d(logTag, "onError errorCode : " + errorResponse.getErrorCode());
                            Log.d(logTag, "onError errorBody : " + errorResponse.getErrorBody());
                            Log.d(logTag, "onError errorDetail : " + errorResponse.getErrorDetail());
                        } else {
                            Log.d(logTag, "onError errorDetail : " + errorResponse.getErrorDetail());
                        }

                        BasePage.dismissProgress();
                        showErrorDialog(KSDAddRecipient.this, getResources().getString(R.string.common_error));
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(logTag, response);
                        if (!response.isEmpty()) {
                            try {
                                BasePage.dismissProgress();

                                String jsonString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject mainObject = new JSONObject(jsonString);

                                Log.d(logTag, "" + mainObject);

                                JSONObject resultObject = mainObject.getJSONObject("MRRESP");

                                int status = resultObject.getInt("STCODE");
                                if (status == 0) {
                                    // A new list is created on each success, so results from an
                                    // earlier search are never mixed in.
                                    branchList = new ArrayList<>();

                                    JSONArray array = null;
                                    JSONObject branchobj = null;

                                    Object bankobj = resultObject.get("STMSG");
                                    if (bankobj instanceof JSONArray) {
                                        array = resultObject.getJSONArray("STMSG");
                                        for (int j = 0; j < array.length(); j++) {
                                            branchobj = array.getJSONObject(j);
                                            //Store beneficiary and bank details to object
                                            BranchInfo branchInfo = new BranchInfo();
                                            branchInfo.setBeneficiaryName(branchobj.getString("BN"));
                                            branchInfo.setBankName(branchobj.getString("BKN"));
                                            branchInfo.setIfsc(branchobj.getString("IFS"));
                                            branchInfo.setAccountNo(branchobj.getString("ACN"));
                                            // VER and LTD are stored as the strings received; the
                                            // adapter decides how they are shown.
                                            branchInfo.setVerified(branchobj.getString("VER"));
                                            branchInfo.setLtd(branchobj.getString("LTD"));

                                            //Store the information in array list
                                            branchList.add(branchInfo);
                                        }
                                    } else if (bankobj instanceof JSONObject) {
                                        branchobj = resultObject.getJSONObject("STMSG");
                                        //Store beneficiary and bank details to object
                                        BranchInfo branchInfo = new BranchInfo();
                                        branchInfo.setBeneficiaryName(branchobj.getString("BN"));
                                        branchInfo.setBankName(branchobj.getString("BKN"));
                                        branchInfo.setIfsc(branchobj.getString("IFS"));
                                        branchInfo.setAccountNo(branchobj.getString("ACN"));
                                        branchInfo.setVerified(branchobj.getString("VER"));
                                        branchInfo.setLtd(branchobj.getString("LTD"));

                                        //Store the information in array list
                                        branchList.add(branchInfo);
                                    }

                                    // A success reply with no entries shows nothing: no list and
                                    // no message.
                                    if(branchList.size() > 0)
                                        showBeneficiaryList(branchList);
                                }
                                else{
                                    String msg = resultObject.getString("STMSG");
                                    showErrorDialog(KSDAddRecipient.this, msg);
                                }
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                                showErrorDialog(KSDAddRecipient.this, getResources().getString(R.string.common_error));
                            }
                        }
                    }
                });

            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Lists the search results with VerifiedListAdapter, passing this activity as the listener so
     * that a tapped row calls onRecipientSelected. The search controls of the shared layout are
     * hidden, leaving only the list.
     */
    private void showBeneficiaryList(ArrayList<BranchInfo> branchInfos){
        beneficiaryDialog = new Dialog(KSDAddRecipient.this, R.style.DialogSlideAnim);
        beneficiaryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        beneficiaryDialog.setContentView(R.layout.oldbenlist);
        beneficiaryDialog.setCancelable(true);

        final RecyclerView bankbranchlist = (RecyclerView) beneficiaryDialog.findViewById(R.id.benlist_lv);
        final Button searchButton = (Button) beneficiaryDialog.findViewById(R.id.btnSubmit);
        final EditText accountEdit = (EditText) beneficiaryDialog.findViewById(R.id.acno);
        VerifiedListAdapter listadapter = new VerifiedListAdapter(KSDAddRecipient.this, branchInfos,
                R.layout.oldbeneficiary_list, KSDAddRecipient.this);
        bankbranchlist.setLayoutManager(new LinearLayoutManager(KSDAddRecipient.this));
        bankbranchlist.setItemAnimator(new DefaultItemAnimator());
        bankbranchlist.setAdapter(listadapter);

        searchButton.setVisibility(View.GONE);
        accountEdit.setVisibility(View.GONE);


        beneficiaryDialog.show();
    }

    /**
     * Fills the form from the chosen earlier beneficiary. The bank is matched against the cached
     * list by case-insensitive name. Without a match, the dialog still closes but no field changes
     * and bankId keeps its previous value. The recipientMobile argument is not used.
     */
    @Override
    public void onRecipientSelected(String bankName, String recipientMobile, String accountNo, String recepientName, String iFSC) {

        beneficiaryDialog.dismiss();

        if (banks.size() > 0) {
            for (int i = 0; i < banks.size(); i++) {
                // For example, "state bank" matches a cached "STATE BANK". The loop does not stop
                // at a match, so a later equal name supplies the id.
                if (bankName.toLowerCase().equals(banks.get(i).getBankName().toLowerCase())){
                    bankId = banks.get(i).getBankId();
                    // The IFSC comes from the chosen record instead of the bank's master IFSC.
                    // Unlike a popup pick, the Verify button state is left as it was.
                    ifscCode.setText(iFSC);
                    this.accountNo.setText(accountNo);
                    recipientName.setText(recepientName);
                    bankAutoComplete.setText(bankName);
                }
            }
        }
    }

    /**
     * Returns the recipients collected by a completed add as the "Beneficiary" extra with
     * RESULT_OK; if none were collected, the result is RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        if(recipients.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra("Beneficiary", recipients);
            KSDAddRecipient.this.setResult(RESULT_OK, intent);
        }
        else{
            KSDAddRecipient.this.setResult(RESULT_CANCELED);
        }
        // The result is set before finish, so the caller receives it when this activity closes.
        KSDAddRecipient.this.finish();
        super.onBackPressed();
    }
}
