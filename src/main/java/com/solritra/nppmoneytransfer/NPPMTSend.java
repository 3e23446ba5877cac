/*
 * Runs the money-transfer screen. A sender is looked up by mobile and then registered, KYC-checked
 * or OTP-verified, as the server's status codes demand; after that their beneficiaries are listed
 * and money is sent to one after a charge lookup and an OTP. Every call is a SOAP post to
 * DMRService.asmx whose reply carries JSON, cut from the first '{' to the last '}', with
 * MRRESP.STCODE 0 meaning success. flowState tracks the login step, and otpMode picks what the one
 * shared OTP view sends. otpReference, encodedPidData and selectedBeneficiary carry data between
 * the steps.
 */
package com.solritra.nppmoneytransfer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Pair;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;


import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.XmlRequestBuilder;
import com.norvalia.adapter.StateListAdapter;
import com.norvalia.data.AppConfig;
import com.norvalia.beans.StateItem;
import com.norvalia.session.UserSession;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.google.android.material.textfield.TextInputLayout;
import com.solritra.nppmoneytransfer.listener.BeneficiaryListener;
import com.solritra.nppmoneytransfer.model.Beneficiary;
import com.solritra.nppmoneytransfer.report.BeneficiaryAdapter;
import com.solritra.nppmoneytransfer.util.PidXmlParser;


import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import okhttp3.OkHttpClient;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import lib.permission.manager.callback.PermissionCallback;
import lib.permission.manager.model.PermissionGroup;
import lib.permission.manager.request.PermissionRequest;
import lib.location.service.tracker.LocationCallback;
import lib.location.service.tracker.LocationTracker;

/**
 * Serves as the beneficiary adapter's listener for send, delete and add events, and as the
 * location permission callback. SenderRegisterClickListener, CustomerEnrollCallback and
 * EnrollOkCallback read and set its package-private fields directly.
 */
public class NPPMTSend extends NPPBasePage implements BeneficiaryListener, PermissionCallback {
    /**
     * Main button. Depending on flowState it submits either the login or the sender OTP, and it
     * shows the loading, failed and successful states of those calls.
     */
    LoadingButton submitButton;
    BasePage basePage;
    /**
     * Holds the customer saved by loginCustomer: the customer id sent with later requests, and the
     * IMPS and NEFT flags that decide which transfer modes are offered.
     */
    private SessionStore sessionStore;
    String logTag = NPPMTSend.class.getSimpleName();

    EditText mobileInput;
    private EditText otpInput, amountInput, pinInput;
    private RadioButton neftRadio, impsRadio;
    private TextView senderNameText, senderMobileText, limitText, resendOtpText, noDataText, recipientNameText, recipientAccountText, resendDbOtpText;
    private LinearLayout inputLayout, detailLayout;
    private SwipeRefreshLayout refreshLayout;
    private BeneficiaryAdapter beneficiaryAdapter;
    /**
     * The one list behind the beneficiary adapter. Updates replace its contents in place; the
     * reference itself is never swapped.
     */
    private ArrayList<Beneficiary> beneficiaries;
    private View sendMoneyView, registrationView;
    /**
     * One OTP view serves both sender verification and beneficiary deletion. The value of otpMode
     * at the moment of submit or resend decides which request it sends.
     */
    View otpView;
    private BottomDialog sendMoneyDialog;
    BottomDialog otpDialog;
    EditText registerMobileInput, registerFirstName, registerLastName, registerAddress1, registerAddress2, registerAddress3,
            registerPincode, registerCity;
    private EditText beneficiaryOtpInput;
    Spinner stateSpinner;
    ArrayList<StateItem> stateList;
    BottomDialog registrationDialog;
    /**
     * Reference of the beneficiary being deleted, kept from onDeleteBeneficiary for the later OTP
     * submit and resend.
     */
    private String beneficiaryRef;
    // 0: sender login, 1: sender logged in, 2: waiting for the sender OTP
    private int flowState = 0;
    private PermissionRequest permissionHelper;
    String[] requestedPermissions;
    private LocationTracker locationHelper;
    TextInputLayout otpInputLayout;
    private String chargeInfo = "";
    /**
     * OTP reference taken from the charge lookup or from requestOtp. It is sent with the
     * transaction, and emptied after a successful transfer or when OTP generation fails.
     */
    String otpReference = "";
    private int refreshCount = 0;
    /**
     * The add-beneficiary menu stays hidden until a login succeeds.
     */
    private boolean hideAddMenu = true;
    Dialog kycDialog;
    private EditText aadhaarInput;
    private Button kycSubmitButton;
    private TextView customerNoText, serviceText;
    private Spinner kycStatusSpinner, deviceSpinner;
    private ImageView fingerDoneImage;
    private Beneficiary selectedBeneficiary;
    /**
     * Maps each KYC option label to its id; showKycDialog builds it from two resource arrays in
     * matching order.
     */
    private HashMap<String, String> kycTypeMap = new HashMap<>();
    Dialog transactionDialog;
    /**
     * Maps each RD service label to the package that the fingerprint intents are addressed to.
     */
    private HashMap<String, String> rdServiceMap = new HashMap<>();
    /**
     * rdServicePackage is the package of the chosen device. encodedPidData first holds the
     * captured PID XML and then its Base64 form, which the KYC request sends.
     */
    String rdServicePackage = "", encodedPidData = "";
    private LinearLayout fingerCaptureLayout;
    /**
     * Request codes that route the RD INFO and CAPTURE results through onActivityResult.
     */
    int rdInfoRequestCode = 7006;
    int rdCaptureRequestCode = 7000;

    @SuppressLint("MissingPermission")
    private void requestLocation() {

        // Acts only when both fine and coarse location are granted; otherwise nothing happens
        // here, and callers request the permissions first.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationManager lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();

            // The criteria ask for coarse accuracy at no cost. Passing false to getBestProvider
            // allows a provider that is currently disabled, so its last known fix may be old or
            // missing.
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);

            String provider = lm.getBestProvider(criteria, false);
            Location loc = lm.getLastKnownLocation(provider);
            // A cached fix is stored in UserSession as strings, and requests read it from there.
            // With no cached fix, the tracker path asks for a live one.
            if (loc != null) {
                UserSession.setLongitude("" + loc.getLongitude());
                UserSession.setLatitude("" + loc.getLatitude());
                UserSession.setGac("" + loc.getAccuracy());
            } else {
                // The tracker has to exist before ensureLocationPermission runs, because its
                // granted branch uses it.
                locationHelper = new LocationTracker(this);
                requestedPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                ensureLocationPermission(requestedPermissions);
            }
        }
    }

    private void ensureLocationPermission(String[] permissions) {
        // A missing permission starts a request with code 5000. Once it is granted,
        // onPermissionsGranted calls back into this method, which then takes the tracker branch.
        if (!BasePage.hasPermissions(this, permissions)) {
            PermissionRequest.Builder permissionBuilder = PermissionRequest.builder().withActivity(this).setRequestCode(5000).setCallback(this).setPermissionGroup(PermissionGroup.LOCATION);
            permissionBuilder.setRationale("Permissions are required for app to work properly");
            permissionHelper = permissionBuilder.build();
            permissionHelper.request();
        } else if (locationHelper.isAvailable()) {
            // The first fix is written to UserSession and the tracker is stopped, so this is a
            // one-shot lookup; tracker errors are ignored.
            locationHelper.setMode(1);
            locationHelper.start(new LocationCallback() {
                @Override
                public void onError(String message) {
                }

                @Override
                public void onLocationReceived(Location location) {
                    UserSession.setLatitude(String.valueOf(location.getLatitude()));
                    UserSession.setLongitude(String.valueOf(location.getLongitude()));
                    UserSession.setGac(String.valueOf(location.getAccuracy()));
                    locationHelper.stop();
                }
            });
        }
    }


    @SuppressLint("NotifyDataSetChanged")
    private void setupRecyclerView() {

        // The column count follows the screen width in dp: 3 columns from 1200, 2 from 800,
        // otherwise a single list. For example, a 1600 px screen at density 2 is 800 dp and gets
        // two columns.
        RecyclerView recyclerView = findViewById(R.id.recycler_view_recycler_view);

        // Setting the LayoutManager
        recyclerView.setLayoutManager(getScreenWidthDp() >= 1200 ? new GridLayoutManager(this, 3) : (getScreenWidthDp() >= 800 ? new GridLayoutManager(this, 2) : new LinearLayoutManager(this)));


        // A new adapter is built on every call. Each login that returns beneficiaries calls this,
        // so the adapter always wraps the current shared list.
        beneficiaryAdapter = new BeneficiaryAdapter(this);
        recyclerView.setAdapter(beneficiaryAdapter);

        beneficiaryAdapter.setItems(beneficiaries);
        beneficiaryAdapter.initItemAnimation();
        beneficiaryAdapter.initItemListeners();

        refreshLayout = findViewById(R.id.swipe_refresh_layout_recycler_view);
        // Showing the list hides the no-data text, which an earlier empty result may have shown.
        noDataText.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow);

        // Pulling to refresh fetches nothing from the server. After two seconds it only changes
        // the item animation and stops the spinner.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // cycles the adapter through the values 1 to 5
                        if (refreshCount > 4) {
                            refreshCount = 0;
                        }

                        // With refreshCount at 5 it is reset to 0 and the pre-increment passes 1;
                        // at 2 it passes 3.
                        beneficiaryAdapter.setAnimationType(++refreshCount);
                        refreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }


        });
    }

    /**
     * Gives the width in dp, truncated: 1080 px at density 2.625 is 411.4, returned as 411.
     */
    int getScreenWidthDp() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (int) (displayMetrics.widthPixels / displayMetrics.density);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onDeleteBeneficiary(String beneficiaryRef, int requestType, String otp, ArrayList<Beneficiary> fetchedBeneficiaries) {
        try {
            // The reference is stored before branching, so a later OTP submit or resend can name
            // this beneficiary.
            this.beneficiaryRef = beneficiaryRef;
            // requestType 1 means the server wants an OTP before deleting. otpMode 2 makes the
            // shared OTP view submit NPP_SubmitDBOTP, and the OTP passed in is prefilled.
            if (requestType == 1) {
                otpMode = 2;
                beneficiaryOtpInput.setText(otp);
                BottomDialog.Builder dialogBuilder = new BottomDialog.Builder(NPPMTSend.this);
                dialogBuilder.setTitle("Delete Beneficiary OTP");
                dialogBuilder.setIcon(AppConfig.getAppIcon());
                dialogBuilder.setCancelable(false);
                dialogBuilder.setCustomView(detach(otpView));
                otpDialog = dialogBuilder.build();
                otpDialog.show();
            } else {
                // Any other type means the deletion is done. A non-empty fetched list replaces the
                // shown one; a null or empty one switches to the no-data text.
                otpMode = 0;
                showSuccessDialog(NPPMTSend.this, "Beneficiary Deleted Successfully");

                if (fetchedBeneficiaries != null && fetchedBeneficiaries.size() > 0) {
                    beneficiaries.clear();
                    beneficiaries.addAll(fetchedBeneficiaries);
                    beneficiaryAdapter.clearItems();
                    beneficiaryAdapter.setItems(beneficiaries);
                } else {
                    noDataText.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {

        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onSendMoney(int actionType) {
        // When both flags are 0, the dialog never opens and both radios are unchecked. Otherwise
        // each mode whose flag is 0 has its radio hidden.
        if (sessionStore.getInt(SessionStore.KEY_NEFT, 0) == 0 && sessionStore.getInt(SessionStore.KEY_IMPS, 0) == 0) {
            impsRadio.setChecked(false);
            neftRadio.setChecked(false);
            showErrorDialog(NPPMTSend.this, "Temporary Services Not Available");
            return;
        } else {
            if (sessionStore.getInt(SessionStore.KEY_IMPS, 0) == 0) {
                impsRadio.setVisibility(View.GONE);
            } else {
                impsRadio.setVisibility(View.VISIBLE);
            }

            if (sessionStore.getInt(SessionStore.KEY_NEFT, 0) == 0) {
                neftRadio.setVisibility(View.GONE);
            } else {
                neftRadio.setVisibility(View.VISIBLE);
            }
        }

        // IMPS is preselected unless it is off and NEFT is on. With NEFT 1 and IMPS 0 both tests
        // fail and NEFT is checked; with both at 1, IMPS is checked.
        if (sessionStore.getInt(SessionStore.KEY_NEFT, 0) == 0 || sessionStore.getInt(SessionStore.KEY_IMPS, 0) != 0) {
            impsRadio.setChecked(true);
        } else {
            neftRadio.setChecked(true);
        }


        // actionType is used as a position in beneficiaries, so it must be a valid index into the
        // shared list.
        selectedBeneficiary = beneficiaries.get(actionType);
        recipientNameText.setText(selectedBeneficiary.getRecipientName() + " - " + selectedBeneficiary.getRecipientMobile());
        recipientAccountText.setText(selectedBeneficiary.getBankName() + " - " + selectedBeneficiary.getAccountNo());

        BottomDialog.Builder dialogBuilder = new BottomDialog.Builder(NPPMTSend.this);
        dialogBuilder.setTitle(getResources().getString(R.string.ntd_send_money));
        dialogBuilder.setIcon(AppConfig.getAppIcon());
        dialogBuilder.setCancelable(false);
        // The send view is inflated once in onCreate and reused every time this dialog is built.
        dialogBuilder.setCustomView(detach(sendMoneyView));
        sendMoneyDialog = dialogBuilder.build();
        sendMoneyDialog.show();


    }

    @Override
    public void onBeneficiaryAdded(ArrayList<Beneficiary> fetchedBeneficiaries) {
        showSuccessDialog(NPPMTSend.this, "Beneficiary Added Successfully");
        // Same replacement rule as after a deletion: a non-empty list refills the adapter,
        // otherwise the no-data text shows.
        if (fetchedBeneficiaries != null && fetchedBeneficiaries.size() > 0) {
            beneficiaries.clear();
            beneficiaries.addAll(fetchedBeneficiaries);
            beneficiaryAdapter.clearItems();
            beneficiaryAdapter.setItems(beneficiaries);
        } else {
            noDataText.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }


    }

    @Override
    public void onPermissionsGranted(int code, ArrayList<String> arrayList) {
        // The location lookup resumes only when every requested permission came back granted; a
        // partial grant leaves it stopped.
        if (requestedPermissions.length == arrayList.size()) {
            ensureLocationPermission(requestedPermissions);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            // After a recipient is added, the list is cleared and the sender logged in again,
            // because loginCustomer appends the server's beneficiaries to the list.
            if (requestCode == AppConstants.ADD_RECIPIENT_REQUEST) {
                beneficiaries.clear();
                loginCustomer(mobileInput.getText().toString());
            } else if (requestCode == rdInfoRequestCode) {
                if (data != null) {
                    handleDeviceInfo(data);
                } else {
                    showErrorDialog(this, "Device Info Data invalid , please try again");
                }

            } else if (requestCode == rdCaptureRequestCode) {
                if (data != null) {
                    handlePidData(data);
                } else {
                    showErrorDialog(this, "Device Capture Data invalid , please try again");
                }

            }
        } else {
            // For cancelled or failed results, only the two RD requests produce a message; a
            // cancelled add-recipient is ignored.
            if (requestCode == rdInfoRequestCode) {
                showErrorDialog(this, "Device Info Failed! , please try again");
            } else if (requestCode == rdCaptureRequestCode) {
                showErrorDialog(this, "Fingerprint capture failed! , please try again");
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.npp_mt_sendmoney);
        submitButton = findViewById(R.id.btnSubmit);
        mobileInput = findViewById(R.id.senderMob);
        inputLayout = findViewById(R.id.senderInputLayout);
        detailLayout = findViewById(R.id.senderDetailLayout);
        refreshLayout = findViewById(R.id.swipe_refresh_layout_recycler_view);
        senderNameText = findViewById(R.id.sender_name);
        senderMobileText = findViewById(R.id.sender_mobile);
        limitText = findViewById(R.id.sender_limit);
        noDataText = findViewById(R.id.nofound);
        otpInput = findViewById(R.id.senderOTP);
        resendOtpText = findViewById(R.id.resendOTPTxt);
        otpInputLayout = findViewById(R.id.text_senderOTP);

        basePage = new BasePage();
        // The session store is created before any click handler or request can read the customer
        // id.
        sessionStore = new SessionStore(this);
        beneficiaries = new ArrayList<>();
        stateList = new ArrayList<>();
        // States come from the local database table and fill the registration spinner below.
        stateList = basePage.getStateList(NPPMTSend.this, DatabaseHelper.STATE_TABLE);

        // Location is sought only when all three session values are empty. The array here is a
        // local, separate from the requestedPermissions field.
        if (UserSession.getLongitude().isEmpty() && UserSession.getLatitude().isEmpty() && UserSession.getGac().isEmpty()) {
            String[] requestedPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            if (!BasePage.hasPermissions(this, requestedPermissions)) {
                ActivityCompat.requestPermissions(this, requestedPermissions, 1);
            } else {
                requestLocation();
            }
        }


        submitButton.setOnClickListener(v -> {

            String mobile = mobileInput.getText().toString();

            // A blank sender number stops here, before the button starts loading.
            if (mobile.isEmpty() || mobile.equals("")) {

                showErrorDialog(NPPMTSend.this, "Kindly Provide Sender Mobile No.");
                return;
            }

            submitButton.startLoading();

            // flowState 0 logs in and flowState 2 sends the typed OTP for verification; in state 1
            // neither branch sends anything.
            if (flowState == 0) {
                loginCustomer(mobile);
            } else if (flowState == 2) {
                String otp = otpInput.getText().toString();

                // An empty OTP sets the button to failed so it can be pressed again.
                if (otp.length() == 0) {

                    showErrorDialog(NPPMTSend.this, "Kindly Provide OTP");
                    submitButton.loadingFailed();
                    return;
                }
                // Verification uses the current main mobile field, not the number the login was
                // started with.
                String strBody = XmlRequestBuilder.buildCmOtpRequest("NVC", mobileInput.getText().toString(), otpInput.getText().toString());
                String strRequest = basePage.buildSoapEnvelope(strBody, "NPP_VerifyCustomer");
                String url = AppConfig.getBaseUrl() + "DMRService.asmx";
                ANRequest.PostRequestBuilder soapRequest = AndroidNetworking.post(url);
                soapRequest.setContentType("application/soap+xml");
                soapRequest.addByteBody(strRequest.getBytes());
                soapRequest.setTag("NPP_VerifyCustomer");
                soapRequest.setPriority(Priority.HIGH);
                soapRequest.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError errorResponse) {
                        if (errorResponse.getErrorCode() != 0) {
                            Log.d(logTag, "onError errorCode : " + errorResponse.getErrorCode());
                            Log.d(logTag, "onError errorBody : " + errorResponse.getErrorBody());
                        }
                        Log.d(logTag, "onError errorDetail : " + errorResponse.getErrorDetail());

                        BasePage.dismissProgress();
                        submitButton.loadingFailed();
                        showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(logTag, response);
                        if (!response.isEmpty()) {

                            try {
                                BasePage.dismissProgress();
                                submitButton.loadingSuccessful();
                                // The button shows success for two seconds, then returns to its
                                // idle state.
                                submitButton.postDelayed(() -> submitButton.reset(), 2000);
                                response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject parentObject = new JSONObject(response);
                                JSONObject jsonObject = parentObject.getJSONObject("MRRESP");

                                int stCode = jsonObject.getInt("STCODE");

                                // On success the OTP inputs are hidden and the sender is logged in
                                // again, which this time returns the account.
                                if (stCode == 0) {
                                    showSuccessDialog(NPPMTSend.this, jsonObject.getString("STMSG"));
                                    otpInput.setVisibility(View.GONE);
                                    resendOtpText.setVisibility(View.GONE);
                                    otpInputLayout.setVisibility(View.GONE);
                                    loginCustomer(mobileInput.getText().toString());
                                } else {
                                    showErrorDialog(NPPMTSend.this, jsonObject.getString("STMSG"));
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                                showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                                BasePage.dismissProgress();
                            }
                        }
                    }
                });
            }
        });

        resendOtpText.setOnClickListener(v -> {
            // Resends the sender OTP; sendOtpRequest fills the OTP field if the reply carries one.
            String strBody = XmlRequestBuilder.buildLocationRequest("NRCOTP", mobileInput.getText().toString());
            String strRequest = basePage.buildSoapEnvelope(strBody, "NPP_ResendCOTP");
            sendOtpRequest(strRequest, "NTD_ResendCOTP");
        });

        try {
            LayoutInflater inflater = (LayoutInflater) NPPMTSend.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent so the view can be placed in a bottom dialog later.
            sendMoneyView = inflater.inflate(R.layout.npp_send_detail_custom_view, null);

            Button cancelButton = sendMoneyView.findViewById(R.id.bottomDialog_cancel),
                    sendButton = sendMoneyView.findViewById(R.id.bottomDialog_send);
            amountInput = sendMoneyView.findViewById(R.id.send_amount);
            pinInput = sendMoneyView.findViewById(R.id.smsPin);
            neftRadio = sendMoneyView.findViewById(R.id.radioNEFT);
            impsRadio = sendMoneyView.findViewById(R.id.radioIMPS);
            recipientNameText = sendMoneyView.findViewById(R.id.summary_recepient_name);
            recipientAccountText = sendMoneyView.findViewById(R.id.summary_recepient_acno);


            sendButton.setOnClickListener(v -> {

                // The service flags are checked again at send time, because they come from the
                // last saved login.
                if (sessionStore.getInt(SessionStore.KEY_NEFT, 0) == 0 && sessionStore.getInt(SessionStore.KEY_IMPS, 0) == 0) {
                    showErrorDialog(NPPMTSend.this, "Temporary Services Not Available");
                    return;
                }

                String amount = amountInput.getText().toString(), pin = pinInput.getText().toString();
                // An empty amount stops here; its value and format are left for the server to
                // check.
                if (amount.length() <= 0) {
                    showErrorDialog(NPPMTSend.this, "Kindly Enter Amount");
                    return;
                }

                // The pin is compared with the session's SMS password locally, before any request
                // is made.
                if (!pin.equals(UserSession.getSmsPassword())) {
                    showErrorDialog(NPPMTSend.this, "Kindly Check SMS Pin");
                    return;
                }

                // Mode 1 is IMPS and 2 is NEFT; the same numbers go to the charge lookup and to
                // the transaction.
                int trnMode = impsRadio.isChecked() ? 1 : 2;
                fetchTransactionCharge(amount, trnMode);
            });

            cancelButton.setOnClickListener(v -> {
                // Cancel clears the chosen beneficiary and the form, and sets the default back to
                // IMPS.
                selectedBeneficiary = null;
                amountInput.setText("");
                pinInput.setText("");
                recipientNameText.setText("");
                recipientAccountText.setText("");
                impsRadio.setChecked(true);
                sendMoneyDialog.dismiss();
            });

        } catch (Exception e) {

            e.printStackTrace();
            showErrorDialog(this, getResources().getString(R.string.common_error));
        }


        try {
            LayoutInflater inflater = (LayoutInflater) NPPMTSend.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            registrationView = inflater.inflate(R.layout.npp_registration_custom_layout, null);

            Button cancelButton = registrationView.findViewById(R.id.bottomDialog_cancel),
                    registerButton = registrationView.findViewById(R.id.bottomDialog_register);
            registerMobileInput = registrationView.findViewById(R.id.SenderMob);
            registerFirstName = registrationView.findViewById(R.id.SenderFName);
            registerLastName = registrationView.findViewById(R.id.SenderLName);
            registerAddress1 = registrationView.findViewById(R.id.SenderAddr1);
            registerAddress2 = registrationView.findViewById(R.id.SenderAddr2);
            registerAddress3 = registrationView.findViewById(R.id.SenderAddr3);
            registerPincode = registrationView.findViewById(R.id.SenderPincode);
            registerCity = registrationView.findViewById(R.id.SenderCity);
            stateSpinner = registrationView.findViewById(R.id.senderState);


            ArrayAdapter<StateItem> stateAdapter = new StateListAdapter(NPPMTSend.this, R.layout.listview_raw, stateList);
            stateAdapter.notifyDataSetChanged();
            stateSpinner.setAdapter(stateAdapter);

            // Preselects the user's own state and writes its name into the third address field;
            // the loop stops at the first state whose id matches. With no match the spinner keeps
            // its first item and the field keeps its text.
            boolean isSelected = false;
            for (int i = 0; i < stateList.size(); i++) {
                if (stateList.get(i).getStateId() == UserSession.getStateId()) {
                    registerAddress3.setText(stateList.get(i).getStateName());
                    stateSpinner.setSelection(i);
                    isSelected = true;
                }

                if (isSelected) {
                    break;
                }
            }

            // Both address lines and the city are prefilled with the session address, and the
            // pincode comes from the session too.
            registerAddress1.setText(UserSession.getAddress());
            registerAddress2.setText(UserSession.getAddress());
            registerCity.setText(UserSession.getAddress());
            registerPincode.setText(UserSession.getPincode());


            // Validation and the enrollment request are handled by SenderRegisterClickListener,
            // which reaches these fields through the activity.
            registerButton.setOnClickListener(new SenderRegisterClickListener(this));

            // Cancelling clears every field, resets the state spinner to its first item and sets
            // otpMode back to 0.
            cancelButton.setOnClickListener(v -> {
                registerMobileInput.setText("");
                registerFirstName.setText("");
                registerLastName.setText("");
                registerAddress1.setText("");
                registerAddress2.setText("");
                registerAddress3.setText("");
                registerPincode.setText("");
                registerCity.setText("");
                stateSpinner.setSelection(0);
                registrationDialog.dismiss();
                otpMode = 0;
            });

        } catch (Exception e) {

            e.printStackTrace();
        }

        try {
            LayoutInflater inflater = (LayoutInflater) NPPMTSend.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            otpView = inflater.inflate(R.layout.npp_db_otp_custom_layout, null);

            // Inside this block, submitButton is the OTP view's own button; it hides the
            // activity's main button of the same name.
            Button cancelButton = otpView.findViewById(R.id.bottomDialog_cancel),
                    submitButton = otpView.findViewById(R.id.bottomDialog_submit);
            beneficiaryOtpInput = otpView.findViewById(R.id.benOTP);
            resendDbOtpText = otpView.findViewById(R.id.resendDBOTPTxt);


            // Cancel re-enables the resend link, which a successful resend disables.
            cancelButton.setOnClickListener(v -> {
                beneficiaryOtpInput.setText("");
                resendDbOtpText.setEnabled(true);
                otpDialog.dismiss();
            });

            submitButton.setOnClickListener(v -> {
                String otp = beneficiaryOtpInput.getText().toString();
                // An empty OTP stops here, before progress is shown.
                if (otp.isEmpty() || otp.equals("")) {

                    showErrorDialog(NPPMTSend.this, "Kindly Enter OTP");
                    return;
                }

                BasePage.showProgress(this);

                String strBody;
                String requestType;
                // otpMode 1 verifies the sender using the main mobile field. Any other value
                // confirms deleting beneficiaryRef for the saved customer id.
                if (otpMode == 1) {
                    strBody = XmlRequestBuilder.buildCmOtpRequest("NVC", mobileInput.getText().toString(), otp);
                    requestType = "NPP_VerifyCustomer";
                } else {
                    strBody = XmlRequestBuilder.buildCmRnoOtpVerifyRequest("NSDBOTP", sessionStore.getString(SessionStore.KEY_CUSTOMER_ID, ""), beneficiaryRef, otp);
                    requestType = "NPP_SubmitDBOTP";
                }
                String strRequest = basePage.buildSoapEnvelope(strBody, requestType);

                String url = AppConfig.getBaseUrl() + "DMRService.asmx";
                ANRequest.PostRequestBuilder soapRequest = AndroidNetworking.post(url);
                soapRequest.setContentType("application/soap+xml");
                soapRequest.addByteBody(strRequest.getBytes());
                soapRequest.setTag(requestType);
                soapRequest.setPriority(Priority.HIGH);

                soapRequest.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError errorResponse) {

                        if (errorResponse.getErrorCode() != 0) {
                            Log.d(logTag, "onError errorCode : " + errorResponse.getErrorCode());
                            Log.d(logTag, "onError errorBody : " + errorResponse.getErrorBody());
                        }
                        Log.d(logTag, "onError errorDetail : " + errorResponse.getErrorDetail());

                        BasePage.dismissProgress();
                        showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(logTag, response);
                        if (!response.isEmpty()) {

                            try {
                                BasePage.dismissProgress();
                                response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject parentObject = new JSONObject(response);
                                Log.d(logTag, "" + parentObject);

                                JSONObject jsonObject = parentObject.getJSONObject("MRRESP");
                                int stCode = jsonObject.getInt("STCODE");

                                if (stCode == 0) {
                                    // Any success closes the OTP dialog. Mode 1 then logs in
                                    // again; the delete path rebuilds the beneficiary list.
                                    otpDialog.dismiss();
                                    if (otpMode == 1) {
                                        showSuccessDialog(NPPMTSend.this, jsonObject.getString("STMSG"));
                                        loginCustomer(mobileInput.getText().toString());
                                    } else {
                                        // The list is cleared first, so the reply's STMSG becomes
                                        // the whole new list.
                                        beneficiaries.clear();
                                        JSONArray array;
                                        JSONObject object;

                                        // STMSG may be an array of beneficiaries or a single
                                        // object. A lone object without RNO means no beneficiary
                                        // is left, so the list stays empty.
                                        if (jsonObject.get("STMSG") instanceof JSONArray) {
                                            array = jsonObject.getJSONArray("STMSG");

                                            for (int i = 0; i < array.length(); i++) {

                                                object = array.getJSONObject(i);
                                                Beneficiary beneficiary = new Beneficiary();
                                                beneficiary.setRecipientNo(object.getString("RNO"));
                                                beneficiary.setRecipientId(object.getString("RID"));
                                                beneficiary.setRecipientName(object.getString("RNM"));
                                                beneficiary.setRecipientMobile(object.getString("RMNO"));
                                                beneficiary.setBankName(object.getString("RBNM"));
                                                beneficiary.setIfsc(object.getString("RIFSC"));
                                                beneficiary.setAccountNo(object.getString("RACNO"));
                                                beneficiary.setAccountStatus(object.getInt("ASTATUS"));

                                                beneficiaries.add(beneficiary);
                                            }
                                        } else if (jsonObject.get("STMSG") instanceof JSONObject) {
                                            object = jsonObject.getJSONObject("STMSG");
                                            if (object.has("RNO")) {
                                                Beneficiary beneficiary = new Beneficiary();
                                                beneficiary.setRecipientNo(object.getString("RNO"));
                                                beneficiary.setRecipientId(object.getString("RID"));
                                                beneficiary.setRecipientName(object.getString("RNM"));
                                                beneficiary.setRecipientMobile(object.getString("RMNO"));
                                                beneficiary.setBankName(object.getString("RBNM"));
                                                beneficiary.setIfsc(object.getString("RIFSC"));
                                                beneficiary.setAccountNo(object.getString("RACNO"));
                                                beneficiary.setAccountStatus(object.getInt("ASTATUS"));

                                                beneficiaries.add(beneficiary);
                                            }
                                        }

                                        beneficiaryOtpInput.setText("");
                                        showSuccessDialog(NPPMTSend.this, "Beneficiary Deleted Successfully");
                                        // The list was cleared above, so an empty result switches
                                        // to the no-data text.
                                        if (beneficiaries != null && beneficiaries.size() > 0) {

                                            beneficiaryAdapter.clearItems();
                                            beneficiaryAdapter.setItems(beneficiaries);
                                            beneficiaryAdapter.notifyDataSetChanged();
                                        } else {
                                            noDataText.setVisibility(View.VISIBLE);
                                            refreshLayout.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    showErrorDialog(NPPMTSend.this, jsonObject.getString("STMSG"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                                BasePage.dismissProgress();
                            }
                        }
                    }
                });

            });

            // Resend makes the same otpMode choice as submit and sends through sendOtpRequest.
            resendDbOtpText.setOnClickListener(v -> {
                BasePage.showProgress(NPPMTSend.this);
                String strBody, requestType;

                if (otpMode == 1) {
                    strBody = XmlRequestBuilder.buildLocationRequest("NRCOTP", mobileInput.getText().toString());
                    requestType = "NPP_ResendCOTP";
                } else {
                    strBody = XmlRequestBuilder.buildCmRnoRequest("NRDBOTP", sessionStore.getString(SessionStore.KEY_CUSTOMER_ID, ""), beneficiaryRef);
                    requestType = "NPP_ResendDBOTP";
                }

                String strRequest = basePage.buildSoapEnvelope(strBody, requestType);
                sendOtpRequest(strRequest, requestType);
            });
        } catch (Exception e) {
            // A failure while building the OTP view shows the common error.
            e.printStackTrace();
            BasePage.dismissProgress();
            showErrorDialog(this, getResources().getString(R.string.common_error));
        }


    }

    /**
     * Looks up the sender by mobile and branches on STCODE: 0 means logged in, 2 means not
     * registered, 3 means OTP verification is needed, 4 means KYC is needed, and anything else
     * shows the message. It is called from the main button, both OTP paths, EnrollOkCallback and
     * the add-recipient result.
     */
    final void loginCustomer(final String mobile) {
        String strBody = XmlRequestBuilder.buildLocationRequest("NCSL", mobile);
        String strRequest = basePage.buildSoapEnvelope(strBody, "NPP_CustomerLogin");
        String url = AppConfig.getBaseUrl() + "DMRService.asmx";
        ANRequest.PostRequestBuilder soapRequest = AndroidNetworking.post(url);
        soapRequest.setContentType("application/soap+xml");
        soapRequest.addByteBody(strRequest.getBytes());
        soapRequest.setTag("NPP_CustomerLogin");
        soapRequest.setPriority(Priority.HIGH);
        soapRequest.build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError errorResponse) {
                if (errorResponse.getErrorCode() != 0) {
                    Log.d(logTag, "onError errorCode : " + errorResponse.getErrorCode());
                    Log.d(logTag, "onError errorBody : " + errorResponse.getErrorBody());
                }
                Log.d(logTag, "onError errorDetail : " + errorResponse.getErrorDetail());

                // A network failure returns the screen to the login step.
                submitButton.loadingFailed();
                showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                flowState = 0;
            }

            @Override
            public void onResponse(String response) {
                // An empty reply changes nothing, so the button and flowState stay as they were.
                if (!response.isEmpty()) {
                    try {
                        response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                        JSONObject parentObject = new JSONObject(response);
                        Log.d(logTag, "" + parentObject);

                        JSONObject jsonObject = parentObject.getJSONObject("MRRESP"), stMsgObject, recepientObject;
                        int stCode = jsonObject.getInt("STCODE");

                        if (stCode == 0) {
                            submitButton.loadingSuccessful();
                            submitButton.postDelayed(() -> submitButton.reset(), 2000);
                            // flowState 1 marks a logged-in sender; the keyboard is hidden so the
                            // sender details can be seen.
                            flowState = 1;
                            View view = getCurrentFocus();
                            if (view != null) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }

                            JSONArray array;

                            stMsgObject = jsonObject.getJSONObject("STMSG");

                            // The customer record is saved for all later requests and for the send
                            // dialog, including the id and the IMPS, NEFT and LOCATION flags.
                            sessionStore.saveCustomer(stMsgObject.getInt("CNO"), stMsgObject.getString("CMNO"), stMsgObject.getString("CNM"), stMsgObject.getString("LIMIT"), stMsgObject.getString("RVC"), stMsgObject.getInt("IMPS"), stMsgObject.getInt("NEFT"), stMsgObject.getInt("LOCATION"));

                            senderNameText.setText(stMsgObject.getString("CNM"));
                            senderMobileText.setText(stMsgObject.getString("CMNO"));
                            limitText.setText(stMsgObject.getString("LIMIT"));

                            // RECP may be an array or a single object. Its entries are appended to
                            // beneficiaries without clearing, which is why the add-recipient path
                            // clears the list before calling here. With no RECP key, neither the
                            // list nor the no-data text changes.
                            if (stMsgObject.has("RECP")) {
                                if (stMsgObject.get("RECP") instanceof JSONArray) {
                                    array = stMsgObject.getJSONArray("RECP");

                                    for (int i = 0; i < array.length(); i++) {
                                        recepientObject = array.getJSONObject(i);
                                        Beneficiary beneficiary = new Beneficiary();
                                        beneficiary.setRecipientNo(recepientObject.getString("RNO"));
                                        beneficiary.setRecipientId(recepientObject.getString("RID"));
                                        beneficiary.setRecipientName(recepientObject.getString("RNM"));
                                        beneficiary.setRecipientMobile(recepientObject.getString("RMNO"));
                                        beneficiary.setBankName(recepientObject.getString("RBNM"));
                                        beneficiary.setIfsc(recepientObject.getString("RIFSC"));
                                        beneficiary.setAccountNo(recepientObject.getString("RACNO"));
                                        beneficiary.setAccountStatus(recepientObject.getInt("ASTATUS"));

                                        beneficiaries.add(beneficiary);
                                    }
                                } else if (stMsgObject.get("RECP") instanceof JSONObject) {
                                    recepientObject = stMsgObject.getJSONObject("RECP");
                                    Beneficiary beneficiary = new Beneficiary();
                                    beneficiary.setRecipientNo(recepientObject.getString("RNO"));
                                    beneficiary.setRecipientId(recepientObject.getString("RID"));
                                    beneficiary.setRecipientName(recepientObject.getString("RNM"));
                                    beneficiary.setRecipientMobile(recepientObject.getString("RMNO"));
                                    beneficiary.setBankName(recepientObject.getString("RBNM"));
                                    beneficiary.setIfsc(recepientObject.getString("RIFSC"));
                                    beneficiary.setAccountNo(recepientObject.getString("RACNO"));
                                    beneficiary.setAccountStatus(recepientObject.getInt("ASTATUS"));

                                    beneficiaries.add(beneficiary);
                                }


                                // The recycler view is set up only when at least one beneficiary
                                // exists.
                                if (beneficiaries != null && beneficiaries.size() > 0) {
                                    setupRecyclerView();
                                } else {
                                    noDataText.setVisibility(View.VISIBLE);
                                    refreshLayout.setVisibility(View.GONE);
                                }
                            }


                            // Makes the add-beneficiary item visible and swaps the input layout
                            // for the sender details.
                            hideAddMenu = false;
                            invalidateOptionsMenu();
                            inputLayout.setVisibility(View.GONE);
                            detailLayout.setVisibility(View.VISIBLE);
                        } else if (stCode == 2) {
                            // Code 2 means the sender is not registered. The error dialog's button
                            // opens the registration dialog with this mobile prefilled.
                            submitButton.loadingFailed();

                            AwesomeErrorDialog cDialog = new AwesomeErrorDialog(NPPMTSend.this);
                            cDialog.setTitle(AppConfig.getAppName());
                            cDialog.setMessage(jsonObject.getString("STMSG"));
                            cDialog.setColoredCircle(R.color.dialogErrorBackgroundColor);
                            cDialog.setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white);
                            cDialog.setCancelable(true);
                            cDialog.setButtonText(getString(R.string.dialog_ok_button));
                            cDialog.setButtonBackgroundColor(R.color.dialogErrorBackgroundColor);
                            cDialog.setButtonText(getString(R.string.dialog_ok_button));
                            cDialog.setErrorButtonClick(() -> {

                                registerMobileInput.setText(mobile);
                                BottomDialog.Builder dialogBuilder = new BottomDialog.Builder(NPPMTSend.this);
                                dialogBuilder.setTitle(getResources().getString(R.string.ntd_registration));
                                dialogBuilder.setIcon(AppConfig.getAppIcon());
                                dialogBuilder.setCancelable(false);
                                dialogBuilder.setCustomView(detach(registrationView));
                                registrationDialog = dialogBuilder.build();
                                registrationDialog.show();
                            });
                            cDialog.show();

                        } else if (stCode == 3) {
                            // Code 3 shows the OTP inputs and sets flowState 2 so the main button
                            // submits the OTP; an OTP is requested at once.
                            otpInput.setVisibility(View.VISIBLE);
                            resendOtpText.setVisibility(View.VISIBLE);
                            otpInputLayout.setVisibility(View.VISIBLE);
                            flowState = 2;
                            showErrorDialog(NPPMTSend.this, jsonObject.getString("STMSG"));
                            String strBody = XmlRequestBuilder.buildLocationRequest("NRCOTP", mobileInput.getText().toString());
                            String strRequest = basePage.buildSoapEnvelope(strBody, "NPP_ResendCOTP");
                            sendOtpRequest(strRequest, "NTD_ResendCOTP");
                            submitButton.loadingFailed();
                        } else if (stCode == 4) {
                            // Code 4 opens the KYC dialog with the mobile as its customer number.
                            submitButton.loadingFailed();
                            showKycDialog(mobile);
                        } else {
                            // Any other code keeps the input layout showing, so the number can be
                            // changed.
                            submitButton.loadingFailed();
                            showErrorDialog(NPPMTSend.this, jsonObject.getString("STMSG"));
                            inputLayout.setVisibility(View.VISIBLE);
                            detailLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // Parse failures also return the screen to the login step.
                        submitButton.loadingFailed();
                        e.printStackTrace();
                        showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                        flowState = 0;
                    }
                }
            }
        });
    }

    // 1: sender verification OTP, 2: delete beneficiary OTP
    int otpMode = 0;

    /**
     * Sends the transfer once the charge and OTP steps are done, using selectedBeneficiary and
     * otpReference. The otpMode parameter, not the field, becomes KYCTYPE. The confirm dialog
     * calls this with 2 and an empty pid.
     */
    private void submitTransaction(String amount, int trnMode, String otp, int otpMode, String pid) {


        try {
            // Without latitude and longitude, the call starts a location lookup and aborts with a
            // message; the user retries once a fix has arrived.
            if (UserSession.getLongitude().isEmpty() && UserSession.getLatitude().isEmpty()) {
                String[] requestedPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                if (!BasePage.hasPermissions(this, requestedPermissions)) {
                    ActivityCompat.requestPermissions(this, requestedPermissions, 1);
                } else {
                    requestLocation();
                }
                showErrorDialog(NPPMTSend.this, "Location not available, please try again");
                return;
            }
            BasePage.showProgress(this);

            // Amount, OTP reference and OTP are HTML-escaped; every other value goes into the XML
            // as it is.
            String strBody = "<MRREQ><REQTYPE>NTR</REQTYPE>" +
                    "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                    "<CM>" + sessionStore.getString(SessionStore.KEY_CUSTOMER_ID, "") + "</CM>" +
                    "<RNO>" + selectedBeneficiary.getRecipientNo() + "</RNO>" +
                    "<AMT>" + TextUtils.htmlEncode(amount) + "</AMT>" +
                    "<MODE>" + trnMode + "</MODE>" +
                    "<LG>" + UserSession.getLongitude() + "</LG>" +
                    "<LT>" + UserSession.getLatitude() + "</LT>" +
                    "<GAC>" + UserSession.getGac() + "</GAC><PID>" + pid + "</PID>" +
                    "<OTPREF>" + TextUtils.htmlEncode(otpReference) + "</OTPREF>" +
                    "<OTP>" + TextUtils.htmlEncode(otp) + "</OTP>" +
                    "<KYCTYPE>" + otpMode + "</KYCTYPE>" +
                    "</MRREQ>";
            String strRequest = basePage.buildSoapEnvelope(strBody, "NPP_TransactionRequest");

            // This request alone gets its own client, with three-minute connect, read and write
            // timeouts.
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
            builder.connectTimeout(3, TimeUnit.MINUTES);
            builder.readTimeout(3, TimeUnit.MINUTES);
            builder.writeTimeout(3, TimeUnit.MINUTES);
            OkHttpClient mOkHttpClient = builder.build();

            String url = AppConfig.getBaseUrl() + "DMRService.asmx";
            ANRequest.PostRequestBuilder soapRequest = AndroidNetworking.post(url);
            soapRequest.setContentType("application/soap+xml");
            soapRequest.addByteBody(strRequest.getBytes());
            soapRequest.setTag("NPP_TransactionRequest");
            soapRequest.setPriority(Priority.HIGH);
            soapRequest.setOkHttpClient(mOkHttpClient);
            soapRequest.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError errorResponse) {
                    if (errorResponse.getErrorCode() != 0) {
                        Log.d(logTag, "onError errorCode : " + errorResponse.getErrorCode());
                        Log.d(logTag, "onError errorBody : " + errorResponse.getErrorBody());
                    }
                    Log.d(logTag, "onError errorDetail : " + errorResponse.getErrorDetail());

                    BasePage.dismissProgress();
                    showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));

                }

                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty()) {
                        try {
                            response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject parentObject = new JSONObject(response);
                            Log.d(logTag, "" + parentObject);

                            JSONObject jsonObject = parentObject.getJSONObject("MRRESP");
                            int stCode = jsonObject.getInt("STCODE");
                            BasePage.dismissProgress();
                            // On success the send dialog closes, and the session balance, discount
                            // and outstanding values and the shown limit are updated from the
                            // reply. OTP and fingerprint data are cleared so the next transfer
                            // starts fresh. A failure keeps the send dialog open.
                            if (stCode == 0) {

                                sendMoneyDialog.dismiss();
                                showSuccessDialog(NPPMTSend.this, jsonObject.getString("STMSG"));
                                UserSession.setBalance(jsonObject.getString("BALANCE"));
                                UserSession.setDiscount(jsonObject.getString("DISCOUNT"));
                                UserSession.setOutstanding(jsonObject.getString("OS"));
                                limitText.setText(jsonObject.getString("LIMIT"));
                                otpReference = "";
                                encodedPidData = "";
                                captureData = "";
                                recipientNameText.setText("");
                                recipientAccountText.setText("");
                                impsRadio.setChecked(true);
                                amountInput.setText("");
                                pinInput.setText("");
                                // Tells the rest of the app that the balance in the session has
                                // changed.
                                BasePage.sendBalanceUpdate(NPPMTSend.this);
                            } else {
                                showErrorDialog(NPPMTSend.this, jsonObject.getString("STMSG"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.dismissProgress();
                            showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                        }
                    }
                }
            });
        } catch (Exception e) {

            e.printStackTrace();
            BasePage.dismissProgress();
            showErrorDialog(this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Asks the server for a fresh transaction OTP for the saved customer. OTPREF replaces
     * otpReference on success, and otpReference is emptied on any failure.
     */
    private void requestOtp() {
        String strBody = "<MRREQ><REQTYPE>NGO</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() +
                "</SMSPWD><CUSTOMERNO>" + sessionStore.getString(SessionStore.KEY_CUSTOMER_ID, "") +
                "</CUSTOMERNO><LT>" + UserSession.getLatitude() + "</LT>" +
                "<LG>" + UserSession.getLongitude() + "</LG>" +
                "<GAC>" + UserSession.getGac() + "</GAC>" +
                "</MRREQ>";

        String strRequest = basePage.buildSoapEnvelope(strBody, "NPP_GenerateOTP");
        BasePage.showProgress(this);
        String url = AppConfig.getBaseUrl() + "DMRService.asmx";
        ANRequest.PostRequestBuilder soapRequest = AndroidNetworking.post(url);
        soapRequest.setContentType("application/soap+xml");
        soapRequest.addByteBody(strRequest.getBytes());
        soapRequest.setTag("NPP_GenerateOTP");
        soapRequest.setPriority(Priority.HIGH);
        soapRequest.build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError errorResponse) {
                otpReference = "";
                BasePage.dismissProgress();
                if (errorResponse.getErrorCode() != 0) {
                    Log.d(logTag, "onError errorCode : " + errorResponse.getErrorCode());
                    Log.d(logTag, "onError errorBody : " + errorResponse.getErrorBody());
                }
                Log.d(logTag, "onError errorDetail : " + errorResponse.getErrorDetail());

                showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                flowState = 0;

            }

            @Override
            public void onResponse(String response) {
                BasePage.dismissProgress();
                if (!response.isEmpty()) {
                    try {
                        response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                        JSONObject parentObject = new JSONObject(response);
                        Log.d(logTag, "" + parentObject);

                        JSONObject jsonObject = parentObject.getJSONObject("MRRESP");
                        int stCode = jsonObject.getInt("STCODE");

                        if (stCode == 0) {
                            otpReference = jsonObject.getString("OTPREF");
                            showSuccessDialog(NPPMTSend.this, jsonObject.getString("STMSG"));
                        } else {
                            otpReference = "";
                            showErrorDialog(NPPMTSend.this, jsonObject.getString("STMSG"));
                        }
                    } catch (Exception e) {
                        otpReference = "";
                        e.printStackTrace();
                        showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                        flowState = 0;
                    }
                }
            }
        });
    }

    /**
     * Shows the summary from fetchTransactionCharge together with an OTP field; only a non-empty
     * OTP gets submitted.
     */
    private void showConfirmDialog(String receiverDetail, String amount, int trnMode) {
        try {
            transactionDialog = new Dialog(NPPMTSend.this);
            transactionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            transactionDialog.setContentView(R.layout.npp_trnconf_dialog);

            Button submitButton = transactionDialog.findViewById(R.id.btnSubmit);
            Button canelButon = transactionDialog.findViewById(R.id.btn_cancel);
            final EditText otpEdit = transactionDialog.findViewById(R.id.et_otp);
            TextView tv_msg = transactionDialog.findViewById(R.id.txt_msg);
            TextView tv_resendotp = transactionDialog.findViewById(R.id.txt_resendotp);
            tv_msg.setText(receiverDetail);

            tv_resendotp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resend generates a new OTP and replaces otpReference before the submit uses
                    // it.
                    requestOtp();
                }
            });
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (otpEdit.getText().toString().isEmpty()) {
                        showErrorDialog(NPPMTSend.this, "Please Enter Otp");
                        return;
                    }

                    transactionDialog.dismiss();

                    // The dialog is dismissed first, then 2 is passed as the mode with an empty
                    // pid, because this path uses the OTP rather than a fingerprint.
                    submitTransaction(amount, trnMode, otpEdit.getText().toString().trim(), 2, "");
                }
            });

            canelButon.setVisibility(View.VISIBLE);
            canelButon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling drops any captured fingerprint data; otpReference stays until it
                    // is replaced.
                    encodedPidData = "";
                    captureData = "";
                    transactionDialog.dismiss();
                }
            });

            transactionDialog.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            showErrorDialog(NPPMTSend.this, getResources().getString(R.string.error_occured));
        }
    }


    /**
     * Looks up the charge for this amount and mode. The same reply carries the OTP reference that
     * the transaction later sends.
     */
    private void fetchTransactionCharge(final String amount, final int trnMode) {

        try {
            BasePage.showProgress(this);

            String strBody = XmlRequestBuilder.buildFundRequest("NGTC", amount, trnMode, sessionStore.getString(SessionStore.KEY_CUSTOMER_ID, ""), selectedBeneficiary.getRecipientNo(), UserSession.getLongitude(), UserSession.getLatitude(), UserSession.getGac());
            String strRequest = basePage.buildSoapEnvelope(strBody, "NPP_GetTransactionCharge");

            String url = AppConfig.getBaseUrl() + "DMRService.asmx";
            ANRequest.PostRequestBuilder soapRequest = AndroidNetworking.post(url);
            soapRequest.setContentType("application/soap+xml");
            soapRequest.addByteBody(strRequest.getBytes());
            soapRequest.setTag("NPP_GetTransactionCharge");
            soapRequest.setPriority(Priority.HIGH);
            soapRequest.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError errorResponse) {
                    if (errorResponse.getErrorCode() != 0) {
                        Log.d(logTag, "onError errorCode : " + errorResponse.getErrorCode());
                        Log.d(logTag, "onError errorBody : " + errorResponse.getErrorBody());
                    }
                    Log.d(logTag, "onError errorDetail : " + errorResponse.getErrorDetail());

                    BasePage.dismissProgress();
                    showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                }

                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty()) {

                        try {
                            response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject parentObject = new JSONObject(response);
                            Log.d(logTag, "" + parentObject);

                            JSONObject jsonObject = parentObject.getJSONObject("MRRESP");
                            int stCode = jsonObject.getInt("STCODE");
                            BasePage.dismissProgress();
                            if (stCode == 0) {
                                // For example, mode 1, amount 500 and STMSG "5.00" give a summary
                                // whose last lines read "Amount : 500", "TrnMode : IMPS" and
                                // "Charge : 5.00".
                                String trnType = trnMode == 1 ? "IMPS" : "NEFT";
                                chargeInfo = jsonObject.getString("STMSG");
                                otpReference = jsonObject.getString("OTPREF");
                                String recipientDesc = "Recpient Name : " + selectedBeneficiary.getRecipientName() + "\nBank Name : " + selectedBeneficiary.getBankName() + "\nA/c no : " + selectedBeneficiary.getAccountNo() + "\nMobile No : " + selectedBeneficiary.getRecipientMobile() + "\nAmount : " + amount + "\nTrnMode : " + trnType + "\nCharge : " + chargeInfo;
                                showConfirmDialog(recipientDesc, amount, trnMode);
                            } else {
                                // A failed lookup clears chargeInfo and opens no confirmation.
                                showErrorDialog(NPPMTSend.this, jsonObject.getString("STMSG"));
                                chargeInfo = "";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.dismissProgress();
                            showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                        }
                    }
                }
            });
        } catch (Exception e) {

            BasePage.dismissProgress();
            e.printStackTrace();
        }
    }


    /**
     * KYC type id chosen at submit, parsed from kycTypeMap.
     */
    int kycTypeId = 0;

    /**
     * Builds the KYC dialog for the given number; loginCustomer passes the mobile. A capture runs
     * in this order: choose a device, send the INFO intent, handleDeviceInfo, send the CAPTURE
     * intent, handlePidData. Submit then sends encodedPidData through submitCustomerKyc.
     */
    private void showKycDialog(String customerNo) {
        // Earlier PID data is cleared so a previous capture is never sent for this customer.
        encodedPidData = "";
        kycDialog = new Dialog(NPPMTSend.this, R.style.DialogSlideAnim);
        kycDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        kycDialog.setContentView(R.layout.npp_kyc_dialog_layout);
        kycDialog.setCancelable(true);
        customerNoText = kycDialog.findViewById(R.id.edt_cus_no);
        aadhaarInput = kycDialog.findViewById(R.id.edt_aadhaarcard_no);
        kycSubmitButton = kycDialog.findViewById(R.id.submitBtn);
        kycStatusSpinner = kycDialog.findViewById(R.id.kyc_status);
        deviceSpinner = kycDialog.findViewById(R.id.npp_serviceOption);
        fingerDoneImage = kycDialog.findViewById(R.id.iv_done_finger);
        serviceText = kycDialog.findViewById(R.id.tv_txt_service);
        fingerCaptureLayout = kycDialog.findViewById(R.id.ll_capture_finger);


        customerNoText.setText(customerNo);

        String[] kycOptions = getResources().getStringArray(R.array.kyctypeoption);
        String[] kycOptionsid = getResources().getStringArray(R.array.kyctypeid);

        // Labels and ids are paired by index, so the id array must be at least as long as the
        // label array.
        for (int i = 0; i < kycOptions.length; i++) {
            kycTypeMap.put(kycOptions[i], kycOptionsid[i]);
        }

        ArrayAdapter<String> aa = new ArrayAdapter<>(NPPMTSend.this, android.R.layout.simple_spinner_dropdown_item, kycOptions);
        kycStatusSpinner.setAdapter(aa);
        // Position 2 is the default and the option that needs a fingerprint. Choosing any option
        // clears earlier capture data.
        kycStatusSpinner.setSelection(2);
        kycStatusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                captureData = "";
                encodedPidData = "";
                fingerDoneImage.setVisibility(View.GONE);

                serviceText.setVisibility(View.GONE);
                deviceSpinner.setVisibility(View.GONE);
                if (i == 2) {
                    fingerCaptureLayout.setVisibility(View.VISIBLE);
                    serviceText.setVisibility(View.VISIBLE);
                    deviceSpinner.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        String[] serviceTypes = getResources().getStringArray(R.array.RDserviceType);

        String[] packages = getResources().getStringArray(R.array.RDservicePackage);

        // Service labels and packages are paired by index in the same way.
        for (int i = 0; i < serviceTypes.length; i++) {
            rdServiceMap.put(serviceTypes[i], packages[i]);
        }

        ArrayAdapter<String> aax = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, serviceTypes);
        deviceSpinner.setAdapter(aax);

        deviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String item = deviceSpinner.getSelectedItem().toString();
                // Selecting a device stores its package; position 0 counts as no device chosen.
                rdServicePackage = rdServiceMap.get(item);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        fingerCaptureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fingerDoneImage.setVisibility(View.GONE);
                captureData = "";
                encodedPidData = "";
                // Without a chosen device the intents would have no package to target, so the
                // click stops with a message.
                if (deviceSpinner.getSelectedItemPosition() == 0) {
                    showErrorDialog(NPPMTSend.this, "Please Select Device Type.");
                    aadhaarInput.requestFocus();
                    deviceSpinner.requestFocus();
                    return;
                }
                try {

                    Intent intent = new Intent();
                    intent.setAction("in.gov.uidai.rdservice.fp.INFO");
                    intent.setPackage(rdServicePackage);
                    // The chooser lets the user pick which installed service answers INFO; its
                    // result returns under rdInfoRequestCode.
                    Intent chooserIntent = Intent.createChooser(intent, "Select app for fingerprint capture");
                    startActivityForResult(chooserIntent, rdInfoRequestCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        kycSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String kycType = kycStatusSpinner.getSelectedItem().toString();
                // The id stored for the selected label must parse as an integer.
                kycTypeId = Integer.parseInt(kycTypeMap.get(kycType));
                if (aadhaarInput.getText().toString().isEmpty()) {
                    showErrorDialog(NPPMTSend.this, "Please Enter Valid Adhar No.");
                    aadhaarInput.requestFocus();
                    return;
                }
                // The fingerprint option needs captured data and a chosen device. Other options
                // submit with whatever encodedPidData holds, and the selection listener has
                // cleared it.
                if (kycStatusSpinner.getSelectedItemPosition() == 2) {
                    if (encodedPidData.isEmpty()) {
                        showErrorDialog(NPPMTSend.this, "Invalid Fingerprint Data, please try again");
                        return;
                    }

                    if (deviceSpinner.getSelectedItemPosition() == 0) {
                        showErrorDialog(NPPMTSend.this, "Please Select Device Type");
                        deviceSpinner.requestFocus();
                        return;
                    }
                }

                submitCustomerKyc(aadhaarInput.getText().toString(), customerNo, kycTypeId);

            }
        });

        kycDialog.show();
    }

    String captureData;

    /**
     * Handles the CAPTURE result. PidXmlParser checks the PID_DATA XML, and its pair gives an
     * error code and a message.
     */
    private void handlePidData(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            encodedPidData = "";
            encodedPidData = extras.getString("PID_DATA", "");
            if (encodedPidData.isEmpty()) {
                showErrorDialog(this, "Empty data capture , please try again");
                return;
            }

            //Parse PID data using the helper function
            Pair<String, String> pidResult = PidXmlParser.parse(encodedPidData);
            if (pidResult != null) {
                String errorCode = pidResult.first;
                String errorMessage = pidResult.second;

                // Error code "0" means success. Location is requested if it is missing, because
                // the KYC request sends it.
                if ("0".equals(errorCode)) {
                    if (UserSession.getLatitude().isEmpty() || UserSession.getLongitude().isEmpty()) {
                        requestLocation();
                    }
                    byte[] data = null;
                    try {
                        data = encodedPidData.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // The PID XML is encoded as UTF-8 bytes in Base64 with NO_WRAP, so it fits on
                    // one line inside the PID element.
                    encodedPidData = Base64.encodeToString(data, Base64.NO_WRAP);

                    fingerDoneImage.setVisibility(View.VISIBLE);
                } else {
                    // Any other code, or XML that fails to parse, empties encodedPidData so the
                    // KYC submit rejects it.
                    encodedPidData = "";
                    BasePage.showAlert(this, errorMessage, R.drawable.error);
                }
            } else {
                encodedPidData = "";
                BasePage.showAlert(this, "Failed to parse XML Data", R.drawable.error);
            }

        }
    }

    /**
     * Handles the INFO result. Service info that contains NOTREADY, or is empty, stops here;
     * otherwise the CAPTURE intent goes to the same package.
     */
    private void handleDeviceInfo(Intent x) {
        Bundle b = x.getExtras();

        if (b != null) {
            Log.i("", "onRDServiceInfoResponse: " + "Device Info: " + "\n" + "Device = " + b.getString("DEVICE_INFO", "") + "\nRDService = " + b.getString("RD_SERVICE_INFO", ""));
            if (b.getString("RD_SERVICE_INFO", "").contains("NOTREADY")) {
                showErrorDialog(this, getResources().getString(R.string.rdservicestatus));
                return;
            }

            String deviceInfo = b.getString("RD_SERVICE_INFO", "");
            if (deviceInfo == null || deviceInfo.isEmpty()) {
                showErrorDialog(this, getResources().getString(R.string.rdservicestatusother));
                return;
            }

            try {

                Intent intent = new Intent();
                intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.setPackage(rdServicePackage);

                getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);


                // the device's additional info is passed on to the capture as custom options
                String additionalInfo = "";
                try {
                    String deviceInfoXml = b.getString("DEVICE_INFO", "");
                    if (deviceInfoXml.contains("<additional_info>")) {
                        // The text between the additional_info tags is copied into CustOpts. For
                        // DEVICE_INFO "<x><additional_info><Param/></additional_info></x>" that is
                        // "<Param/>"; without the tag, CustOpts stays empty.
                        additionalInfo = deviceInfoXml.substring(deviceInfoXml.indexOf("<additional_info>") + "<additional_info>".length());
                        additionalInfo = additionalInfo.substring(0, additionalInfo.indexOf("</additional_info>"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String pidOptions = "<PidOptions ver=\"1.0\">" + "<Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"20000\" wadh=\"18f4CEiXeXcfGXvgWA/blxD+w2pw7hfQPY45JMytkPw=\" posh=\"UNKNOWN\" env=\"P\"/>" + "<CustOpts>" + additionalInfo + "</CustOpts>" + "</PidOptions>";

                try {
                    intent.putExtra("PID_OPTIONS", pidOptions);
                    intent.setPackage(rdServicePackage);
                    // The capture result returns under rdCaptureRequestCode to handlePidData. If
                    // no app handles the intent, "Device not found" is shown.
                    startActivityForResult(intent, rdCaptureRequestCode);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    showErrorDialog(this, "Device not found");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the KYC with the Aadhaar number, the Base64 PID and the KYC type. On success the
     * registration dialog opens with the number prefilled, so enrollment follows KYC.
     */
    private void submitCustomerKyc(String aadhaarNo, final String customerNo, int kycType) {
        String strBody = "<MRREQ><REQTYPE>NCEKYC</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() +
                "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() +
                "</SMSPWD><CUSTOMERNO>" + TextUtils.htmlEncode(customerNo) +
                "</CUSTOMERNO><ADRNO>" + TextUtils.htmlEncode(aadhaarNo) + "</ADRNO><PID>" + encodedPidData + "</PID>" +
                "<KYCTYP>" + kycType + "</KYCTYP>" +
                "<LT>" + UserSession.getLatitude() + "</LT>" +
                "<LG>" + UserSession.getLongitude() + "</LG>" +
                "<GAC>" + UserSession.getGac() + "</GAC>" +
                "</MRREQ>";

        String strRequest = basePage.buildSoapEnvelope(strBody, "NPP_CustomerEKYC");
        BasePage.showProgress(this);
        String url = AppConfig.getBaseUrl() + "DMRService.asmx";
        ANRequest.PostRequestBuilder soapRequest = AndroidNetworking.post(url);
        soapRequest.setContentType("application/soap+xml");
        soapRequest.addByteBody(strRequest.getBytes());
        soapRequest.setTag("NPP_CustomerEKYC");
        soapRequest.setPriority(Priority.HIGH);
        soapRequest.build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError errorResponse) {
                BasePage.dismissProgress();
                if (errorResponse.getErrorCode() != 0) {
                    Log.d(logTag, "onError errorCode : " + errorResponse.getErrorCode());
                    Log.d(logTag, "onError errorBody : " + errorResponse.getErrorBody());
                }
                Log.d(logTag, "onError errorDetail : " + errorResponse.getErrorDetail());
                showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                flowState = 0;
            }

            @Override
            public void onResponse(String response) {
                BasePage.dismissProgress();

                // The KYC dialog closes on any reply, whether it succeeded or not.
                if (kycDialog != null) {
                    kycDialog.dismiss();
                }

                if (!response.isEmpty()) {
                    try {

                        response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                        JSONObject parentObject = new JSONObject(response);
                        Log.d(logTag, "" + parentObject);

                        JSONObject jsonObject = parentObject.getJSONObject("MRRESP");
                        int stCode = jsonObject.getInt("STCODE");
                        if (stCode == 0) {

                            View view = getCurrentFocus();
                            if (view != null) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }

                            registerMobileInput.setText(customerNo);
                            BottomDialog.Builder dialogBuilder = new BottomDialog.Builder(NPPMTSend.this);
                            dialogBuilder.setTitle(getResources().getString(R.string.ntd_registration));
                            dialogBuilder.setIcon(AppConfig.getAppIcon());
                            dialogBuilder.setCancelable(false);
                            dialogBuilder.setCustomView(detach(registrationView));
                            registrationDialog = dialogBuilder.build();
                            registrationDialog.show();

                        } else {
                            showErrorDialog(NPPMTSend.this, jsonObject.getString("STMSG"));
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                        flowState = 0;
                    }
                }
            }
        });
    }

    /**
     * Shared sender for OTP resends; requestType only tags the request.
     */
    private void sendOtpRequest(String strRequest, String requestType) {
        try {
            String url = AppConfig.getBaseUrl() + "DMRService.asmx";
            ANRequest.PostRequestBuilder soapRequest = AndroidNetworking.post(url);
            soapRequest.setContentType("application/soap+xml");
            soapRequest.addByteBody(strRequest.getBytes());
            soapRequest.setTag(requestType);
            soapRequest.setPriority(Priority.HIGH);
            soapRequest.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError errorResponse) {
                    if (errorResponse.getErrorCode() != 0) {
                        Log.d(logTag, "onError errorCode : " + errorResponse.getErrorCode());
                        Log.d(logTag, "onError errorBody : " + errorResponse.getErrorBody());
                    }
                    Log.d(logTag, "onError errorDetail : " + errorResponse.getErrorDetail());

                    BasePage.dismissProgress();
                    showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                }

                @Override
                public void onResponse(String response) {
                    Log.d(logTag, response);
                    if (!response.isEmpty()) {

                        try {
                            BasePage.dismissProgress();
                            response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                            JSONObject parentObject = new JSONObject(response);
                            Log.d(logTag, "" + parentObject);

                            JSONObject jsonObject = parentObject.getJSONObject("MRRESP");
                            int stCode = jsonObject.getInt("STCODE");
                            // A successful resend disables the beneficiary-OTP resend link, which
                            // cancel re-enables, and enables the sender resend link.
                            if (stCode == 0) {
                                if (resendDbOtpText != null) {
                                    resendDbOtpText.setEnabled(false);
                                }
                                resendOtpText.setEnabled(true);
                            }
                            // The OTP field is filled when the reply includes an OTP and cleared
                            // otherwise. The message is toasted whatever the status.
                            otpInput.setText(jsonObject.has("OTP") ? jsonObject.getString("OTP") : "");

                            Toast.makeText(NPPMTSend.this, jsonObject.getString("STMSG"), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.dismissProgress();
                            showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                        }
                    }
                }
            });
        } catch (Exception e) {

            e.printStackTrace();
            BasePage.dismissProgress();
            showErrorDialog(this, getResources().getString(R.string.common_error));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.npp_add_menu, menu);

        // Every item stays hidden until a login sets hideAddMenu to false and invalidates the
        // menu.
        if (hideAddMenu) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                item.setVisible(false);

            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add_beneficiary) {
            // When the add screen returns OK, onActivityResult reloads the list.
            startActivityForResult(new Intent(this, NPPAddRecipient.class), AppConstants.ADD_RECIPIENT_REQUEST);
        }
        return true;
    }
}
