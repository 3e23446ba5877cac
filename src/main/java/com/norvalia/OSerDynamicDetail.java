/*
 * Builds a service-specific entry form at runtime from a field list fetched from a SOAP endpoint,
 * then lets the user optionally verify a bill and finally submit a payment with the device
 * location attached. onCreate starts location permission handling, posts the field-list request,
 * and its response creates one labelled spinner per master or choice field (each filled by its own
 * follow-up request) or one text input per other field, plus an optional SMS PIN input, an
 * optional verify button and a submit button. buildSummary and both click handlers find these
 * views again through tags built from field ids, so they depend on that tag scheme and on
 * fieldList keeping the view order. Location is kept in three static strings shared by every path
 * that builds a request, and the submit path withholds payment until they are filled.
 */
package com.norvalia;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.data.AppConfig;
import com.norvalia.common.FieldInfo;
import com.norvalia.session.UserSession;
import com.norvalia.interfaces.ResponseCallback;
import com.norvalia.tasks.BillPaymentTask;
import com.crashlytics.android.Crashlytics;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import lib.location.service.tracker.LocationCallback;
import lib.location.service.tracker.LocationTracker;
import lib.permission.manager.callback.PermissionCallback;
import lib.permission.manager.model.PermissionGroup;
import lib.permission.manager.request.PermissionRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PermissionCallback so the permission library used in requestLocation can report back
 * through onPermissionsGranted; permission dialogs started with ActivityCompat report through
 * onRequestPermissionsResult instead.
 */
public class OSerDynamicDetail extends BasePage implements PermissionCallback {

    //UI Elements
    FrameLayout detailContainer;


    //Variables
    String serviceId;
    /**
     * Fine plus coarse location; onCreate, the submit handler, onResume and
     * onRequestPermissionsResult all test this same pair, and fetchLocation separately requires
     * both before reading any position.
     */
    String[] permissionList;
    /**
     * Last XML payload built by XmlRequestBuilder; every request on this screen (field list, each
     * master list, verify) overwrites it, so it only ever holds the most recent one.
     */
    String requestData;
    /**
     * A separate BasePage instance used only for helpers: wrapping payloads in a SOAP envelope,
     * turning Volley errors into messages and validating the PIN.
     */
    BasePage basePageHelper;
    /**
     * Written by buildSummary as "name:value" lines and read straight after as the confirmation
     * dialog message.
     */
    String summaryText;
    String serviceName;
    /**
     * Filled from the field-list response; its order is the order in which inputs are added,
     * summarised and encoded, and each entry's id forms the tag used to find its view again.
     */
    ArrayList<FieldInfo> fieldList;
    /**
     * Holds the raw STMSG value of the latest response only so it can be tested as JSONArray or
     * JSONObject before parsing.
     */
    public Object responseMessage;
    /**
     * Rebuilt on each submit tap that passes validation and has a location.
     */
    AlertDialog.Builder confirmDialog;
    /**
     * Static, so a position obtained once stays set across later instances of this screen while
     * the class is loaded; the three strings start empty and are written together, which lets the
     * submit handler treat them as one unit.
     */
    static String latitude = "";
    static String longitude = "";
    static String accuracy = "";
    /**
     * SOAP envelope for the outgoing request; the field-list and verify requests read this field
     * inside getBody, so it is rebuilt just before each of them is queued.
     */
    String requestBody;


    //other variables
    private PermissionRequest permissionRequest;
    /**
     * Created in fetchLocation only when no last known location exists; requestLocation calls
     * isAvailable on it, so it must be assigned before that method reaches its else branch.
     */
    private LocationTracker locationHelper;
    /**
     * Copied from the ISVBE value of the field-list response; when true a verify button is added
     * above submit.
     */
    private boolean verifyRequired = false;
    /**
     * Permissions handed to the permission library; onPermissionsGranted compares its length with
     * the granted list before asking for the location again.
     */
    String[] locationPermissions;

    /**
     * Converts density-independent pixels (dp) to raw pixels (px) based on the device's display density.
     *
     * @param dp      The value in dp (density-independent pixels) to convert.
     * @param context The context used to access the display metrics.
     * @return The equivalent value in raw pixels (px).
     */
    public static int dpToPx(float dp, Context context) {
        // applyDimension multiplies by the display density, so 40 dp at a density of 2.0 gives
        // 80.0.
        float px = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics());
        // The cast truncates toward zero: 35 dp at density 1.5 gives 52.5 and returns 52.
        return (int) px;
    }

    /**
     * Shows a non-cancelable dialog prompting the user to manually grant all required permissions.
     * <p><b>Purpose:</b></p>
     * This method is triggered when the location permissions are denied, instructing the user to grant all permissions through System Settings.
     *
     * <p><b>Flow:</b></p>
     * <ol>
     *     <li>Displays a dialog with permission instructions.</li>
     *     <li>Adds a "Permit Manually" button that redirects the user to App settings.</li>
     *     <li>If redirecting to settings, starts the settings activity with a result code.</li>
     * </ol>
     */
    private void showPermissionDialog() {
        // Method to show a permission dialog

        androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(this);
        dialog.setMessage(
                "All Permissions are required for app to work properly. Please permit the permission through Settings screen.\n\nSelect Permissions -> Enable permission"
        );
        // Back presses and outside taps do not close it, so the settings button is the only way
        // out.
        dialog.setCancelable(false);
        dialog.setPositiveButton(
                "Permit Manually",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Method called when the positive button of the dialog is clicked
                        dialog.dismiss();
                        // Builds an intent for this app's details page in system settings; the
                        // "package" scheme with getPackageName() selects this app.
                        Intent myAppSettings = new Intent();
                        myAppSettings.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        myAppSettings.setData(Uri.fromParts("package", getPackageName(), null));
                        // Result code 100 is not checked by any handler here; when the user comes
                        // back, onResume rechecks the permissions and reads the location if they
                        // were granted.
                        startActivityForResult(myAppSettings, 100);
                    }
                }
        );
        dialog.show();
    }


    /**
     * Reads the position only when both fine and coarse permissions are granted, otherwise returns
     * without changing anything. It first tries the last known location of the best matching
     * provider and falls back to LocationTracker through requestLocation when there is none.
     */
    private void fetchLocation() {
        // Method to fetch the current location
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            // Coarse accuracy plus no allowed cost steers getBestProvider toward providers that
            // need no paid data.
            criteria.setCostAllowed(false);
            //get the best provider based on the criteria
            String provider = locationManager.getBestProvider(criteria, false);
            // getBestProvider was called with enabledOnly false, so it may name a provider that is
            // switched off; getLastKnownLocation then returns null and the else branch below runs.
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                // Set latitude, longitude, and accuracy values if location is available
                latitude = "" + location.getLatitude();
                longitude = "" + location.getLongitude();
                accuracy = "" + location.getAccuracy();
            } else {
                // The tracker is created only on this path, immediately before requestLocation
                // needs it.
                locationHelper = new LocationTracker(this);
                // Only fine location is requested here; onPermissionsGranted relies on this
                // one-element array when comparing lengths.
                locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                requestLocation(locationPermissions);
            }
        }
    }

    /**
     * When the permissions are missing, the permission flow is started and its callback onPermissionsGranted() calls
     * this method again; otherwise updates are requested and stopped after the first fix.
     */
    private void requestLocation(String[] permissions) {
        // Method to request location permissions
        if (!hasPermissions(this, permissions)) {
            // Request location permissions using permission request
            PermissionRequest.Builder builder = PermissionRequest.builder().withActivity(this).setRequestCode(5000).setCallback(this).setPermissionGroup(PermissionGroup.LOCATION);
            // Text the permission library shows when it explains why the location group is needed.
            builder.setRationale("Permissions are required for app to work properly");
            permissionRequest = builder.build();
            // Request code 5000 identifies this request; on grant the library calls
            // onPermissionsGranted, which calls this method again and then reaches the tracker
            // branch.
            permissionRequest.request();
        } else {
            // Request location updates if permissions are granted
            if (locationHelper.isAvailable()) {
                // Mode value 1 is passed to the tracker as is.
                locationHelper.setMode(1);
                // The callback below keeps receiving updates until stop is called on the tracker.
                locationHelper.start(new LocationCallback() {
                    @Override
                    public void onError(String error) {
                        // Method called when an error occurs during location retrieval
                    }

                    @Override
                    public void onLocationReceived(Location location) {
                        // Method called when location is successfully retrieved
                        longitude = String.valueOf(location.getLongitude());
                        // Overwrites the shared static strings that the submit handler checks and
                        // the verify and payment requests send.
                        latitude = String.valueOf(location.getLatitude());
                        accuracy = String.valueOf(location.getAccuracy());
                        // Stopping after the first fix keeps a single reading; later movement does
                        // not update the stored position.
                        locationHelper.stop();
                    }
                });
            }
        }
    }

    /**
     * Builds full-width LinearLayout params: a height of 0 means wrap-content, any other value is
     * used as a pixel height. Inputs and labels pass 0, while the submit button passes a height
     * already converted by dpToPx.
     */
    public LayoutParams createLayoutParams(int height) {
        // Method to create layout parameters with a specific height in pixels
        LayoutParams params;
        if (height != 0) {
            dpToPx(height, this);
            // For example createLayoutParams(80) yields MATCH_PARENT by 80 pixels.
            params = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    height
            );
        } else {
            // Create layout parameters with default height if height is not specified
            params = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            );
        }
        return params;
    }

    /**
     * Rebuilds the confirmation text from what the views currently show, one "name:value" line per
     * field in fieldList order, using the tags onCreate assigned. A text field "Account" holding
     * 123 and a spinner "Area" on value A1 give "Account:123\nArea:A1".
     */
    public void buildSummary() {
        // method to build a summary of the form data
        StringBuilder form = new StringBuilder();

        // The generated form was added under detail_container, so every tag lookup starts there.
        ViewGroup layout = (ViewGroup) findViewById(R.id.detail_container);

        for (int i = 0; i < fieldList.size(); i++) {
            // Types compare case-insensitively; "master" and "choice" fields were built as
            // spinners, every other type as a text input.
            if (fieldList.get(i).getFieldType().equalsIgnoreCase("master") || fieldList.get(i).getFieldType().equalsIgnoreCase("choice")) {
                // For master or choice type fields, get the selected value from the spinner
                Spinner spinner = (Spinner) layout.findViewWithTag("spinner" + fieldList.get(i).getFieldId());

                form.append(fieldList.get(i).getFieldName());
                form.append(":");
                // The selected item comes from the spinner's own option list, where position 0 is
                // the placeholder with an empty value.
                form.append(spinner.getSelectedItem() == null ? "" : ((OptionItem) spinner.getSelectedItem()).getValue());
                // Each line ends with a newline so the lines stack in the dialog.
                form.append("\n");
            } else {
                // For other field types, get the entered text
                EditText editView = (EditText) layout.findViewWithTag("txtField" + fieldList.get(i).getFieldId());

                form.append(fieldList.get(i).getFieldName());
                form.append(":");
                form.append(editView.getText().toString());
                form.append("\n");
            }
            // Recomputed after every field so the final pass leaves the text without its trailing
            // newline; with an empty fieldList the loop never runs and summaryText keeps its
            // earlier value.
            summaryText = form.toString().substring(0, form.length() - 1);
        }

    }

    @Override
    public void onBackPressed() {
        // After the default back handling this opens OSerDynamicOpt with CLEAR_TOP, so an existing
        // instance is brought forward with the activities above it cleared, then plays a
        // left-slide transition.
        super.onBackPressed();
        Intent i = new Intent(this, OSerDynamicOpt.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oser_detail_layout);

        ActionBar actionBar = getSupportActionBar();
        // Tints the action bar with the statusBarColor resource.
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));

        /* Retrieve the intent and extract values*/
        Intent intent = getIntent();
        // The launching screen passes these extras; the id selects which fields the server returns
        // and is sent again with verify and payment.
        serviceId = intent.getStringExtra("ServiceId");
        serviceName = intent.getStringExtra("ServiceName");

        // Wrapping the service name in a font tag renders the title in white.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + serviceName + "</font>"));

        // Created before the network call so the response handler can configure it and add it
        // after all field rows.
        Button btnSubmit = new Button(this);


        permissionList = new String[] {
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
        };

        // Location setup runs alongside the field-list request; a system dialog started here
        // reports with request code 1 to onRequestPermissionsResult.
        if (!hasPermissions(this, permissionList)) {
            // Check if required permissions are granted
            ActivityCompat.requestPermissions(this, permissionList, 1);
        } else {
            // If permissions are already granted, fetch the location
            fetchLocation();
        }

        // The form built in the response is added to this container once complete.
        detailContainer = (FrameLayout) findViewById(R.id.detail_container);

        basePageHelper = new BasePage();

        // package request for fetching the various fields of the provided service
        showProgress(this);

            try {
                // Every call on this screen posts to the same service.asmx endpoint under
                // AppConfig's base URL.
                String servicUrl = AppConfig.getBaseUrl() + "service.asmx";
                // The payload is built from a fixed request code and the service id, then wrapped
                // by buildSoapEnvelope with the operation name UB_GetFieldList.
                requestData = XmlRequestBuilder.buildSidRequest("UBGFL", serviceId);
                requestBody = basePageHelper.buildSoapEnvelope(requestData, "UB_GetFieldList");
                Request<String> req = new StringRequest(Request.Method.POST, servicUrl, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("581", response);
                        // Cancels anything still queued under the same tag, so a duplicate
                        // field-list request cannot build a second form.
                        AppController.getInstance().getRequestQueue().cancelAll("ServiceField_Req");
                        try {
                            // The JSON sits inside the SOAP text, so everything from the first "{"
                            // to the last "}" is kept; a response without braces makes substring
                            // throw, which the generic catch below reports.
                            String strResponse = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject jsonObject = new JSONObject(strResponse);
                            // Everything of interest sits under MRRESP.
                            jsonObject = jsonObject.getJSONObject("MRRESP");
                            UserSession.setStatusCode(jsonObject.getString("STCODE"));
                            // STCODE "0" is success; the code is stored in UserSession before the
                            // test, so other screens can read the latest status.
                            if (UserSession.getStatusCode().equals("0")) {
                                fieldList = new ArrayList<FieldInfo>();
                                // STMSG is a JSONArray when several fields come back and a single
                                // JSONObject when there is one, so both shapes are parsed the same
                                // way.
                                responseMessage = jsonObject.get("STMSG");

                                // Check if the response is a JSONArray or JSONObject
                                if (responseMessage instanceof JSONArray) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("STMSG");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObj = jsonArray.getJSONObject(i);

                                        FieldInfo field = new FieldInfo();
                                        field.setFieldId(jsonObj.getString("FLDID"));
                                        field.setFieldName(jsonObj.getString("FLDNAME"));
                                        field.setFieldType(jsonObj.getString("FLDTYPE"));
                                        // MAXLEN later becomes the input's length filter.
                                        field.setMaxLength(jsonObj.getInt("MAXLEN"));
                                        field.setIspf(jsonObj.getInt("ISPF"));
                                        field.setIsaf(jsonObj.getInt("ISAF"));
                                        // ISMND equal to 1 makes the field mandatory for submit;
                                        // any other number leaves it optional, and a missing key
                                        // throws into the catch.
                                        if (jsonObj.getInt("ISMND") == 1)
                                            field.setMandatory(true);
                                        else
                                            field.setMandatory(false);
                                        // Add the field to the fieldList
                                        fieldList.add(field);
                                    }
                                } else {
                                    // Single-field shape: the same keys are read from one object
                                    // and give a one-entry fieldList.
                                    JSONObject jsonObj = jsonObject.getJSONObject("STMSG");

                                    FieldInfo field = new FieldInfo();
                                    field.setFieldId(jsonObj.getString("FLDID"));
                                    field.setFieldName(jsonObj.getString("FLDNAME"));
                                    field.setFieldType(jsonObj.getString("FLDTYPE"));
                                    field.setMaxLength(jsonObj.getInt("MAXLEN"));
                                    field.setIspf(jsonObj.getInt("ISPF"));
                                    field.setIsaf(jsonObj.getInt("ISAF"));
                                    if (jsonObj.getInt("ISMND") == 1)
                                        field.setMandatory(true);
                                    else
                                        field.setMandatory(false);
                                    // Add the field to the fieldList
                                    fieldList.add(field);
                                }
                                // ISVBE is read after the fields, so a missing key throws before
                                // any view is added and the user sees the generic error.
                                verifyRequired = jsonObject.getInt("ISVBE") == 1;

                                // Padding comes from a dimension resource already in pixels; it is
                                // reapplied with the same value as each row is added.
                                int dpPadding = getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);

                                // All rows go into one vertical LinearLayout, which is attached to
                                // detailContainer only after every row and button exists.
                                LinearLayout layout = new LinearLayout(OSerDynamicDetail.this);
                                layout.setOrientation(LinearLayout.VERTICAL);
                                for (int i = 0; i < fieldList.size(); i++) {
                                    if (fieldList.get(i).getFieldType().equalsIgnoreCase("master") || fieldList.get(i).getFieldType().equalsIgnoreCase("choice")) {
                                        TextView textView = new TextView(OSerDynamicDetail.this);
                                        textView.setText(fieldList.get(i).getFieldName());

                                        // Labels take full width with wrap-content height.
                                        LayoutParams txtViewParams = createLayoutParams(0);
                                        textView.setLayoutParams(txtViewParams);
                                        layout.setPadding(dpPadding, dpPadding, dpPadding, dpPadding);
                                        layout.addView(textView, txtViewParams);

                                        Spinner spinner = new Spinner(OSerDynamicDetail.this);
                                        // The tag ties this spinner to its field so buildSummary
                                        // and both click handlers can find it by id.
                                        spinner.setTag("spinner" + fieldList.get(i).getFieldId());

                                        // Each spinner has its own option list.
                                        final OptionList optionList = new OptionList();
                                        OptionItem item = new OptionItem();
                                        item.setLabel("--- Select ---");
                                        item.setValue("");
                                        // Index 0 holds the placeholder with an empty value; the
                                        // mandatory and verify checks treat position 0 as nothing
                                        // chosen.
                                        optionList.addItem(0, item);

                                        // The adapter keeps a reference to the same list
                                        // optionList fills and reads labels from it, while its own
                                        // item count starts at zero until addAll runs in the
                                        // master-list response.
                                        final OptionAdapter optionAdapter = new OptionAdapter(OSerDynamicDetail.this, R.layout.listview_raw, optionList.getItems());
                                        spinner.setAdapter(optionAdapter);

                                        // API 21 and later use the getDrawable overload that takes
                                        // a theme.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                            spinner.setBackground(getResources().getDrawable(R.drawable.white_background_border, null));
                                        else
                                            spinner.setBackground(getResources().getDrawable(R.drawable.white_background_border));
                                        // Spinner height is fixed at 35 dp converted to pixels.
                                        int dpHeight = dpToPx((float) 35, OSerDynamicDetail.this);
                                        LayoutParams spinnerParams = new LayoutParams(LayoutParams.MATCH_PARENT, dpHeight);
                                        spinner.setLayoutParams(spinnerParams);
                                        layout.setPadding(dpPadding, dpPadding, dpPadding, dpPadding);
                                        layout.addView(spinner, spinnerParams);

                                        try {
                                            requestData = XmlRequestBuilder.buildFidLedgerRequest(fieldList.get(i).getFieldId());
                                            // Each spinner's options come from a separate
                                            // UB_GetMasterList call keyed by this field's id.
                                            requestBody = basePageHelper.buildSoapEnvelope(requestData, "UB_GetMasterList");
                                            // Copied into a final local so this request's body
                                            // stays fixed while later iterations and the verify
                                            // request overwrite requestBody.
                                            final String masterRequestBody = requestBody;
                                            // One tag per field, so each master response cancels
                                            // only duplicates of its own request.
                                            final String masterTag = "master_Req" + fieldList.get(i).getFieldId();

                                            String servicUrl = AppConfig.getBaseUrl() + "service.asmx";
                                            Request<String> masterlistreq = new StringRequest(Request.Method.POST, servicUrl, new Response.Listener<String>() {
                                                @Override
                                                public void onResponse(String response) {
                                                    Log.d("581", response);
                                                    AppController.getInstance().getRequestQueue().cancelAll(masterTag);
                                                    try {
                                                        // An empty body is skipped, so addAll never runs and
                                                        // the spinner has no entries.
                                                        if ((response != null && !response.isEmpty())) {
                                                            response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                            JSONObject jsonObject = new JSONObject(response);
                                                            Log.d("jsonObject", "" + jsonObject);
                                                            jsonObject = jsonObject.getJSONObject("MRRESP");
                                                            UserSession.setStatusCode(jsonObject.getString("STCODE"));
                                                            if (UserSession.getStatusCode().equals("0")) {

                                                                responseMessage = jsonObject.get("STMSG");
                                                                if (responseMessage instanceof JSONArray) {
                                                                    JSONArray jsonArray = jsonObject.getJSONArray("STMSG");
                                                                    // Counting from 1 puts server entries after the
                                                                    // placeholder: three entries land at indexes 1, 2
                                                                    // and 3 with the placeholder still at 0. DF is the
                                                                    // shown label and VF the submitted value.
                                                                    for (int i = 1; i <= jsonArray.length(); i++) {
                                                                        JSONObject jsonObj = jsonArray.getJSONObject(i - 1);

                                                                        OptionItem items = new OptionItem();
                                                                        items.setLabel(jsonObj.getString("DF"));
                                                                        items.setValue(jsonObj.getString("VF"));
                                                                        optionList.addItem(i, items);

                                                                    }
                                                                } else if (responseMessage instanceof JSONObject) {
                                                                    JSONObject jsonObj = jsonObject.getJSONObject("STMSG");

                                                                    OptionItem items = new OptionItem();
                                                                    items.setLabel(jsonObj.getString("DF"));
                                                                    items.setValue(jsonObj.getString("VF"));
                                                                    // A single option goes directly after the
                                                                    // placeholder.
                                                                    optionList.addItem(1, items);
                                                                }
                                                                // addAll copies the whole list, placeholder
                                                                // included, into the adapter's own list, so three
                                                                // server options give a four-row spinner.
                                                                optionAdapter.addAll(optionList.getItems());
                                                                optionAdapter.notifyDataSetChanged();

                                                            } else {
                                                                // A non-zero status shows the server's STMSG as an
                                                                // error and leaves this spinner without entries.
                                                                UserSession.setStatusMessage(jsonObject.getString("STMSG"));
                                                                showAlert(OSerDynamicDetail.this, UserSession.getStatusMessage(), R.drawable.error);
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        // Parsing failures close the progress indicator and
                                                        // show the generic error with the 581 prefix.
                                                        e.printStackTrace();
                                                        Crashlytics.logException(e);
                                                        dismissProgress();
                                                        showAlert(OSerDynamicDetail.this, "581  " + getResources().getString(R.string.error_occured), R.drawable.error);
                                                    }
                                                }
                                            }, new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    // Network failures for a master list are logged to
                                                    // Crashlytics and turned into a message by
                                                    // basePageHelper.getErrorMessage.
                                                    VolleyLog.d("581", "Error: " + error.getMessage());
                                                    Crashlytics.logException(error);
                                                    dismissProgress();
                                                    showAlert(OSerDynamicDetail.this, basePageHelper.getErrorMessage(OSerDynamicDetail.this, "581", error), R.drawable.error);
                                                }
                                            }) {
                                                @Override
                                                public byte[] getBody() {
                                                    // getBytes encodes with the platform default
                                                    // charset.
                                                    return masterRequestBody.getBytes();
                                                }

                                                @Override
                                                public String getBodyContentType() {
                                                    // application/soap+xml is the SOAP 1.2 media type.
                                                    return "application/soap+xml";
                                                }
                                            };
                                            // Adding request to request queue
                                            masterlistreq.setRetryPolicy(new DefaultRetryPolicy(BasePage.timeoutMillis, 1, 1));
                                            // The retry policy set just above allows one retry at
                                            // the same timeout, since a backoff multiplier of 1
                                            // keeps it unchanged.
                                            AppController.getInstance().addToRequestQueue(masterlistreq, masterTag);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Crashlytics.logException(e);
                                            // After a failure while building a master request,
                                            // break ends the loop at this field, so later fields
                                            // get no views, but the PIN input and buttons below
                                            // are still added.
                                            showAlert(OSerDynamicDetail.this, "581  " + getResources().getString(R.string.error_occured), R.drawable.error);
                                            // Stop adding fields and continue with the buttons
                                            break;
                                        }
                                    } else {
                                        EditText editView = new EditText(OSerDynamicDetail.this);
                                        // The tag ties this input to its field for buildSummary
                                        // and both click handlers.
                                        editView.setTag("txtField" + fieldList.get(i).getFieldId());
                                        editView.setTypeface(null, Typeface.BOLD);
                                        // MAXLEN caps the characters that can be typed; a MAXLEN
                                        // of 0 lets nothing be typed.
                                        editView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(fieldList.get(i).getMaxLength())});

                                        TextInputLayout textInputLayout = new TextInputLayout(OSerDynamicDetail.this);
                                        // The hint is set on the EditText inside a
                                        // TextInputLayout, which shows it as a floating label.
                                        editView.setHint(fieldList.get(i).getFieldName());
                                        textInputLayout.setHintAnimationEnabled(true);

                                        LayoutParams adjustPassParams = createLayoutParams(0);
                                        layout.setPadding(dpPadding, dpPadding, dpPadding, dpPadding);
                                        // Only the type "Numeric" (any case) gets
                                        // TYPE_CLASS_NUMBER, which allows plain digits without
                                        // sign or decimal point.
                                        if (fieldList.get(i).getFieldType().equalsIgnoreCase("Numeric"))
                                            editView.setInputType(InputType.TYPE_CLASS_NUMBER);
                                        else
                                            editView.setInputType(InputType.TYPE_CLASS_TEXT);
                                        editView.setLayoutParams(adjustPassParams);
                                        // One params object serves both the input and its wrapper:
                                        // full width, wrap-content height.
                                        textInputLayout.setLayoutParams(adjustPassParams);
                                        textInputLayout.addView(editView, adjustPassParams);

                                        layout.addView(textInputLayout, adjustPassParams);
                                    }
                                }
                                // The PIN input exists only when the session requires a PIN; its
                                // fixed tag is read back by the submit handler.
                                if (UserSession.isPinRequired()) {
                                    EditText editSMSPin = new EditText(OSerDynamicDetail.this);
                                    editSMSPin.setTag("txtFieldSMSPin");
                                    editSMSPin.setTypeface(null, Typeface.BOLD);
                                    // The PIN length limit comes from an integer resource.
                                    editSMSPin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.smspin_length))});

                                    TextInputLayout textInputLayoutSMSPin = new TextInputLayout(OSerDynamicDetail.this);
                                    editSMSPin.setHint(getResources().getString(R.string.smspin));
                                    textInputLayoutSMSPin.setHintAnimationEnabled(true);

                                    LayoutParams adjustParams = createLayoutParams(0);
                                    layout.setPadding(dpPadding, dpPadding, dpPadding, dpPadding);
                                    // The PIN accepts digits only.
                                    editSMSPin.setInputType(InputType.TYPE_CLASS_NUMBER);
                                    editSMSPin.setLayoutParams(adjustParams);
                                    textInputLayoutSMSPin.setLayoutParams(adjustParams);
                                    textInputLayoutSMSPin.addView(editSMSPin, adjustParams);

                                    layout.addView(textInputLayoutSMSPin, adjustParams);
                                }

                                // 40 dp in pixels; it becomes the top margin of both buttons and
                                // the submit button's height.
                                int dpHeight = dpToPx((float) 40, OSerDynamicDetail.this);

                                if (verifyRequired) {
                                    Button btnVerify = new Button(OSerDynamicDetail.this);
                                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                                    // The fixed resource id lets this button be found by id.
                                    btnVerify.setId(R.id.btnVerify);
                                    btnVerify.setBackgroundResource(R.drawable.buttonshape);
                                    btnVerify.setText(R.string.btn_verify);
                                    btnVerify.setTextSize(15);
                                    dpHeight = dpToPx((float) 40, OSerDynamicDetail.this);
                                    // The top margin separates the button from the last input.
                                    params.setMargins(0, dpHeight, 0, 0);
                                    params.gravity = Gravity.CENTER;
                                    btnVerify.setGravity(Gravity.CENTER);
                                    // API 23 and later use the getColor overload that takes a
                                    // theme.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                        btnVerify.setTextColor(getResources().getColor(R.color.btn_text, null));
                                    else
                                        btnVerify.setTextColor(getResources().getColor(R.color.btn_text));
                                    btnVerify.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View arg0) {
                                            // Builds the same "id|value$" encoding as the submit
                                            // handler, but checks each field's verify flag instead
                                            // of its mandatory flag.
                                            StringBuilder form = new StringBuilder();
                                            String value;
                                            // Lookups start at the container holding the generated
                                            // form.
                                            ViewGroup layout = (ViewGroup) findViewById(R.id.detail_container);
                                            for (int i = 0; i < fieldList.size(); i++) {
                                                if (!fieldList.get(i).getFieldType().equalsIgnoreCase("master") && !fieldList.get(i).getFieldType().equalsIgnoreCase("choice")) {
                                                    EditText editView = (EditText) layout.findViewWithTag("txtField" + fieldList.get(i).getFieldId());
                                                    // An empty flagged text field stops the tap with
                                                    // "Enter <name>" and sends nothing.
                                                    if (fieldList.get(i).getVerifyFlag() == 1 && editView.getText().toString().length() <= 0) {
                                                        showAlert(OSerDynamicDetail.this, "Enter " + fieldList.get(i).getFieldName(), R.drawable.error);
                                                        return;
                                                    }
                                                    form.append(fieldList.get(i).getFieldId()).append("|");
                                                    value = editView.getText().toString();
                                                } else {
                                                    Spinner spinner = (Spinner) layout.findViewWithTag("spinner" + fieldList.get(i).getFieldId());
                                                    // Position 0 is the placeholder, so a flagged
                                                    // spinner left on it stops the tap with "Select
                                                    // <name>".
                                                    if (fieldList.get(i).getVerifyFlag() == 1 && spinner.getSelectedItemPosition() == 0) {
                                                        showAlert(OSerDynamicDetail.this, "Select " + fieldList.get(i).getFieldName(), R.drawable.error);
                                                        return;
                                                    }
                                                    form.append(fieldList.get(i).getFieldId()).append("|");
                                                    // The submitted value is the chosen item's value,
                                                    // not its label; a null selection, as when the
                                                    // adapter is still empty, becomes "".
                                                    value = spinner.getSelectedItem() == null ? "" : ((OptionItem) spinner.getSelectedItem()).getValue();
                                                }
                                                form.append(value);
                                                // Each pair ends with "$": a field 11 holding 123
                                                // and a spinner 12 on A1 give "11|123$12|A1$".
                                                form.append("$");
                                            }
                                            // The text is non-empty only when fieldList has at
                                            // least one entry.
                                            if (form.toString().length() > 0) {
                                                try {
                                                    // Progress is shown before the network check so both
                                                    // branches below can close it.
                                                    showProgress(OSerDynamicDetail.this);
                                                    // Dropping the trailing "$" turns "11|123$12|A1$"
                                                    // into "11|123$12|A1".
                                                    String formVal = form.toString().substring(0, form.length() - 1);
                                                    if (isNetworkAvailable(OSerDynamicDetail.this)) {

                                                        // The verify payload carries the service id, the
                                                        // encoded form and the static location strings;
                                                        // unlike submit, this path does not wait for a
                                                        // location, so they may still be empty.
                                                        requestData = XmlRequestBuilder.buildDataSubmitRequest("UBVB", serviceId, formVal, longitude, latitude, accuracy);
                                                        requestBody = basePageHelper.buildSoapEnvelope(requestData, "UB_VerifyBill");
                                                        // servicUrl is the onCreate local captured by this
                                                        // inner class; the operation name is UB_VerifyBill.
                                                        Request<String> billverify_Request = new StringRequest(Request.Method.POST, servicUrl, new Response.Listener<String>() {
                                                            @Override
                                                            public void onResponse(String response) {
                                                                try {
                                                                    JSONObject jsonObject;
                                                                    // The same brace slicing as the field-list response
                                                                    // extracts the JSON.
                                                                    String strResponse = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                                    JSONObject jsonObjectMain = new JSONObject(strResponse);
                                                                    jsonObjectMain = jsonObjectMain.getJSONObject("MRRESP");
                                                                    UserSession.setStatusCode(jsonObjectMain.getString("STCODE"));
                                                                    if (UserSession.getStatusCode().equals("0")) {
                                                                        // On success STMSG is read as an object; any other
                                                                        // shape throws, is printed, and the flow continues
                                                                        // to dismissProgress.
                                                                        jsonObject = jsonObjectMain.getJSONObject("STMSG");

                                                                        StringBuilder summary = new StringBuilder();
                                                                        Iterator<String> keys = jsonObject.keys();

                                                                        // Each pair becomes one line with dashes turned into
                                                                        // spaces: "Due-Amount" with 120 gives "Due Amount :
                                                                        // 120". Line order follows the key iteration of the
                                                                        // JSONObject.
                                                                        while (keys.hasNext()) {
                                                                            String key = keys.next();


                                                                            String value = jsonObject.getString(key);
                                                                            key = key.replace("-", " ");
                                                                            summary.append(key).append(" : ").append(value).append("\n");
                                                                        }

                                                                        // After the summary, bill values are copied back
                                                                        // into the form fields.
                                                                        for (int i = 0; i < fieldList.size(); i++) {
                                                                            // layout is the container found at the top of this
                                                                            // click handler.
                                                                            EditText amount = (EditText) layout.findViewWithTag("txtField" + fieldList.get(i).getFieldId());
                                                                            if (fieldList.get(i).getAmountFlag() == 1) {
                                                                                // For a field whose amount flag is 1, the top-level
                                                                                // BAMT wins when non-empty, then STMSG's Due-Amount,
                                                                                // otherwise the field is cleared; BAMT "" with
                                                                                // Due-Amount "120" puts 120 in the field.
                                                                                if (!jsonObjectMain.getString("BAMT").equals(""))
                                                                                    amount.setText(jsonObjectMain.getString("BAMT"));
                                                                                else if (jsonObject.has("Due-Amount"))
                                                                                    amount.setText(jsonObject.getString("Due-Amount"));
                                                                                else
                                                                                    amount.setText("");
                                                                            }

                                                                            EditText custName = (EditText) layout.findViewWithTag("txtField" + fieldList.get(i).getFieldId());

                                                                            // Matching is by substring of the display name, so
                                                                            // any field whose name contains "Customer Name"
                                                                            // receives the server's Customer-Name value when
                                                                            // present.
                                                                            if (fieldList.get(i).getFieldName().contains("Customer Name")) {
                                                                                if (custName != null) {
                                                                                    if (jsonObject.has("Customer-Name")) {
                                                                                        custName.setText(jsonObject.getString("Customer-Name"));
                                                                                    }
                                                                                }
                                                                            }
                                                                        }

                                                                        // The summary appears in an info dialog whose OK
                                                                        // button only closes it.
                                                                        new AwesomeInfoDialog(OSerDynamicDetail.this)
                                                                                .setTitle(R.string.app_name)
                                                                                .setMessage(summary.toString())
                                                                                .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                                                                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                                                                .setCancelable(true)
                                                                                .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                                                                .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                                                                .setPositiveButtonTextColor(R.color.white)
                                                                                .setPositiveButtonClick(new Closure() {
                                                                                    @Override
                                                                                    public void exec() {

                                                                                    }
                                                                                })
                                                                                .show();
                                                                    } else {
                                                                        // A non-zero status shows the server's STMSG as an
                                                                        // error.
                                                                        showAlert(OSerDynamicDetail.this, jsonObjectMain.getString("STMSG"), R.drawable.error);
                                                                    }
                                                                } catch (Exception e) {
                                                                    // Parsing errors are only printed here, with no
                                                                    // alert to the user.
                                                                    e.printStackTrace();
                                                                }
                                                                // Placed after the try so the progress indicator
                                                                // closes on both success and a caught parsing
                                                                // failure.
                                                                dismissProgress();
                                                            }
                                                        }, new Response.ErrorListener() {
                                                            @Override
                                                            public void onErrorResponse(VolleyError error) {
                                                                // Network failures for verify use the 582 prefix in
                                                                // the log and the message.
                                                                VolleyLog.d("582", "Error: " + error.getMessage());
                                                                Crashlytics.logException(error);
                                                                dismissProgress();
                                                                showAlert(OSerDynamicDetail.this, basePageHelper.getErrorMessage(OSerDynamicDetail.this, "582", error), R.drawable.error);
                                                            }
                                                        }) {
                                                            @Override
                                                            public byte[] getBody() {
                                                                // Reads requestBody, which was set to the
                                                                // UB_VerifyBill envelope just before this request
                                                                // was built.
                                                                return requestBody.getBytes();
                                                            }

                                                            @Override
                                                            public String getBodyContentType() {
                                                                return "application/soap+xml";
                                                            }
                                                        };
                                                        // Adding request to request queue
                                                        billverify_Request.setRetryPolicy(new DefaultRetryPolicy(BasePage.timeoutMillis, 1, 1));
                                                        // Queued under billVerify_req; this response handler
                                                        // does not cancel by tag as the others do.
                                                        AppController.getInstance().addToRequestQueue(billverify_Request, "billVerify_req");
                                                    } else {
                                                        // Without a network, progress is closed at once and
                                                        // a connectivity alert is shown.
                                                        dismissProgress();
                                                        showAlert(OSerDynamicDetail.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    // Failures while building the verify request are
                                                    // logged only.
                                                    Crashlytics.logException(e);
                                                }
                                            }
                                        }
                                    });
                                    btnVerify.setLayoutParams(params);
                                    // Verify goes after the PIN input and before the submit
                                    // button.
                                    layout.addView(btnVerify, params);
                                }

                                // The submit button's height is dpHeight pixels, the 40 dp value
                                // computed above.
                                LayoutParams layoutParams = createLayoutParams(dpHeight);
                                btnSubmit.setId(R.id.btnSubmit);
                                btnSubmit.setBackgroundResource(R.drawable.buttonshape);
                                btnSubmit.setText(R.string.btn_submit);
                                btnSubmit.setTextSize(15);
                                // Recomputes the same 40 dp value for the top margin.
                                dpHeight = dpToPx((float) 40, OSerDynamicDetail.this);
                                layoutParams.setMargins(0, dpHeight, 0, 0);
                                layoutParams.gravity = Gravity.CENTER;
                                btnSubmit.setGravity(Gravity.CENTER);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                    btnSubmit.setTextColor(getResources().getColor(R.color.btn_text, null));
                                else
                                    btnSubmit.setTextColor(getResources().getColor(R.color.btn_text));
                                btnSubmit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        String value;
                                        // Built fresh on every tap; the confirm listener below
                                        // reads it, so it is only appended to, never reassigned.
                                        StringBuilder dynafield = new StringBuilder();
                                        ViewGroup layout = (ViewGroup) findViewById(R.id.detail_container);
                                        for (int i = 0; i < fieldList.size(); i++) {
                                            if (!fieldList.get(i).getFieldType().equalsIgnoreCase("master") && !fieldList.get(i).getFieldType().equalsIgnoreCase("choice")) {
                                                EditText editView = (EditText) layout.findViewWithTag("txtField" + fieldList.get(i).getFieldId());
                                                // An empty mandatory text field stops the tap with
                                                // "Enter <name>".
                                                if (fieldList.get(i).isMandatory() && editView.getText().toString().length() <= 0) {
                                                    showAlert(OSerDynamicDetail.this, "Enter " + fieldList.get(i).getFieldName(), R.drawable.error);
                                                    return;
                                                }
                                                dynafield.append(fieldList.get(i).getFieldId()).append("|");
                                                value = editView.getText().toString();
                                            } else {
                                                Spinner spinner = (Spinner) layout.findViewWithTag("spinner" + fieldList.get(i).getFieldId());
                                                // A mandatory spinner still on the placeholder at
                                                // position 0 stops the tap with "Select <name>".
                                                if (fieldList.get(i).isMandatory() && spinner.getSelectedItemPosition() == 0) {
                                                    showAlert(OSerDynamicDetail.this, "Select " + fieldList.get(i).getFieldName(), R.drawable.error);
                                                    return;
                                                }
                                                dynafield.append(fieldList.get(i).getFieldId()).append("|");
                                                // Uses the chosen item's value; a null selection
                                                // becomes "".
                                                value = spinner.getSelectedItem() == null ? "" : ((OptionItem) spinner.getSelectedItem()).getValue();
                                            }
                                            dynafield.append(value);
                                            // The encoding matches the verify handler, e.g.
                                            // "11|123$12|A1$".
                                            dynafield.append("$");
                                        }
                                        if (UserSession.isPinRequired()) {
                                            EditText editSMSPin = (EditText) layout.findViewWithTag("txtFieldSMSPin");
                                            String pinNum = editSMSPin.getText().toString();
                                            // The PIN is checked by basePageHelper.validatePin; on
                                            // failure pinError is shown and focus moves to the PIN
                                            // input so the user can correct it.
                                            if (!basePageHelper.validatePin(OSerDynamicDetail.this, pinNum)) {
                                                showAlert(OSerDynamicDetail.this, pinError, R.drawable.error);
                                                editSMSPin.requestFocus();
                                                return;
                                            }
                                        }

                                        // With no stored location the tap ends here and only
                                        // starts the location flow; no dialog appears, and the
                                        // user has to tap submit again once the location has
                                        // arrived.
                                        if (longitude.isEmpty() && latitude.isEmpty() && accuracy.isEmpty()) {
                                            // A system dialog started here reports through
                                            // onRequestPermissionsResult with request code 1.
                                            if (!hasPermissions(OSerDynamicDetail.this, permissionList)) {
                                                // Check if required permissions are granted
                                                ActivityCompat.requestPermissions(OSerDynamicDetail.this, permissionList, 1);
                                            } else {
                                                // If permissions are already granted, fetch the location
                                                fetchLocation();
                                            }
                                        } else {
                                            // The summary is built from the same views just
                                            // validated, so the dialog shows exactly what will be
                                            // sent.
                                            buildSummary();

                                            confirmDialog = new AlertDialog.Builder(OSerDynamicDetail.this);
                                            confirmDialog.setTitle(R.string.app_name);
                                            confirmDialog.setIcon(R.drawable.confirmation);
                                            // summaryText holds the "name:value" lines from
                                            // buildSummary.
                                            confirmDialog.setMessage(summaryText);
                                            confirmDialog.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Empty only when fieldList has no entries, in which
                                                    // case the dialog just closes.
                                                    if (dynafield.toString().length() > 0) {
                                                        try {
                                                            // Dropping the trailing "$" gives the payment form
                                                            // value, e.g. "11|123$12|A1".
                                                            String formValue = dynafield.toString().substring(0, dynafield.length() - 1);
                                                            if (isNetworkAvailable(OSerDynamicDetail.this)) {
                                                                // The task gets the service id, encoded form,
                                                                // location strings and three empty strings, and is
                                                                // sent with the UB_BillPayment operation; its
                                                                // callback receives a status string.
                                                                new BillPaymentTask(OSerDynamicDetail.this, new ResponseCallback() {
                                                                    @Override
                                                                    public void onResponse(String reqResponse) {
                                                                        // "0" is success: the server message stored in
                                                                        // UserSession is toasted and the home screen is
                                                                        // opened by its package-qualified action name with
                                                                        // CLEAR_TOP.
                                                                        if (reqResponse.equals("0")) {
                                                                            Toast.makeText(OSerDynamicDetail.this, UserSession.getStatusMessage(), Toast.LENGTH_SHORT).show();
                                                                            Intent i = new Intent(getPackageName() + ".HomePage");
                                                                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                            startActivity(i);
                                                                            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                                                                        } else {
                                                                            // Any other status shows the message stored in
                                                                            // UserSession as an error.
                                                                            showAlert(OSerDynamicDetail.this, UserSession.getStatusMessage(), R.drawable.error);
                                                                        }
                                                                    }
                                                                }, serviceId, formValue, longitude, latitude, accuracy, "", "", "").sendRequest("UB_BillPayment");
                                                            } else {
                                                                // Without a network nothing is sent and a
                                                                // connectivity alert is shown.
                                                                showAlert(OSerDynamicDetail.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                            Crashlytics.logException(e);
                                                        }
                                                    }

                                                    // The dialog closes whether the task was started,
                                                    // skipped or failed.
                                                    dialog.dismiss();
                                                }
                                            });

                                            confirmDialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Cancel only closes the dialog; the form keeps its
                                                    // values.
                                                    dialog.dismiss();
                                                }
                                            });

                                            confirmDialog.show();
                                        }
                                    }
                                });

                                // The submit button uses the 40 dp height and margin params built
                                // above.
                                btnSubmit.setLayoutParams(layoutParams);

                                // Submit is always the last child of the form.
                                layout.addView(btnSubmit, layoutParams);

                                // The form appears only now, after every row; master-list spinners
                                // may still be waiting for their own responses.
                                detailContainer.addView(layout);
                                // Progress closes here even while master-list requests are still
                                // in flight.
                                dismissProgress();

                            } else {
                                // A non-zero STCODE stores and shows the server's STMSG instead of
                                // building a form.
                                UserSession.setStatusMessage(jsonObject.getString("STMSG"));
                                dismissProgress();
                                showAlert(OSerDynamicDetail.this, UserSession.getStatusMessage(), R.drawable.error);
                            }
                        } catch (JSONException jex) {
                            // JSON errors close progress and show the fixed 581 message.
                            dismissProgress();
                            jex.printStackTrace();
                            showAlert(OSerDynamicDetail.this, "581  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                            Crashlytics.logException(jex);
                        } catch (Exception ex) {
                            // Any other failure, including the substring error for a response
                            // without braces, gets the same message.
                            dismissProgress();
                            ex.printStackTrace();
                            Crashlytics.logException(ex);
                            showAlert(OSerDynamicDetail.this, "581  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures for the field list are logged to Crashlytics and turned
                        // into a message with the 581 prefix.
                        VolleyLog.d("581", "Error: " + error.getMessage());
                        Crashlytics.logException(error);
                        dismissProgress();
                        showAlert(OSerDynamicDetail.this, basePageHelper.getErrorMessage(OSerDynamicDetail.this, "581", error), R.drawable.error);
                    }
                }) {
                    @Override
                    public byte[] getBody() {
                        // Reads requestBody when Volley asks for the body; it then holds the
                        // UB_GetFieldList envelope unless a later request has rebuilt it.
                        return requestBody.getBytes();
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/soap+xml";
                    }
                };
                // Adding request to request queue
                req.setRetryPolicy(new DefaultRetryPolicy(BasePage.timeoutMillis, 1, 1));
                // Queued under ServiceField_Req, the tag the response handler cancels.
                AppController.getInstance().addToRequestQueue(req, "ServiceField_Req");
            } catch (Exception e) {
                e.printStackTrace();
                // Failures while building the field-list request are printed and logged only.
                Crashlytics.logException(e);
            }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_rt, menu);
        // Returning true shows the inflated menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_signout) {
            // Sign-out is sent as a local "drawer_menu" broadcast carrying the logout label as
            // menu_name, for whichever receiver handles drawer actions.
            Intent i = new Intent("drawer_menu");
            i.putExtra("menu_name", getResources().getString(R.string.btn_logout));
            LocalBroadcastManager.getInstance(this).sendBroadcast(i);
        } else if (id == R.id.action_recharge_status)
            fetchLastRecharge(this);

        // Returns true for every item, including ones not matched above.
        return true;
    }

    /**
     * Represents a collection of option items used to populate dropdowns or selection lists.
     * <p><b>Usage:</b> Used to store options like spinner/dropdown items.</p>
     */
    public class OptionList {

        /**
         * The backing list; OptionAdapter holds the same list through getItems.
         */
        private ArrayList<OptionItem> items = new ArrayList<>();

        public void addItem(int index, OptionItem item) {
            // ArrayList.add at an index shifts later items right and throws
            // IndexOutOfBoundsException unless 0 <= index <= size; the master loop stays in range
            // by inserting at 1, 2, 3 in order after the placeholder.
            items.add(index, item);
        }

        public OptionItem getItem(int index) {
            return items.get(index);
        }

        public ArrayList<OptionItem> getItems() {
            // Returns the list itself rather than a copy, which is how OptionAdapter sees items
            // added later.
            return items;
        }

    }

    /**
     * Represents a single option item with a label and value.
     * <p><b>Usage:</b> Used inside {@link OptionList} to define each spinner/dropdown item.</p>
     */
    class OptionItem {
        /**
         * Text shown in the spinner row.
         */
        String label;
        /**
         * Text sent to the server for the chosen row; the placeholder's is "".
         */
        String value;

        String getLabel() {
            return label;
        }

        String getValue() {
            return value;
        }

        void setLabel(String label) {
            this.label = label;
        }

        void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Custom adapter class to populate a dropdown/spinner using OptionItems.
     * <p><b>Flow:</b></p>
     * - Inflates custom item layout for every row.
     * - Shows the label of the OptionItem in the row.
     */
    public class OptionAdapter extends ArrayAdapter<OptionItem> {

        /**
         * Row layout inflated for every position; it must contain a TextView with id desc.
         */
        int layoutResId;
        /**
         * Same list object as the OptionList items; rows read their labels from it by position.
         */
        ArrayList<OptionItem> options;

        public OptionAdapter(Context context, int layoutResId, ArrayList<OptionItem> items) {
            // The base adapter is given no items, so its internal list, which drives getCount and
            // getItem, starts empty and grows only through addAll.
            super(context, layoutResId);
            options = items;
            this.layoutResId = layoutResId;
        }

        /**
         * Inflates a fresh row on every call rather than reusing convertView, and fills its desc
         * TextView with the label at this position.
         */
        public View getItemView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = inflater.inflate(layoutResId, parent, false);

            ViewHolder holder = new ViewHolder();
            holder.descView = (TextView) row.findViewById(R.id.desc);

            // The position comes from the adapter's own count; after addAll both lists hold the
            // same items in the same order, so the label matches the item getItem returns.
            OptionItem option = options.get(position);
            holder.descView.setText(option.getLabel());

            return row;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // The open dropdown uses the same row as the closed spinner.
            return getItemView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The closed spinner shows the selected row built the same way.
            return getItemView(position, convertView, parent);
        }

        class ViewHolder {
            TextView descView;
        }
    }

    /**
     * Callback for handling permission request results.
     * <p><b>Flow:</b> Checks if permissions are granted; proceeds or shows warning accordingly.</p>
     *
     * @param requestCode  The code identifying the permission request.
     * @param permissions  Array of permissions requested.
     * @param grantResults Results for each permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The base class handles the result first; this handler then ignores the request code and
        // checks the permissions directly.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handle the result of the location permission request
        if (hasPermissions(this, permissionList)) {
            // Once both permissions in permissionList are granted the location is read; otherwise
            // the non-cancelable settings dialog opens.
            fetchLocation();
        } else {
            // Location permissions denied, show a message to the user
            showPermissionDialog();
        }
    }

    /**
     * Lifecycle method called every time the activity resumes.
     * <p><b>Flow:</b> Re-checks location permission and fetches location if granted.</p>
     */
    @Override
    protected void onResume() {
        // Runs before super.onResume; on first launch with permissions already granted, onCreate
        // has read the location and this reads it again, and after a return from settings it picks
        // up newly granted permissions.
        if (hasPermissions(this, permissionList)) {
            fetchLocation();
        }
        super.onResume();
    }

    /**
     * Callback of the permission request.
     * <p><b>Flow:</b> Requests the location again when the reported list covers all requested permissions.</p>
     *
     * @param requestCode Permission request code.
     * @param list        List of permissions reported by the request.
     */
    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> list) {
        // locationPermissions holds one entry, so a reported list of exactly one permission
        // restarts requestLocation, which now finds the permission and starts the tracker.
        if (locationPermissions.length == list.size()) {
            requestLocation(locationPermissions);
        }
    }

}
