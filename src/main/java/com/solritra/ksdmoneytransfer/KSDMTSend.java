/*
 * Runs the sender side of a money transfer screen: a sender mobile number is looked up on a SOAP
 * service, an OTP or registration step is shown when the service asks for one, and the sender's
 * recipients are listed so money can be sent to one of them. Requests post a SOAP envelope to
 * DMRService.asmx through AndroidNetworking, and the handlers here cut the JSON object out of the
 * reply text and branch on MRRESP.STCODE. The fields loginStep and otpMode carry the flow state
 * between the submit button, the shared OTP dialog and the network callbacks, while beneficiaries
 * backs the RecipientListAdapter. Location is read from the last known reading or from a
 * LocationTracker and is sent with the customer lookup and the transfer. The three bottom-sheet
 * views are inflated once in onCreate and reused each time a dialog is opened.
 */
package com.solritra.ksdmoneytransfer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.data.AppConfig;
import com.norvalia.beans.StateItem;
import com.norvalia.session.UserSession;
import com.norvalia.XmlRequestBuilder;
import com.norvalia.adapter.StateListAdapter;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.solritra.ksdmoneytransfer.adapter.RecipientListAdapter;
import com.solritra.ksdmoneytransfer.listener.BeneficiaryListener;
import com.solritra.ksdmoneytransfer.model.Beneficiary;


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
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import lib.permission.manager.callback.PermissionCallback;
import lib.permission.manager.model.PermissionGroup;
import lib.permission.manager.request.PermissionRequest;
import lib.location.service.tracker.LocationCallback;
import lib.location.service.tracker.LocationTracker;

/**
 * Activity that also receives the recipient row callbacks declared by BeneficiaryListener (send,
 * delete, verify) and the permission results of the PermissionRequest library through
 * PermissionCallback.
 */
public class KSDMTSend extends KSDBasePage implements BeneficiaryListener, PermissionCallback {
    /**
     * Request code used only when the app settings screen is opened; onActivityResult does not
     * match it, so the permission re-check after returning from settings comes from onResume.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;
    /**
     * Step of the sender login flow read by the submit button: 0 sends the customer lookup, 1 is
     * set after a successful lookup, 2 is set when the service asks for a customer OTP so the next
     * press submits that OTP. Steps other than 0 and 2 send no request.
     */
    private int loginStep = 0;
    String tag = KSDMTSend.class.getSimpleName();
    String chargeMessage = "";
    LoadingButton submitButton;
    EditText senderMobileEdit;
    private EditText senderOtpEdit;
    private LinearLayout senderInputLayout;
    private LinearLayout senderDetailLayout;
    private TextView senderNameText;
    private TextView senderMobileText;
    private TextView senderLimitText;
    private TextView customerPinText;
    private TextView noRecordText;
    private TextView resendBeneficiaryOtpText;
    private TextView resendOtpText;
    BasePage basePage;
    private SessionPrefs sessionPrefs;
    /**
     * Recipient list shared by every handler on this screen; it is created in onCreate and handed
     * to the adapter through addItems, and handlers that reload it clear it first and refill it in
     * place.
     */
    private ArrayList<Beneficiary> beneficiaries;
    Beneficiary selectedBeneficiary;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecipientListAdapter recipientAdapter;
    private BottomDialog sendMoneyDialog;
    BottomDialog registrationDialog;
    BottomDialog otpDialog;
    private View sendDetailView;
    private View registrationView;
    View otpView;
    private EditText amountEdit;
    private EditText smsPinEdit;
    EditText regMobileEdit;
    private EditText beneficiaryOtpEdit;
    EditText firstNameEdit;
    EditText lastNameEdit;
    EditText address1Edit;
    EditText address2Edit;
    EditText address3Edit;
    EditText pincodeEdit;
    EditText cityEdit;
    Spinner stateSpinner;
    private RadioButton impsRadio;
    private RadioButton neftRadio;
    private TextView recipientNameText;
    private TextView recipientAccountText;
    /**
     * Reference returned with a delete-beneficiary callback; the OTP submit and the beneficiary
     * resend handlers send it back to the service while otpMode is 2.
     */
    private String beneficiaryRefNo;
    KSDBasePage ksdBasePage;
    ArrayList<StateItem> stateList;
    /**
     * Animation type passed to the adapter on each pull-to-refresh; it walks 1, 2, 3, 4, 5 and
     * then starts again at 1.
     */
    private int animationType = 0;
    /**
     * While true, onCreateOptionsMenu hides every menu item, so recipients cannot be added before
     * a sender has been loaded; the lookup handler clears it.
     */
    private boolean hideMenu = true;
    /**
     * CPIN value of the loaded sender; "0" makes the lookup open the customer OTP dialog, and the
     * value is passed to the add-recipient screen as the "cpin" extra.
     */
    private String customerPin = "";
    /**
     * Location values are kept as strings and start empty; they are filled from a last known
     * reading or a tracker update, and an empty value is sent as-is in requests.
     */
    private String longitude = "";
    private String latitude = "";
    private String accuracy = "";
    /**
     * Selects what the shared OTP dialog submits and resends: 1 means customer OTP, 2 means
     * delete-beneficiary OTP, 0 means no OTP flow is open. Any value other than 1 is handled as
     * the beneficiary path.
     */
    int otpMode = 0;

    private Criteria criteria;
    private LocationTracker locationHelper;
    private String bestProvider;
    private PermissionRequest permissionDialog;
    private Location lastLocation;
    private LocationManager locationManager;
    /**
     * Reassigned before each permission check; onRequestPermissionsResult and onResume both test
     * it, and onCreate assigns it before either can run.
     */
    String[] requiredPermissions;
    /**
     * Set only in the fetchLocation fallback; it lists the fine location permission alone and is
     * the list that onPermissionsGranted compares against.
     */
    String[] locationPermissions;


    /**
     * Shows a non-cancelable dialog whose only button opens this app's system settings page so the
     * user can grant the refused permissions by hand.
     */
    private void showPermissionSettingsDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage("All Permissions are required for app to work properly." +
                "" +
                " Please permit the permission through Settings screen." +
                "\n\nSelect Permissions -> Enable permission");
        // Not cancelable, so the dialog can only be left through the settings button.
        builder.setCancelable(false);
        builder.setPositiveButton("Permit Manually", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package" URI names this app, so the details settings page opens on its own
                // entry.
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                // The settings screen returns with code 100, which onActivityResult passes only to
                // super; the permissions are checked again when onResume runs.
                startActivityForResult(intent, PERMISSION_REQUEST_CODE);
            }
        });
        builder.show();
    }

    /**
     * Fills latitude, longitude and accuracy, first from the best provider's last known reading
     * and, when there is none, by starting a LocationTracker through startLocationUpdates. Nothing
     * happens unless both fine and coarse location are already granted.
     */
    private void fetchLocation() {
        if (ContextCompat.checkSelfPermission(KSDMTSend.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(KSDMTSend.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            criteria = new Criteria();
            // Coarse accuracy with no cost allowed, and enabledOnly false on the next line, so the
            // chosen provider may be one that is switched off; its last known reading can then be
            // null and the tracker path is taken.
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            bestProvider = locationManager.getBestProvider(criteria, false);
            lastLocation = locationManager.getLastKnownLocation(bestProvider);

            if (lastLocation != null) {
                // Concatenation with "" turns the doubles into strings, for example 12.97 becomes
                // "12.97"; accuracy is the float radius in metres.
                latitude = lastLocation.getLatitude() + "";
                longitude = lastLocation.getLongitude() + "";
                accuracy = lastLocation.getAccuracy() + "";
            } else {
                // No cached reading: a tracker is created and started with the fine permission
                // only, and its first update fills the three location strings.
                locationHelper = new LocationTracker(KSDMTSend.this);
                locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                startLocationUpdates(locationPermissions);
            }
        }
    }

    /**
     * Builds the recipient list view once recipients are known: picks a grid or linear layout from
     * the screen width, loads the shared beneficiaries list into a new adapter, and wires
     * pull-to-refresh to change the item animation.
     */
    private void setupRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view_recycler_view);
        RecyclerView.LayoutManager mLayoutManager;
        // Width in dp picks the layout: 1280 dp gives 3 columns, 900 dp gives 2, and a 411 dp
        // phone gets a single-column linear list.
        int screenWidth = getScreenWidthDp();
        if(screenWidth >= 1200) {
            mLayoutManager = new GridLayoutManager(this, 3);
        } else if (screenWidth >= 800){
            mLayoutManager = new GridLayoutManager(this, 2);
        } else {
            mLayoutManager = new LinearLayoutManager(this);
        }
        recyclerView.setLayoutManager(mLayoutManager);
        // A new adapter is made on each call, so any earlier adapter is replaced and the list view
        // shows only the current beneficiaries.
        recipientAdapter = new RecipientListAdapter(KSDMTSend.this);
        recyclerView.setAdapter(recipientAdapter);
        recipientAdapter.addItems(beneficiaries);
        recipientAdapter.enableAnimation();
        recipientAdapter.startAnimation();

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout_recycler_view);
        // Showing the list and hiding the "no record" text here undoes any empty state set by an
        // earlier load.
        noRecordText.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);

        swipeRefreshLayout.setColorSchemeResources(R.color.google_blue,
                R.color.google_green,
                R.color.google_red,
                R.color.google_yellow);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A refresh fetches nothing; after 2000 ms it only switches the animation type and
                // stops the spinner.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Cycle through the adapter animation types
                        if (animationType > 4)
                            animationType = 0;

                        // Pre-increment after the reset: starting from 0 the types are 1, 2, 3, 4,
                        // 5; at 5 the check resets to 0 and the next value is 1 again.
                        recipientAdapter.setAnimationType(++animationType);
                        // Stopping swipe refresh
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
    }

    @Override
    public void onDeleteResponse(String refNo, int success, String message, ArrayList<Beneficiary> beneficiaryArrayList) {
        try {
            // Stored before branching, so the OTP submit and resend handlers can send this
            // reference back.
            beneficiaryRefNo = refNo;
            if (success == 1) {
                // otpMode 2 routes the OTP dialog's submit to the delete-OTP call and its resend
                // to the delete-OTP resend.
                otpMode = 2;
                beneficiaryOtpEdit.setText(message);
                BottomDialog.Builder builder = new BottomDialog.Builder(KSDMTSend.this);
                builder.setTitle("Delete Beneficiary OTP");
                builder.setIcon(AppConfig.getAppIcon());
                builder.setCancelable(false);
                builder.setCustomView(detach(otpView));
                otpDialog = builder.build();
                otpDialog.show();
            } else {
                otpMode = 0;
                ksdBasePage.showSuccessDialog(KSDMTSend.this, "Beneficiary Deleted Successfully");
                if (beneficiaryArrayList != null && beneficiaryArrayList.size() > 0) {
                    // Cleared and refilled in place so the adapter and the position-based
                    // onSendClick keep working on the same list object.
                    beneficiaries.clear();
                    beneficiaries.addAll(beneficiaryArrayList);
                    recipientAdapter.clearItems();
                    recipientAdapter.addItems(beneficiaries);
                } else {
                    // A null or empty returned list switches the screen to its empty state.
                    noRecordText.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onSendClick(int position) {
        if (sessionPrefs.getInt(SessionPrefs.NEFT, 0) == 0 && sessionPrefs.getInt(SessionPrefs.IMPS, 0) == 0) {
            impsRadio.setChecked(false);
            neftRadio.setChecked(false);
            ksdBasePage.showErrorDialog(KSDMTSend.this, "Temporary Services Not Available");
            return;
        }
        // Each radio is shown only when its flag is nonzero, so a sender with IMPS 0 and NEFT 1
        // sees only the NEFT choice, and the check below preselects it.
        if (sessionPrefs.getInt(SessionPrefs.IMPS, 0) == 0) {
            impsRadio.setVisibility(View.GONE);
        } else {
            impsRadio.setVisibility(View.VISIBLE);
        }
        if (sessionPrefs.getInt(SessionPrefs.NEFT, 0) == 0) {
            neftRadio.setVisibility(View.GONE);
        } else {
            neftRadio.setVisibility(View.VISIBLE);
        }
        // IMPS is preselected unless only NEFT is available
        if (sessionPrefs.getInt(SessionPrefs.NEFT, 0) == 0 || sessionPrefs.getInt(SessionPrefs.IMPS, 0) != 0) {
            impsRadio.setChecked(true);
        } else {
            neftRadio.setChecked(true);
        }
        // The position is used as an index into beneficiaries, so the adapter rows must be in the
        // same order as this list.
        selectedBeneficiary = beneficiaries.get(position);
        recipientNameText.setText(selectedBeneficiary.getRecipientName() + " - " + selectedBeneficiary.getRecipientMobile());
        recipientAccountText.setText(selectedBeneficiary.getBankName() + " - " + selectedBeneficiary.getAccountNo());
        BottomDialog.Builder builder = new BottomDialog.Builder(KSDMTSend.this);
        builder.setTitle(getResources().getString(R.string.ntd_send_money));
        builder.setIcon(AppConfig.getAppIcon());
        builder.setCancelable(false);
        // The same inflated sendDetailView is passed through detach each time, so the amount, PIN
        // and radio fields keep their values between openings unless they are cleared.
        builder.setCustomView(detach(sendDetailView));
        sendMoneyDialog = builder.build();
        sendMoneyDialog.show();
    }

    @Override
    public void onVerifyResponse(ArrayList<Beneficiary> beneficiaryArrayList) {
        ksdBasePage.showSuccessDialog(KSDMTSend.this, "Verify Beneficiary Successfully");
        if (beneficiaries != null && beneficiaries.size() > 0) {
            beneficiaries.clear();
            beneficiaries.addAll(beneficiaryArrayList);
            recipientAdapter.clearItems();
            recipientAdapter.addItems(beneficiaries);
        } else {
            noRecordText.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the sender by mobile number and drives the login flow from the STCODE of the reply:
     * 0 loads the sender and recipients, 3 asks for a customer OTP, 2 offers registration, and any
     * other code shows the service message. Recipients parsed here are appended to beneficiaries,
     * so callers that reload the sender clear it first.
     */
    final void fetchCustomer(String mobile) {
        // The current location strings are sent as they are, so a lookup made before any reading
        // arrives sends empty values.
        String XMLTAGS = XmlRequestBuilder.buildCmLocationRequest("KGC", mobile, longitude, latitude);
        String requestPacket = basePage.buildSoapEnvelope(XMLTAGS, "KSD_CustomerLogin");

        ANRequest.PostRequestBuilder request = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
        request.setContentType("application/soap+xml");
        request.addByteBody(requestPacket.getBytes());
        request.setTag("KSD_CustomerLogin");
        request.setPriority(Priority.HIGH);
        request.build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                // A nonzero error code means the server answered, so its code and body are logged
                // as well; with 0 only the detail is available.
                if (anError.getErrorCode() != 0) {
                    Log.d(tag, "onError errorCode : " + anError.getErrorCode());
                    Log.d(tag, "onError errorBody : " + anError.getErrorBody());
                    Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                } else {
                    Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                }
                submitButton.loadingFailed();
                ksdBasePage.showErrorDialog(KSDMTSend.this, getResources().getString(R.string.common_error));
                // Back to step 0 so the next press of the submit button repeats the lookup.
                loginStep = 0;
            }

            @Override
            public void onResponse(String response) {
                // An empty reply takes no branch, so the button keeps its loading state and
                // loginStep is unchanged.
                if (!response.isEmpty()) {
                    try {

                        // The reply is a SOAP envelope holding JSON text; keeping everything from
                        // the first '{' to the last '}' leaves just the object, for example
                        // "<r>{\"MRRESP\":{...}}</r>" becomes "{\"MRRESP\":{...}}". With no braces
                        // the substring throws and the catch below reports the common error.
                        response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                        JSONObject jsonObj;
                        jsonObj = new JSONObject(response);
                        Log.d(tag, "" + jsonObj);
                        JSONObject jsonObject = jsonObj.getJSONObject("MRRESP");
                        int success = jsonObject.getInt("STCODE");
                        // STCODE 0 means the sender exists: the button shows success, step 1 is
                        // set and the sender details are loaded.
                        if (success == 0) {
                            submitButton.loadingSuccessful();
                            // After 2000 ms the button goes back to its idle look so it can be
                            // pressed again.
                            submitButton.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    submitButton.reset();
                                }
                            }, 2000);
                            loginStep = 1;
                            View view = KSDMTSend.this.getCurrentFocus();
                            if (view != null) {
                                // Hides the soft keyboard left open from typing the mobile number.
                                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                            //set header
                            JSONObject customerDetail = jsonObject.getJSONObject("STMSG");
                            // The saved IMPS, NEFT and LOCATION flags are what onSendClick, the
                            // send button and performTransaction read later through sessionPrefs.
                            sessionPrefs.saveCustomer(customerDetail.getInt("CNO"), customerDetail.getString("CMNO"), customerDetail.getString("CNM"), customerDetail.getString("LIMIT"), customerDetail.getString("RVC"), customerDetail.getInt("IMPS"), customerDetail.getInt("NEFT"), customerDetail.getInt("LOCATION"));
                            senderNameText.setText(customerDetail.getString("CNM"));
                            senderMobileText.setText(customerDetail.getString("CMNO"));
                            senderLimitText.setText(customerDetail.getString("LIMIT"));
                            customerPinText.setText(customerDetail.getString("CPIN"));
                            customerPin = customerDetail.getString("CPIN");
                            // A CPIN of "0" opens the OTP dialog in customer mode and asks the
                            // service to send that OTP at once.
                            if (customerPin.equals("0")) {
                                otpMode = 1;
                                BottomDialog.Builder builder = new BottomDialog.Builder(KSDMTSend.this);
                                builder.setTitle("Add Customer OTP");
                                builder.setIcon(AppConfig.getAppIcon());
                                builder.setCancelable(false);
                                builder.setCustomView(detach(otpView));
                                otpDialog = builder.build();
                                otpDialog.show();

                                String resendTags = XmlRequestBuilder.buildLocationRequest("KRCO", senderMobileEdit.getText().toString());
                                String resendPacket = basePage.buildSoapEnvelope(resendTags, "KSD_ResendCOTP");
                                sendOtpRequest(resendPacket, "KSD_ResendCOTP");
                            }
                            // RECP can be a JSON array for several recipients or a single object
                            // for one, so both shapes are parsed into the same Beneficiary fields;
                            // a missing key throws and ends in the catch below.
                            if (customerDetail.has("RECP")) {
                                Object beneData = customerDetail.get("RECP");
                                if (beneData instanceof JSONArray) {
                                    JSONArray benificiary = customerDetail.getJSONArray("RECP");
                                    for (int i = 0; i < benificiary.length(); i++) {
                                        JSONObject beneDetail = benificiary.getJSONObject(i);
                                        Beneficiary beneficiary = new Beneficiary();
                                        beneficiary.setRecipientNo(beneDetail.getString("RNO"));
                                        beneficiary.setRecipientId(beneDetail.getString("RID"));
                                        beneficiary.setRecipientName(beneDetail.getString("RNM"));
                                        beneficiary.setRecipientMobile(beneDetail.getString("RMNO"));
                                        beneficiary.setBankName(beneDetail.getString("RBNM"));
                                        beneficiary.setIfsc(beneDetail.getString("RIFSC"));
                                        beneficiary.setAccountNo(beneDetail.getString("RACNO"));
                                        beneficiary.setAccountStatus(beneDetail.getInt("ASTATUS"));
                                        beneficiaries.add(beneficiary);
                                    }
                                } else if (beneData instanceof JSONObject) {
                                    JSONObject beneDetail = customerDetail.getJSONObject("RECP");
                                    Beneficiary beneficiary = new Beneficiary();
                                    beneficiary.setRecipientNo(beneDetail.getString("RNO"));
                                    beneficiary.setRecipientId(beneDetail.getString("RID"));
                                    beneficiary.setRecipientName(beneDetail.getString("RNM"));
                                    beneficiary.setRecipientMobile(beneDetail.getString("RMNO"));
                                    beneficiary.setBankName(beneDetail.getString("RBNM"));
                                    beneficiary.setIfsc(beneDetail.getString("RIFSC"));
                                    beneficiary.setAccountNo(beneDetail.getString("RACNO"));
                                    beneficiary.setAccountStatus(beneDetail.getInt("ASTATUS"));
                                    beneficiaries.add(beneficiary);
                                }
                                // Recipients found: the list view is built; otherwise the
                                // empty-state text replaces it. A reply without RECP skips this
                                // block and leaves the list views as they were.
                                if (beneficiaries != null && beneficiaries.size() > 0) {
                                    setupRecyclerView();
                                } else {
                                    noRecordText.setVisibility(View.VISIBLE);
                                    swipeRefreshLayout.setVisibility(View.GONE);
                                }
                            }
                            // Lets the add-beneficiary menu item appear; invalidateOptionsMenu
                            // makes onCreateOptionsMenu run again with hideMenu false.
                            hideMenu = false;
                            invalidateOptionsMenu();

                            // The mobile input section is swapped for the sender detail section.
                            senderInputLayout.setVisibility(View.GONE);
                            senderDetailLayout.setVisibility(View.VISIBLE);

                            // When the LOCATION flag is 1 the location permissions are asked for,
                            // or the location is read straight away if they are already granted.
                            if (sessionPrefs.getInt(SessionPrefs.LOCATION, 0) == 1) {
                                requiredPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                                if (!BasePage.hasPermissions(KSDMTSend.this, requiredPermissions)) {
                                    ActivityCompat.requestPermissions(KSDMTSend.this, requiredPermissions, 1);
                                } else {
                                    fetchLocation();
                                }
                            }
                        }else if (success == 3) {
                            // STCODE 3: the OTP input and resend link appear, step 2 is set so the
                            // next submit press sends the OTP, and a customer OTP is requested at
                            // once.
                            senderOtpEdit.setVisibility(View.VISIBLE);
                            resendOtpText.setVisibility(View.VISIBLE);
                            loginStep = 2;
                            ksdBasePage.showErrorDialog(KSDMTSend.this, jsonObject.getString("STMSG"));
                            String resendTags = XmlRequestBuilder.buildLocationRequest("KRCO", senderMobileEdit.getText().toString());
                            String resendPacket = basePage.buildSoapEnvelope(resendTags, "KSD_ResendCOTP");
                            sendOtpRequest(resendPacket, "KSD_ResendCOTP");
                            submitButton.loadingFailed();

                        }  else if (success == 2) {
                            // STCODE 2: the sender is not registered. Pressing OK on the error
                            // dialog opens the registration sheet with the looked-up mobile number
                            // already filled in.
                            submitButton.loadingFailed();
                            AwesomeErrorDialog sd = new AwesomeErrorDialog(KSDMTSend.this);
                            sd.setTitle(AppConfig.getAppName());
                            sd.setMessage(jsonObject.getString("STMSG"));
                            sd.setColoredCircle(R.color.dialogErrorBackgroundColor);
                            sd.setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white);
                            sd.setCancelable(true);
                            sd.setButtonText(getString(R.string.dialog_ok_button));
                            sd.setButtonBackgroundColor(R.color.dialogErrorBackgroundColor);
                            sd.setButtonText(getString(R.string.dialog_ok_button));
                            sd.setErrorButtonClick(new Closure() {

                                @Override
                                public void exec() {
                                    // The mobile parameter of fetchCustomer is captured here, so
                                    // the number filled in is the one that was looked up.
                                    regMobileEdit.setText(mobile);
                                    BottomDialog.Builder builder = new BottomDialog.Builder(KSDMTSend.this);
                                    builder.setTitle(getResources().getString(R.string.ntd_registration));
                                    builder.setIcon(AppConfig.getAppIcon());
                                    builder.setCancelable(false);
                                    builder.setCustomView(detach(registrationView));
                                    registrationDialog = builder.build();
                                    registrationDialog.show();
                                }
                            });
                            sd.show();
                        } else {
                            // Any other code shows the service message and brings back the mobile
                            // input section.
                            submitButton.loadingFailed();
                            ksdBasePage.showErrorDialog(KSDMTSend.this, jsonObject.getString("STMSG"));
                            senderInputLayout.setVisibility(View.VISIBLE);
                            senderDetailLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        // Parsing failures, including a missing MRRESP or STCODE key, reset the
                        // flow to step 0.
                        submitButton.loadingFailed();
                        ex.printStackTrace();
                        ksdBasePage.showErrorDialog(KSDMTSend.this, getResources().getString(R.string.common_error));
                        loginStep = 0;
                    }
                }
            }
        });
    }

    /**
     * Screen width in density-independent pixels, truncated: 1080 px at density 2.625 gives 411
     * dp, and 1600 px at density 2.0 gives 800 dp, the two-column threshold.
     */
    int getScreenWidthDp() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (int)(displayMetrics.widthPixels / displayMetrics.density);
    }

    /**
     * Sends the transfer of amount to selectedBeneficiary in the given mode (1 IMPS, 2 NEFT as set
     * by the send button). On STCODE 0 it closes the send sheet, stores the returned balance,
     * discount and outstanding in UserSession, updates the sender limit and clears the form.
     */
    final void performTransaction(String amount, int modeSelect) {
        try {
            if (sessionPrefs.getInt(SessionPrefs.LOCATION, 0) == 1) {
                // When location is required, the request is refused only if all three location
                // values are still empty.
                if (longitude.isEmpty() && latitude.isEmpty() && accuracy.isEmpty()) {
                    ksdBasePage.showErrorDialog(KSDMTSend.this, "Location detail not found");
                    return;
                }
            }
            BasePage.showProgress(KSDMTSend.this);

            // The saved CUSTOMER_ID is sent as the token that identifies the sender.
            String token = sessionPrefs.getString(SessionPrefs.CUSTOMER_ID, "");
            String XMLTAGS = XmlRequestBuilder.buildFundRequest("KTR", amount, modeSelect, token, selectedBeneficiary.getRecipientNo(), longitude, latitude, accuracy);
            String requestPacket = basePage.buildSoapEnvelope(XMLTAGS, "KSD_TransactionRequest");

            // Only this request gets a client with 3-minute connect, read and write timeouts; the
            // other requests use the library's default client.
            OkHttpClient.Builder okHttpBuilder = new OkHttpClient().newBuilder();
            okHttpBuilder.connectTimeout(3L, TimeUnit.MINUTES);
            okHttpBuilder.readTimeout(3L, TimeUnit.MINUTES);
            okHttpBuilder.writeTimeout(3L, TimeUnit.MINUTES);

            // setting timeout
            OkHttpClient okHttpclient = okHttpBuilder.build();

            ANRequest.PostRequestBuilder request = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
            request.setContentType("application/soap+xml");
            request.addByteBody(requestPacket.getBytes());
            request.setTag("KSD_TransactionRequest");
            request.setPriority(Priority.HIGH);
            request.setOkHttpClient(okHttpclient);
            request.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError anError) {
                    if (anError.getErrorCode() != 0) {
                        Log.d(tag, "onError errorCode : " + anError.getErrorCode());
                        Log.d(tag, "onError errorBody : " + anError.getErrorBody());
                        Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                    } else {
                        Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                    }
                    BasePage.dismissProgress();
                    ksdBasePage.showErrorDialog(KSDMTSend.this, getResources().getString(R.string.common_error));
                }

                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty()) {
                        try {
                            response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject jsonObj;
                            jsonObj = new JSONObject(response);
                            Log.d(tag, "" + jsonObj);
                            JSONObject jsonObject = jsonObj.getJSONObject("MRRESP");
                            int success = jsonObject.getInt("STCODE");
                            // The progress dialog is closed once the reply is parsed, before
                            // either branch; a parse error closes it in the catch instead.
                            BasePage.dismissProgress();
                            if (success == 0) {
                                sendMoneyDialog.dismiss();
                                ksdBasePage.showSuccessDialog(KSDMTSend.this, jsonObject.getString("STMSG"));
                                UserSession.setBalance(jsonObject.getString("BALANCE"));
                                UserSession.setDiscount(jsonObject.getString("DISCOUNT"));
                                UserSession.setOutstanding(jsonObject.getString("OS"));
                                senderLimitText.setText(jsonObject.getString("LIMIT"));
                                recipientNameText.setText("");
                                recipientAccountText.setText("");
                                // IMPS is checked again so the next opening of the sheet starts
                                // from the default mode.
                                impsRadio.setChecked(true);
                                amountEdit.setText("");
                                smsPinEdit.setText("");
                                // Sends the balance update so other screens can show the new
                                // UserSession balance.
                                BasePage.sendBalanceUpdate(KSDMTSend.this);
                            } else {
                                ksdBasePage.showErrorDialog(KSDMTSend.this, jsonObject.getString("STMSG"));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            BasePage.dismissProgress();
                            ksdBasePage.showErrorDialog(KSDMTSend.this, getResources().getString(R.string.common_error));
                        }
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            BasePage.dismissProgress();
            ksdBasePage.showErrorDialog(KSDMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Asks the service for the charge on the given amount and mode for the selected recipient,
     * with empty location fields. The progress dialog opened here is closed only on an exception
     * in this method; the reply is handled by ChargeCallback, which is given this activity, the
     * mode and the amount.
     */
    private void fetchTransactionCharge(String amount, int modeSelect) {
        try {
            BasePage.showProgress(KSDMTSend.this);

            String token = sessionPrefs.getString(SessionPrefs.CUSTOMER_ID, "");
            String XMLTAGS = XmlRequestBuilder.buildFundRequest("KGTC", amount, modeSelect, token, selectedBeneficiary.getRecipientNo(), "", "", "");
            String requestPacket = basePage.buildSoapEnvelope(XMLTAGS, "KSD_GetTransactionCharge");

            ANRequest.PostRequestBuilder request = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
            request.setContentType("application/soap+xml");
            request.addByteBody(requestPacket.getBytes());
            request.setTag("KSD_GetTransactionCharge");
            request.setPriority(Priority.HIGH);
            request.build().getAsString(new ChargeCallback(KSDMTSend.this, modeSelect, amount));
        } catch (Exception ex) {
            BasePage.dismissProgress();
            ex.printStackTrace();
        }
    }

    /**
     * Posts an OTP send or resend request whose body is already a full SOAP envelope, despite the
     * parameter name; apiName is used only as the request tag. On STCODE 0 it enables the customer
     * resend link and disables the beneficiary resend link.
     */
    private void sendOtpRequest(String XMLTAGS, final String apiName) {
        try {
            ANRequest.PostRequestBuilder request = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
            request.setContentType("application/soap+xml");
            request.addByteBody(XMLTAGS.getBytes());
            request.setTag(apiName);
            request.setPriority(Priority.HIGH);
            request.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError anError) {
                    if (anError.getErrorCode() != 0) {
                        Log.d(tag, "onError errorCode : " + anError.getErrorCode());
                        Log.d(tag, "onError errorBody : " + anError.getErrorBody());
                        Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                    } else {
                        Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                    }
                    // The progress dialog is closed even for the customer resend paths, which do
                    // not open one.
                    BasePage.dismissProgress();
                    ksdBasePage.showErrorDialog(KSDMTSend.this, getResources().getString(R.string.common_error));
                }

                @Override
                public void onResponse(String response) {
                    Log.d(tag, response);
                    if (!response.isEmpty()) {
                        try {

                            BasePage.dismissProgress();

                            response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject jsonObj;
                            jsonObj = new JSONObject(response);
                            Log.d(tag, "" + jsonObj);
                            JSONObject jsonObject = jsonObj.getJSONObject("MRRESP");
                            int success = jsonObject.getInt("STCODE");

                            if (success == 0) {
                                if (resendBeneficiaryOtpText != null)
                                    resendBeneficiaryOtpText.setEnabled(false);
                                resendOtpText.setEnabled(true);
                            }
                            // The customer OTP field is always overwritten: with the OTP value
                            // when the reply has one, otherwise with an empty string.
                            senderOtpEdit.setText(jsonObject.has("OTP") ? jsonObject.getString("OTP") : "");
                            // The service message is shown as a toast whatever the STCODE.
                            Toast.makeText(KSDMTSend.this, jsonObject.getString("STMSG"), Toast.LENGTH_LONG).show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            BasePage.dismissProgress();
                            ksdBasePage.showErrorDialog(KSDMTSend.this, getResources().getString(R.string.common_error));
                        }
                    }
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
            BasePage.dismissProgress();
            ksdBasePage.showErrorDialog(KSDMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == AppConstants.ADD_RECIPIENT_REQUEST) {
            if (resultCode == RESULT_OK) {
                beneficiaries.clear();
                fetchCustomer(senderMobileEdit.getText().toString());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksd_mt_sendmoney);

        submitButton = (LoadingButton) findViewById(R.id.btnSubmit);
        senderMobileEdit = (EditText) findViewById(R.id.senderMob);
        senderInputLayout = (LinearLayout) findViewById(R.id.senderInputLayout);
        senderDetailLayout = (LinearLayout) findViewById(R.id.senderDetailLayout);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout_recycler_view);
        senderNameText = (TextView) findViewById(R.id.sender_name);
        senderMobileText = (TextView) findViewById(R.id.sender_mobile);
        senderLimitText = (TextView) findViewById(R.id.sender_limit);
        customerPinText = (TextView) findViewById(R.id.Cut_Pin);
        noRecordText = (TextView) findViewById(R.id.nofound);
        senderOtpEdit = (EditText) findViewById(R.id.senderOTP);
        resendOtpText = (TextView) findViewById(R.id.resendOTPTxt);

        // Location permissions are requested on start, or the location is read at once when they
        // are already granted and no value is held yet.
        requiredPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

        if (!BasePage.hasPermissions(KSDMTSend.this, requiredPermissions)) {
            ActivityCompat.requestPermissions(KSDMTSend.this, requiredPermissions, 1);
        } else {
            if (longitude.equals("") || latitude.equals(""))
                fetchLocation();
        }

        // These helpers are created before any click listener can run, and every handler below
        // relies on them being non-null.
        basePage = new BasePage();
        sessionPrefs = new SessionPrefs(this);
        beneficiaries = new ArrayList<>();
        ksdBasePage = new KSDBasePage();
        stateList = new ArrayList<>();
        // States are read from the local database table and used for the registration sheet's
        // spinner.
        stateList = basePage.getStateList(KSDMTSend.this, DatabaseHelper.STATE_TABLE);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobileNo = senderMobileEdit.getText().toString();
                // An empty mobile number is refused before the button starts loading.
                if (mobileNo.isEmpty() || mobileNo.equals("")) {
                    ksdBasePage.showErrorDialog(KSDMTSend.this, "Kindly Provide Sender Mobile No.");
                    return;
                }
                submitButton.startLoading();

                // Step 0 sends the lookup; step 2 submits the customer OTP typed in the main
                // screen; any other step sends nothing after the loading animation starts.
                if (loginStep == 0) {
                    fetchCustomer(mobileNo);
                } else if (loginStep == 2) {
                    // An empty OTP stops here and returns the button to its failed state.
                    if (senderOtpEdit.getText().toString().length() == 0) {
                        ksdBasePage.showErrorDialog(KSDMTSend.this, "Kindly Provide OTP");
                        submitButton.loadingFailed();
                        return;
                    }

                    String XMLTAGS = XmlRequestBuilder.buildCmOtpRequest("KVC", senderMobileEdit.getText().toString(), senderOtpEdit.getText().toString());
                    String requestPacket = basePage.buildSoapEnvelope(XMLTAGS, "KSD_SubmitCustOTP");

                    ANRequest.PostRequestBuilder request = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
                    request.setContentType("application/soap+xml");
                    request.addByteBody(requestPacket.getBytes());
                    request.setTag("KSD_SubmitCustOTP");
                    request.setPriority(Priority.HIGH);
                    request.build().getAsString(new StringRequestListener() {
                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d(tag, "onError errorCode : " + anError.getErrorCode());
                                Log.d(tag, "onError errorBody : " + anError.getErrorBody());
                                Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.dismissProgress();
                            submitButton.loadingFailed();
                            ksdBasePage.showErrorDialog(KSDMTSend.this, getResources().getString(R.string.common_error));
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.d(tag, response);
                            if (!response.isEmpty()) {
                                try {

                                    BasePage.dismissProgress();
                                    // The button shows success for any non-empty reply; the STCODE
                                    // below decides between the success message and the error
                                    // message.
                                    submitButton.loadingSuccessful();
                                    submitButton.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            submitButton.reset();
                                        }
                                    }, 2000);

                                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jsonObj;
                                    jsonObj = new JSONObject(response);
                                    JSONObject jsonObject = jsonObj.getJSONObject("MRRESP");
                                    int success = jsonObject.getInt("STCODE");

                                    if (success == 0) {
                                        ksdBasePage.showSuccessDialog(KSDMTSend.this, jsonObject.getString("STMSG"));
                                        senderOtpEdit.setVisibility(View.GONE);
                                        resendOtpText.setVisibility(View.GONE);
                                        // A correct OTP hides the OTP input and resend link and
                                        // repeats the lookup, which now returns STCODE 0.
                                        fetchCustomer(senderMobileEdit.getText().toString());
                                    } else {
                                        ksdBasePage.showErrorDialog(KSDMTSend.this, jsonObject.getString("STMSG"));
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    ksdBasePage.showErrorDialog(KSDMTSend.this, getResources().getString(R.string.common_error));
                                    BasePage.dismissProgress();
                                }
                            }
                        }
                    });

                }

            }
        });

        // Resends the customer OTP for the mobile number currently typed.
        resendOtpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String XMLTAGS = XmlRequestBuilder.buildLocationRequest("KRCO", senderMobileEdit.getText().toString());
                String requestPacket = basePage.buildSoapEnvelope(XMLTAGS, "KSD_ResendCOTP");
                sendOtpRequest(requestPacket, "KSD_ResendCOTP");
            }
        });

        try {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent so it can be attached to each new send-money dialog.
            sendDetailView = layoutInflater.inflate(R.layout.ksd_send_detail_custom_view, null);

            Button cancel = (Button) sendDetailView.findViewById(R.id.bottomDialog_cancel);
            Button send = (Button) sendDetailView.findViewById(R.id.bottomDialog_send);
            amountEdit = (EditText) sendDetailView.findViewById(R.id.send_amount);
            smsPinEdit = (EditText) sendDetailView.findViewById(R.id.smsPin);

            neftRadio = (RadioButton) sendDetailView.findViewById(R.id.radioNEFT);
            impsRadio = (RadioButton) sendDetailView.findViewById(R.id.radioIMPS);

            recipientNameText = (TextView) sendDetailView.findViewById(R.id.summary_recepient_name);
            recipientAccountText = (TextView) sendDetailView.findViewById(R.id.summary_recepient_acno);

            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The send button repeats the service check because the flags may have changed
                    // since the sheet was opened.
                    if (sessionPrefs.getInt(SessionPrefs.NEFT, 0) == 0 && sessionPrefs.getInt(SessionPrefs.IMPS, 0) == 0) {
                        ksdBasePage.showErrorDialog(KSDMTSend.this, "Temporary Services Not Available");
                        return;
                    }
                    String amount, smsPin;
                    amount = amountEdit.getText().toString();
                    smsPin = smsPinEdit.getText().toString();

                    if (amount.length() <= 0) {
                        ksdBasePage.showErrorDialog(KSDMTSend.this, "Kindly Enter Amount");
                        return;
                    }

                    // The SMS PIN is compared with the one held in UserSession before any request
                    // is made, so a wrong PIN never reaches the service.
                    if (!smsPin.equals(UserSession.getSmsPassword())) {
                        ksdBasePage.showErrorDialog(KSDMTSend.this, "Kindly Check SMS Pin");
                        return;
                    }

                    // Mode 1 when IMPS is checked, otherwise 2.
                    int modeSelect = 0;
                    if (impsRadio.isChecked())
                        modeSelect = 1;
                    else
                        modeSelect = 2;


                    // When location is required the permission request or location read starts
                    // here, but it runs asynchronously, so the charge request below is sent
                    // without waiting for it.
                    if (sessionPrefs.getInt(SessionPrefs.LOCATION, 0) == 1) {
                        requiredPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

                        if (!BasePage.hasPermissions(KSDMTSend.this, requiredPermissions)) {
                            ActivityCompat.requestPermissions(KSDMTSend.this, requiredPermissions, 1);
                        } else {
                            if (longitude.equals("") || latitude.equals(""))
                                fetchLocation();
                        }
                    }
                    fetchTransactionCharge(amount, modeSelect);
                }
            });

            // Cancel clears the selected recipient and every field of the shared sheet, then
            // closes it.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedBeneficiary = null;
                    amountEdit.setText("");
                    smsPinEdit.setText("");
                    recipientNameText.setText("");
                    recipientAccountText.setText("");
                    impsRadio.setChecked(true);
                    sendMoneyDialog.dismiss();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            ksdBasePage.showErrorDialog(KSDMTSend.this, getResources().getString(R.string.common_error));
        }

        try {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated once; the registration dialog built in the STCODE 2 branch of fetchCustomer
            // reuses this view.
            registrationView = layoutInflater.inflate(R.layout.ksd_registration_custom_layout, null);

            Button cancel = (Button) registrationView.findViewById(R.id.bottomDialog_cancel);
            Button register = (Button) registrationView.findViewById(R.id.bottomDialog_register);
            regMobileEdit = (EditText) registrationView.findViewById(R.id.SenderMob);
            firstNameEdit = (EditText) registrationView.findViewById(R.id.SenderFName);
            lastNameEdit = (EditText) registrationView.findViewById(R.id.SenderLName);
            address1Edit = (EditText) registrationView.findViewById(R.id.SenderAddr1);
            address2Edit = (EditText) registrationView.findViewById(R.id.SenderAddr2);
            address3Edit = (EditText) registrationView.findViewById(R.id.SenderAddr3);
            pincodeEdit = (EditText) registrationView.findViewById(R.id.SenderPincode);
            cityEdit = (EditText) registrationView.findViewById(R.id.SenderCity);
            stateSpinner = (Spinner) registrationView.findViewById(R.id.senderState);

            // The spinner lists the states from the local table; notifyDataSetChanged is called
            // before the adapter is attached.
            ArrayAdapter<StateItem> adapter = new StateListAdapter(KSDMTSend.this, R.layout.listview_raw, stateList);
            adapter.notifyDataSetChanged();
            stateSpinner.setAdapter(adapter);

            // Selects the first state whose id equals the session's state id and copies its name
            // into the third address field; with no match the spinner stays at its first entry.
            boolean spinnerSelection = false;
            for (int i = 0; i < stateList.size(); i++) {
                if (stateList.get(i).getStateId() == UserSession.getStateId()) {
                    address3Edit.setText(stateList.get(i).getStateName());
                    stateSpinner.setSelection(i);
                    spinnerSelection = true;
                }
                if (spinnerSelection)
                    break;
            }


            // Both address lines and the city field are filled from the same session address; the
            // pincode comes from the session too.
            address1Edit.setText(UserSession.getAddress());
            address2Edit.setText(UserSession.getAddress());
            cityEdit.setText(UserSession.getAddress());
            pincodeEdit.setText(UserSession.getPincode());

            // The register button's handling lives in EnrollClickListener, which is given this
            // activity.
            register.setOnClickListener(new EnrollClickListener(KSDMTSend.this));

            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cancel empties every registration field, resets the state spinner to its
                    // first entry and ends any OTP mode.
                    regMobileEdit.setText("");
                    firstNameEdit.setText("");
                    lastNameEdit.setText("");
                    address1Edit.setText("");
                    address2Edit.setText("");
                    address3Edit.setText("");
                    pincodeEdit.setText("");
                    cityEdit.setText("");
                    stateSpinner.setSelection(0);
                    registrationDialog.dismiss();
                    otpMode = 0;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();

        }

        try {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // One OTP view serves both the customer OTP (otpMode 1) and the delete-beneficiary OTP
            // (otpMode 2); the dialog title is set by whoever opens it.
            otpView = layoutInflater.inflate(R.layout.ksd_db_otp_custom_layout, null);

            Button cancel = (Button) otpView.findViewById(R.id.bottomDialog_cancel);
            Button submit = (Button) otpView.findViewById(R.id.bottomDialog_submit);
            beneficiaryOtpEdit = (EditText) otpView.findViewById(R.id.benOTP);

            resendBeneficiaryOtpText = (TextView) otpView.findViewById(R.id.resendDBOTPTxt);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    beneficiaryOtpEdit.setText("");
                    // Re-enables the beneficiary resend link, which a successful resend disables.
                    resendBeneficiaryOtpText.setEnabled(true);
                    otpDialog.dismiss();
                }
            });
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Submits the OTP typed in the sheet to the customer OTP call when otpMode is
                    // 1 and to the delete-beneficiary OTP call otherwise.
                    String otpCode;
                    otpCode = beneficiaryOtpEdit.getText().toString();
                    if (otpCode.isEmpty() || otpCode.equals("")) {
                        ksdBasePage.showErrorDialog(KSDMTSend.this, "Kindly Enter OTP");
                        return;
                    }
                    BasePage.showProgress(KSDMTSend.this);
                    String XMLTAGS = "";
                    String apiName = "";
                    if (otpMode == 1) {
                        XMLTAGS = XmlRequestBuilder.buildCmOtpRequest("KVC", senderMobileEdit.getText().toString(), otpCode);
                        apiName = "KSD_SubmitCustOTP";
                    } else {
                        // The beneficiary path sends the saved CUSTOMER_ID and the reference
                        // stored by onDeleteResponse along with the code.
                        XMLTAGS = XmlRequestBuilder.buildCmRnoOtpVerifyRequest("KSDBOTP", sessionPrefs.getString(SessionPrefs.CUSTOMER_ID, ""), beneficiaryRefNo, otpCode);
                        apiName = "KSD_SubmitDBOTP";
                    }
                    String requestPacket = basePage.buildSoapEnvelope(XMLTAGS, apiName);
                    ANRequest.PostRequestBuilder request = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
                    request.setContentType("application/soap+xml");
                    request.addByteBody(requestPacket.getBytes());
                    request.setTag(apiName);
                    request.setPriority(Priority.HIGH);
                    request.build().getAsString(new StringRequestListener() {
                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d(tag, "onError errorCode : " + anError.getErrorCode());
                                Log.d(tag, "onError errorBody : " + anError.getErrorBody());
                                Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.dismissProgress();
                            ksdBasePage.showErrorDialog(KSDMTSend.this, getResources().getString(R.string.common_error));
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.d(tag, response);
                            if (!response.isEmpty()) {
                                try {

                                    BasePage.dismissProgress();

                                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jsonObj;
                                    jsonObj = new JSONObject(response);
                                    Log.d(tag, "" + jsonObj);
                                    JSONObject jsonObject = jsonObj.getJSONObject("MRRESP");
                                    int success = jsonObject.getInt("STCODE");

                                    // STCODE 0 closes the OTP sheet; other codes keep it open and
                                    // show the service message.
                                    if (success == 0) {
                                        otpDialog.dismiss();
                                        if (otpMode == 1) {
                                            ksdBasePage.showSuccessDialog(KSDMTSend.this, jsonObject.getString("STMSG"));
                                            // Customer OTP accepted: the lookup is run again to
                                            // load the sender.
                                            fetchCustomer(senderMobileEdit.getText().toString());
                                        } else {
                                            // Delete OTP accepted: the list is rebuilt from STMSG,
                                            // which holds either an array of recipients or a
                                            // single object.
                                            beneficiaries.clear();
                                            Object beneData = jsonObject.get("STMSG");
                                            if (beneData instanceof JSONArray) {
                                                JSONArray benificiary = jsonObject.getJSONArray("STMSG");
                                                for (int i = 0; i < benificiary.length(); i++) {
                                                    JSONObject beneDetail = benificiary.getJSONObject(i);
                                                    Beneficiary beneficiary = new Beneficiary();
                                                    beneficiary.setRecipientNo(beneDetail.getString("RNO"));
                                                    beneficiary.setRecipientId(beneDetail.getString("RID"));
                                                    beneficiary.setRecipientName(beneDetail.getString("RNM"));
                                                    beneficiary.setRecipientMobile(beneDetail.getString("RMNO"));
                                                    beneficiary.setBankName(beneDetail.getString("RBNM"));
                                                    beneficiary.setIfsc(beneDetail.getString("RIFSC"));
                                                    beneficiary.setAccountNo(beneDetail.getString("RACNO"));
                                                    beneficiary.setAccountStatus(beneDetail.getInt("ASTATUS"));
                                                    beneficiaries.add(beneficiary);
                                                }
                                            } else if (beneData instanceof JSONObject) {
                                                JSONObject beneDetail = jsonObject.getJSONObject("STMSG");
                                                // A single STMSG object is treated as a recipient
                                                // only when it has an RNO key; otherwise the list
                                                // stays empty and the empty state is shown.
                                                if (beneDetail.has("RNO")) {
                                                    Beneficiary beneficiary = new Beneficiary();
                                                    beneficiary.setRecipientNo(beneDetail.getString("RNO"));
                                                    beneficiary.setRecipientId(beneDetail.getString("RID"));
                                                    beneficiary.setRecipientName(beneDetail.getString("RNM"));
                                                    beneficiary.setRecipientMobile(beneDetail.getString("RMNO"));
                                                    beneficiary.setBankName(beneDetail.getString("RBNM"));
                                                    beneficiary.setIfsc(beneDetail.getString("RIFSC"));
                                                    beneficiary.setAccountNo(beneDetail.getString("RACNO"));
                                                    beneficiary.setAccountStatus(beneDetail.getInt("ASTATUS"));
                                                    beneficiaries.add(beneficiary);
                                                }
                                            }
                                            // The OTP field is cleared so the shared view opens
                                            // empty the next time.
                                            beneficiaryOtpEdit.setText("");
                                            ksdBasePage.showSuccessDialog(KSDMTSend.this, "Beneficiary Deleted Successfully");
                                            if (beneficiaries != null && beneficiaries.size() > 0) {
                                                recipientAdapter.clearItems();
                                                recipientAdapter.addItems(beneficiaries);
                                                // The adapter is given the rebuilt list and
                                                // refreshed from position 0.
                                                recipientAdapter.refresh(0);
                                            } else {
                                                noRecordText.setVisibility(View.VISIBLE);
                                                swipeRefreshLayout.setVisibility(View.GONE);
                                            }
                                        }
                                    } else {
                                        ksdBasePage.showErrorDialog(KSDMTSend.this, jsonObject.getString("STMSG"));
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    ksdBasePage.showErrorDialog(KSDMTSend.this, getResources().getString(R.string.common_error));
                                    BasePage.dismissProgress();
                                }
                            }
                        }
                    });

                }
            });

            // Resends the OTP that matches the open dialog: the customer OTP for otpMode 1,
            // otherwise the delete-beneficiary OTP for the stored reference.
            resendBeneficiaryOtpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The progress dialog opened here is closed by sendOtpRequest's handlers.
                    BasePage.showProgress(KSDMTSend.this);

                    String XMLTAGS = "";
                    String apiName = "";
                    if (otpMode == 1) {
                        XMLTAGS = XmlRequestBuilder.buildLocationRequest("KRCO", senderMobileEdit.getText().toString());
                        apiName = "KSD_ResendCOTP";
                    } else {
                        XMLTAGS = XmlRequestBuilder.buildCmRnoRequest("KRDBO", sessionPrefs.getString(SessionPrefs.CUSTOMER_ID, ""), beneficiaryRefNo);
                        apiName = "KSD_ResendDBOTP";
                    }
                    String requestPacket = basePage.buildSoapEnvelope(XMLTAGS, apiName);
                    sendOtpRequest(requestPacket, apiName);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            BasePage.dismissProgress();
            ksdBasePage.showErrorDialog(KSDMTSend.this, getResources().getString(R.string.common_error));
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.npp_add_menu, menu);
        // Until a sender is loaded every inflated item is hidden; the menu is still inflated so
        // invalidateOptionsMenu can reveal it later.
        if (hideMenu) {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(false);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_add_beneficiary) {
            Intent recInt = new Intent(KSDMTSend.this, KSDAddRecipient.class);
            recInt.putExtra("cpin", customerPin);
            startActivityForResult(recInt, AppConstants.ADD_RECIPIENT_REQUEST);
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (BasePage.hasPermissions(KSDMTSend.this, requiredPermissions)) {
            fetchLocation();
        } else {
            showPermissionSettingsDialog();
        }
    }

    @Override
    protected void onResume() {
        if (BasePage.hasPermissions(KSDMTSend.this, requiredPermissions)) {
            fetchLocation();
        }
        super.onResume();
    }

    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> grantedPermission) {
        if (locationPermissions.length == grantedPermission.size()) {
            startLocationUpdates(locationPermissions);
        }
    }

    /**
     * Asks for the given permissions through the PermissionRequest library when any is missing;
     * the grant comes back through onPermissionsGranted, which calls this again. With the
     * permissions granted, it starts the tracker, which fills the location strings from its first
     * update and then stops.
     */
    private void startLocationUpdates(String[] locationPermission) {
        if (!BasePage.hasPermissions(KSDMTSend.this, locationPermission)) {

            // Request code 5000 and this activity as callback; the library asks for the whole
            // location permission group with the rationale text below.
            PermissionRequest.Builder ledBuilder = PermissionRequest.builder()
                    .withActivity(this)
                    .setRequestCode(5000)
                    .setCallback(KSDMTSend.this)
                    .setPermissionGroup(PermissionGroup.LOCATION);
            ledBuilder.setRationale("Permissions are required for app to work properly");
            permissionDialog = ledBuilder.build();
            permissionDialog.request();
        } else {
            // Nothing is started when the tracker reports it is not available, and the location
            // strings stay as they were.
            if (locationHelper.isAvailable()) {
                locationHelper.setMode(1);
                locationHelper.start(new LocationCallback() {
                    @Override
                    public void onError(String result) {
                    }

                    @Override
                    public void onLocationReceived(Location location) {
                        longitude = String.valueOf(location.getLongitude());
                        latitude = String.valueOf(location.getLatitude());
                        accuracy = String.valueOf(location.getAccuracy());
                        locationHelper.stop();
                    }
                });
            }
        }
    }
}
