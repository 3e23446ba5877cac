/*
 * Runs the login screen: it sets up shared app configuration and local database state, asks for
 * permissions and a device location, checks the entered credentials and sends them to a remote
 * login service. onCreate sets static configuration, loads saved credentials and the theme from
 * the database, asks for permissions, then wires the click and touch listeners. The login button
 * checks the fields, stores or clears the remembered credentials, builds a request XML and passes
 * it to doLogin. doLogin's callback treats a result of "0" as success, refreshes the push token,
 * then opens either the PIN dialog or the home page. Location arrives two ways: a last known fix
 * goes into UserSession for the XML, while tracker updates fill instance fields passed to
 * callService.
 */
package com.velratec;

import android.Manifest.permission;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norvalia.AsyncRequest;
import com.norvalia.BasePage;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.session.UserSession;
import com.norvalia.interfaces.ResponseCallback;
import com.norvalia.XmlRequestBuilder;
import com.velratec.util.CrashHandler;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.util.ArrayList;

import com.balsikandar.crashreporter.CrashReporter;
import lib.location.service.tracker.LocationCallback;
import lib.location.service.tracker.LocationTracker;
import lib.permission.manager.callback.PermissionCallback;
import lib.permission.manager.model.PermissionGroup;
import lib.permission.manager.request.PermissionRequest;

/**
 * Also serves as the PermissionCallback for the library permission request built in
 * startLocationUpdates, so a grant through that request comes back through onPermissionsGranted.
 */
public class LoginActivity extends AppCompatActivity implements PermissionCallback {

    EditText usernameInput, passwordInput;
    Button loginButton, signupButton, optionalButton;
    TextView forgotPasswordView, footerView;
    LinearLayout loginLayout, enquiryLayout;
    View loginView, enquiryView;
    CheckBox rememberCheckBox;

    /**
     * Password characters that are refused: single quote, double quote and space. The text watcher
     * only warns about them while typing, but the login click refuses to submit while any of them
     * is present.
     */
    char[] forbiddenChars = new char[]{'\'', '"', ' '};

    /**
     * Both cursors are public and static, are opened in onCreate from the login and theme tables,
     * and are closed within onCreate once their first row has been read.
     */
    public static Cursor savedLoginCursor = null, themeCursor = null;

    DatabaseHelper dbHelper = null;

    /**
     * deviceId starts as an empty string and is appended after deviceModel and a hyphen to form
     * the device field of the login XML.
     */
    String appVersion, deviceModel, deviceId = "";

    /**
     * Reassigned more than once: onCreate fills it with the full permission list, the fallback in
     * requestLocation narrows it to fine location only, and onPermissionsGranted compares the
     * granted count against its current length.
     */
    String[] requiredPermissions;

    private LocationTracker locationHelper;
    private PermissionRequest locationRequest;
    /**
     * longitude and latitude start empty and are sent to callService as they are until the tracker
     * callback fills them. locationAccuracy stays null until a fix arrives.
     */
    private String longitude = "", latitude = "", locationAccuracy;

    BaseActivity baseActivity;

    SessionManage sessionManager;

    File cacheDir;

    String userId, password, osVersion;

    /**
     * Does nothing unless both fine and coarse location are already granted. It asks for the best
     * provider for a coarse, no-cost fix and reads that provider's last known location. If one
     * exists, it is stored as strings in UserSession, which the login XML reads later. Otherwise a
     * tracker is created and live updates are started.
     */
    private void requestLocation() {
        if (ContextCompat.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            // Passing false for enabledOnly lets disabled providers be chosen too, so the last
            // known location may come from a provider that is currently off.
            String provider = locationManager.getBestProvider(criteria, false);
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                // Appending an empty string turns the double into text, so a longitude of 77.5 is
                // stored as "77.5".
                UserSession.setLongitude(location.getLongitude() + "");
                UserSession.setLatitude(location.getLatitude() + "");
                UserSession.setGac(location.getAccuracy() + "");
            } else {
                locationHelper = new LocationTracker(this);
                // Narrowing the list to fine location alone means onPermissionsGranted later
                // expects exactly one granted permission before it starts updates.
                requiredPermissions = new String[]{permission.ACCESS_FINE_LOCATION};
                startLocationUpdates(requiredPermissions);
            }
        }
    }

    /**
     * If any of the given permissions is missing, builds a library request with code 5000 for the
     * LOCATION group, with a rationale text, and sends it; the outcome comes back through the
     * PermissionCallback methods. If all are granted and the tracker reports it is available, it
     * starts mode 1 tracking with a callback that keeps the first fix.
     */
    private void startLocationUpdates(String[] permissions) {
        if (!BasePage.hasPermissions(LoginActivity.this, permissions)) {
            PermissionRequest.Builder requestBuilder = PermissionRequest.builder().withActivity(this)
                .setRequestCode(5000)
                .setCallback(this)
                .setPermissionGroup(PermissionGroup.LOCATION);
            requestBuilder.setRationale("Permissions are required for app to work properly");
            locationRequest = requestBuilder.build();
            locationRequest.request();
        } else {
            // Relies on locationHelper already existing; in the code shown it is created only in
            // requestLocation's no-last-known-location branch.
            if (locationHelper.isAvailable()) {
                locationHelper.setMode(1);
                locationHelper.start(new LocationCallback() {
                    @Override
                    public void onError(String str) {

                    }

                    @Override
                    public void onLocationReceived(Location location) {
                        // These values go into the instance fields that doLogin passes to
                        // callService, not into UserSession, which the login XML reads.
                        longitude = String.valueOf(location.getLongitude());
                        latitude = String.valueOf(location.getLatitude());
                        locationAccuracy = String.valueOf(location.getAccuracy());
                        // Stopping after the first fix makes tracking a one-shot read instead of a
                        // continuous stream.
                        locationHelper.stop();
                    }

                });
            }
        }
    }

    /**
     * Sends the request XML, together with the userId and password fields and the tracked
     * coordinates, through AsyncRequest with code "121" and the given API name. It relies on the
     * login click having set userId and password first. Everything after the reply happens in the
     * callback.
     */
    public void doLogin(final Context context1, String Xml, final String Api_name) {

        new AsyncRequest(this).callService("121", Api_name, userId, password, Xml,
                longitude, latitude, new ResponseCallback() {
                    @Override
                    public void onResponse(String result) {
                        try {

                            // Only the exact text "0", ignoring case, counts as success. Any other
                            // result dismisses the progress indicator and shows UserSession's
                            // status message as the error.
                            if (result.equalsIgnoreCase("0")) {
                                try {
                                    // Refresh the push token and map the device when it is new or changed
                                    if (!sessionManager.hasToken()) {
                                        // The token is mapped to the device only when the value
                                        // fetched from FirebaseInstanceId is not empty.
                                        sessionManager.setToken(FirebaseInstanceId.getInstance().getToken());

                                        if (!sessionManager.getToken().isEmpty()) {
                                            try {
                                                BasePage basePage = new BasePage();
                                                // A mapDevice failure is caught here, so an error
                                                // alert is shown but the PIN dialog or home
                                                // navigation below still runs.
                                                basePage.mapDevice(LoginActivity.this, sessionManager, false, false);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                CrashReporter.logException(ex);

                                                BasePage.showAlert(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                            }
                                        }
                                    } else {
                                        // A stored token that differs from UserSession's token is
                                        // fetched again and mapped again. A matching token skips
                                        // this step.
                                        if (!sessionManager.getToken().equals(UserSession.getToken())) {
                                            sessionManager.setToken(FirebaseInstanceId.getInstance().getToken());

                                            if (!sessionManager.getToken().isEmpty()) {
                                                try {
                                                    BasePage basePage = new BasePage();
                                                    basePage.mapDevice(LoginActivity.this, sessionManager, false, false);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();

                                                    CrashReporter.logException(ex);

                                                    BasePage.showAlert(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                                }
                                            }
                                        }
                                    }

                                    // A PIN status of 1 opens EditPinDialog set as not cancelable,
                                    // so it cannot be dismissed with back or an outside tap. Any
                                    // other status goes straight to HomePage.
                                    if (UserSession.getPinStatus() == 1) {
                                        BasePage.dismissProgress();

                                        FragmentManager manager = getFragmentManager();
                                        DialogFragment editPinFragment = new EditPinDialog();
                                        editPinFragment.setCancelable(false);
                                        editPinFragment.show(manager, "dialog");
                                    } else {
                                        BasePage.dismissProgress();
                                        Intent iT = new Intent(LoginActivity.this, HomePage.class);
                                        overridePendingTransition(R.anim.pull_in_right,
                                                R.anim.push_out_left);
                                        startActivity(iT);
                                    }
                                } catch (NullPointerException ex) {
                                    // Every catch in this method does the same three things:
                                    // report to CrashReporter, print the stack trace and show the
                                    // generic error alert.
                                    CrashReporter.logException(ex);

                                    ex.printStackTrace();
                                    BasePage.showAlert(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                } catch (ArithmeticException ex) {
                                    CrashReporter.logException(ex);

                                    ex.printStackTrace();
                                    BasePage.showAlert(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                } catch (Exception ex) {
                                    CrashReporter.logException(ex);

                                    ex.printStackTrace();
                                    BasePage.showAlert(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }

                            } else {
                                BasePage.dismissProgress();
                                BasePage.showAlert(LoginActivity.this, UserSession.getStatusMessage(), R.drawable.error);
                            }

                        } catch (NullPointerException ex) {
                            // These outer handlers also cover failures in the non-success branch,
                            // such as reading the status message.
                            CrashReporter.logException(ex);

                            ex.printStackTrace();
                            BasePage.showAlert(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        } catch (ArithmeticException ex) {
                            CrashReporter.logException(ex);

                            ex.printStackTrace();
                            BasePage.showAlert(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        } catch (Exception ex) {
                            CrashReporter.logException(ex);

                            ex.printStackTrace();
                            BasePage.showAlert(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }

                });
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.app_name)
                .setMessage("Do you want to exit?")
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0,
                                                int arg1) {

                                Intent a = new Intent(Intent.ACTION_MAIN);

                                a.addCategory(Intent.CATEGORY_HOME);

                                a.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                a.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                startActivity(a);

                                finish();
                            }
                        }).create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        // The instanceof check installs CrashHandler only once, so recreating this activity does
        // not wrap or replace an existing handler.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, "LoginActivity"));
        }

        // Fills the static AppConfig used by the request library. The footer text further down
        // reads the version back from here.
        com.norvalia.data.AppConfig.setAppId(22);
        com.norvalia.data.AppConfig.setClientCode(BaseActivity.clientCode);
        com.norvalia.data.AppConfig.setClientKey(BaseActivity.clientKey);
        com.norvalia.data.AppConfig.setAppName(getResources().getString(R.string.app_name));
        com.norvalia.data.AppConfig.setBaseUrl("https://api.service.example/mRechargewsa/");
        com.norvalia.data.AppConfig.setAppIcon(R.drawable.icon);
        com.norvalia.data.AppConfig.setVersion("2.0");
        com.norvalia.data.AppConfig.setPackageName("com.velratec");

        dbHelper = new DatabaseHelper(this);
        dbHelper.clearOldRecords(DatabaseHelper.TABLE_CACHE, -24);

        savedLoginCursor = dbHelper.getAllRecords(DatabaseHelper.TABLE_LOGIN);
        themeCursor = dbHelper.getAllRecords(DatabaseHelper.TABLE_THEME);
        baseActivity = new BaseActivity();
        deviceModel = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        appVersion = "2.0";

        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so it is
        // requested only on those devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requiredPermissions = new String[]{permission.ACCESS_FINE_LOCATION,
                    permission.ACCESS_COARSE_LOCATION,
                    permission.POST_NOTIFICATIONS,
                    permission.WRITE_EXTERNAL_STORAGE,
                    permission.READ_EXTERNAL_STORAGE};
        } else {
            requiredPermissions = new String[]{permission.ACCESS_FINE_LOCATION,
                    permission.ACCESS_COARSE_LOCATION,
                    permission.WRITE_EXTERNAL_STORAGE,
                    permission.READ_EXTERNAL_STORAGE};
        }

        // With anything missing, the system dialog is shown with request code 1 and
        // requestLocation runs later from onRequestPermissionsResult. With everything granted,
        // requestLocation runs right away.
        if (!BasePage.hasPermissions(LoginActivity.this, requiredPermissions)) {
            ActivityCompat.requestPermissions(this, requiredPermissions, 1);
        } else {
            requestLocation();
        }

        loginButton = findViewById(R.id.btn);
        signupButton = findViewById(R.id.signup);
        usernameInput = findViewById(R.id.username);
        passwordInput = findViewById(R.id.password);
        forgotPasswordView = findViewById(R.id.forgot_password);
        rememberCheckBox = findViewById(R.id.chkRem);
        footerView = findViewById(R.id.footer_login);

        loginLayout = findViewById(R.id.layout_login);
        enquiryLayout = findViewById(R.id.layout_enquiry);
        loginView = findViewById(R.id.view_login);
        enquiryView = findViewById(R.id.view_enquiry);

        // The two tab layouts switch which underline view is visible. The enquiry tab also opens
        // Enquiry and finishes this activity.
        loginLayout.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                loginView.setVisibility(View.VISIBLE);
                enquiryView.setVisibility(View.GONE);

            }
        });

        enquiryLayout.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                loginView.setVisibility(View.GONE);
                enquiryView.setVisibility(View.VISIBLE);
                enquiryView.setBackgroundColor(getResources().getColor(R.color.statusBarColor));
                Intent intEnq = new Intent().setClass(LoginActivity.this,
                        Enquiry.class);
                startActivity(intEnq);
                finish();
            }
        });


        footerView.setText("Version : " + com.norvalia.data.AppConfig.getVersion());

        if ("https://api.service.example/mRechargewsa/".toLowerCase().contains("www.partner-a.example")
                || "https://api.service.example/mRechargewsa/".toLowerCase().contains("www.partner-b.example")
                || "https://api.service.example/mRechargewsa/".toLowerCase().contains("www.partner-c.example")) {
            optionalButton.setVisibility(View.GONE);
        }

        // These static flags are set each time the login screen is created, so other screens can
        // tell a fresh login is under way.
        BaseActivity.firstLaunch = true;
        BaseActivity.freshLogin = true;
        sessionManager = new SessionManage(this);

        passwordInput.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // Scans the whole current text on every change, not just the typed characters. The
            // alert therefore repeats for each edit while a forbidden character remains: typing
            // "ab c" and then "ab cd" shows it twice.
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                Boolean isFoundEntity = false;
                String inputToString = s.toString();
                for (char currentChar : forbiddenChars) {
                    if (inputToString.contains(Character.toString(currentChar))) {
                        isFoundEntity = true;
                    }
                }
                if (isFoundEntity) {
                    BasePage.showAlert(LoginActivity.this,
                            getResources().getString(R.string.pwd_errormsg), R.drawable.error);
                }

            }
        });

        // Builds the app folder path under the storage directory from BaseActivity. mkdirs runs
        // once if the folder is missing and once more if that first attempt returned false.
        cacheDir = baseActivity.getStorageDir();
        File APP_FILE_PATH = new File(cacheDir.getAbsoluteFile() + "/" + com.norvalia.data.AppConfig.getAppFolder());
        boolean success = true;
        if (!APP_FILE_PATH.exists()) {
            success = APP_FILE_PATH.mkdirs();
        }

        if (!success) {
            APP_FILE_PATH.mkdirs();
        }

        // Only the first row is used. The saved UserID and Password fill the fields and the
        // Remember box is ticked. Setting the password text also runs the text watcher above.
        if (savedLoginCursor != null) {
            if (savedLoginCursor.getCount() > 0) {
                savedLoginCursor.moveToFirst();
                userId = savedLoginCursor.getString(savedLoginCursor.getColumnIndex("UserID"));
                password = savedLoginCursor.getString(savedLoginCursor.getColumnIndex("Password"));
                usernameInput.setText(userId);
                passwordInput.setText(password);
                rememberCheckBox.setChecked(true);
            }
        }

        savedLoginCursor.close();

        // Copies the first row's Themename into the static ThemeSettings field, if the theme table
        // has a row.
        if (themeCursor != null) {
            if (themeCursor.moveToFirst()) {
                com.norvalia.ThemeSettings.themeName = themeCursor.getString(themeCursor
                        .getColumnIndex("Themename"));
            }
        }

        themeCursor.close();

        // Holding the right-hand icon shows the password, releasing it hides it again
        passwordInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables returns left, top, right, bottom, so index 2 is the
                // right-hand drawable. A right drawable must be set, or reading its bounds fails.
                final int DRAWABLE_RIGHT = 2;

                // A touch counts as on the icon when its raw X lies within the icon's width of the
                // field's right edge. Returning true consumes that touch.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= (passwordInput.getRight() - passwordInput.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        return true;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (event.getRawX() >= (passwordInput.getRight() - passwordInput.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                        return true;
                    }
                }
                // Touches elsewhere return false, so the EditText handles them as usual, such as
                // moving the cursor.
                return false;
            }
        });

        loginButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                // Checks run in a fixed order: empty user id, empty password, forbidden password
                // characters, then user id characters. The first failure shows an alert and
                // returns without saving or sending anything.
                if (usernameInput.getText().toString().length() == 0) {
                    BasePage.showAlert(LoginActivity.this,
                            getResources().getString(R.string.plsenteruseid), R.drawable.error);
                    usernameInput.requestFocus();
                    return;
                }

                if (passwordInput.getText().toString().length() == 0) {
                    BasePage.showAlert(LoginActivity.this,
                            getResources().getString(R.string.plsenterpassword), R.drawable.error);
                    passwordInput.requestFocus();
                    return;
                }

                if (passwordInput.getText().toString().length() > 0) {

                    for (char currentChar : forbiddenChars) {

                        if (passwordInput.getText()
                                .toString()
                                .contains(Character.toString(currentChar))) {
                            BasePage.showAlert(LoginActivity.this,
                                    getResources().getString(R.string.pwd_errormsg),
                                    R.drawable.error);
                            return;
                        }

                    }
                }
                if (usernameInput.getText().toString().length() != 0) {
                    Boolean special = false;
                    // Any character that is not a letter or digit rejects the id: "ab_12" fails on
                    // '_' while "ab12" passes.
                    for (int iCtr = 0; iCtr < usernameInput
                            .getText().toString()
                            .length(); iCtr++) {

                        if (!Character.isLetterOrDigit(usernameInput
                                .getText().toString().charAt(iCtr))) {
                            special = true;
                        }
                    }
                    if (special) {
                        BasePage.showAlert(LoginActivity.this,
                                getResources().getString(R.string.uid_error), R.drawable.error);
                        usernameInput.requestFocus();
                        return;
                    }


                }
                // Clearing before saving keeps at most one remembered row. This runs before the
                // network check, so the choice is saved even when no request is sent.
                if (rememberCheckBox.isChecked() == true) {
                    dbHelper.clearTable(DatabaseHelper.TABLE_LOGIN);
                    dbHelper.saveLogin(usernameInput.getText().toString(), passwordInput.getText().toString());
                } else {
                    dbHelper.clearTable(DatabaseHelper.TABLE_LOGIN);
                }

                // doLogin reads these fields rather than its arguments when it calls the service.
                userId = usernameInput.getText().toString();
                password = passwordInput.getText().toString();

                if (BasePage.isNetworkAvailable(LoginActivity.this)) {

                    // The flag passed to buildLoginRequest is 0 when userId appears in the
                    // MobileNumber column of the mobile table, and 1 when there is no match or no
                    // cursor. The XML uses the coordinates stored in UserSession by
                    // requestLocation.
                    Cursor rlCursor = dbHelper.getRecordsWhere(DatabaseHelper.TABLE_MOBILE, "MobileNumber", userId);
                    String doLoginXml;
                    if (rlCursor != null) {
                        if (rlCursor.getCount() > 0) {
                            doLoginXml = XmlRequestBuilder.buildLoginRequest(userId, password, deviceModel + "-" + deviceId, osVersion, appVersion, 0, UserSession.getLongitude(), UserSession.getLatitude());
                        } else {
                            doLoginXml = XmlRequestBuilder.buildLoginRequest(userId, password, deviceModel + "-" + deviceId, osVersion, appVersion, 1, UserSession.getLongitude(), UserSession.getLatitude());
                        }
                    } else {
                        doLoginXml = XmlRequestBuilder.buildLoginRequest(userId, password, deviceModel + "-" + deviceId, osVersion, appVersion, 1, UserSession.getLongitude(), UserSession.getLatitude());
                    }

                    rlCursor.close();

                    doLogin(LoginActivity.this, doLoginXml, "DoLogin");
                } else {
                    BasePage.showAlert(LoginActivity.this,
                            getResources().getString(R.string.checkinternet),
                            R.drawable.error);
                }
            }
        });

        signupButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // Registration opens on top of the login screen, so back returns here.
                Intent reg = new Intent(LoginActivity.this, MemberRegistration.class);
                startActivity(reg);
            }
        });

        forgotPasswordView.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                // Finishes the login screen first, then opens ForgetPwd.
                finish();
                Intent i = new Intent(LoginActivity.this, ForgetPwd.class);
                startActivityForResult(i, 1);

            }
        });

        footerView.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // Opens BaseActivity.footerUrl in whatever app handles ACTION_VIEW for that URI.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(BaseActivity.footerUrl));
                startActivity(i);
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        BasePage.dismissProgress();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Runs for request code 1 from onCreate and for any other permission result delivered to
        // this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestLocation reads the location only when both location permissions are granted.
        requestLocation();
    }

    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> perms) {
        // Starts updates only when the number of granted permissions equals the current
        // requiredPermissions length. After the fallback narrows that list to fine location, a
        // single grant is enough.
        if (requiredPermissions.length == perms.size()) {
            startLocationUpdates(requiredPermissions);
        }
    }

}
