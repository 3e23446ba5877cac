/*
 * Hosts a login tab and an enquiry tab, and on creation tries to get the device location, stored
 * as strings in the longitude, latitude and accuracy fields. onCreate asks for storage and
 * location permissions with request code 1, or calls fetchLastLocation straight away if all are
 * already held; onRequestPermissionsResult calls it after the user answers. fetchLastLocation uses
 * a cached fix when there is one. Otherwise it creates a LocationTracker and calls
 * requestLocationPermissions, which either shows a permission dialog, whose grant comes back
 * through onPermissionsGranted, or starts the tracker for one live fix. The permissions field is
 * shared by these steps and is overwritten along the way.
 */
package com.velratec;

import android.Manifest;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.TabHost;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norvalia.BasePage;
import com.velratec.util.CrashHandler;
import lib.location.service.tracker.LocationCallback;
import lib.location.service.tracker.LocationTracker;
import lib.permission.manager.callback.PermissionCallback;
import lib.permission.manager.model.PermissionGroup;
import lib.permission.manager.request.PermissionRequest;

import java.util.ArrayList;

/**
 * Login and enquiry screens hosted as two tabs; also receives the permission dialog's result
 * through onPermissionsGranted().
 */
public class LoginEnquiryTab extends TabActivity implements TabHost.OnTabChangeListener, PermissionCallback {

    /**
     * Reused in onCreate: first set to the login tab's intent, then replaced by the enquiry tab's
     * intent once the first tab has been added.
     */
    Intent intent;
    TabHost tabHost;
    LocalActivityManager localActivityManager;
    TabHost.TabSpec firstTabSpec,secondTabSpec;
    /**
     * Shared by onCreate, fetchLastLocation and onPermissionsGranted. It holds four entries after
     * onCreate and becomes a one-entry array when no cached fix exists, and its length is what
     * onPermissionsGranted checks against.
     */
    String[] permissions;
    private PermissionRequest permissionDialog;
    /**
     * Created only in fetchLastLocation's no-cached-fix branch, just before
     * requestLocationPermissions is called, so that method finds it set when reached from there.
     */
    private LocationTracker locationHelper;
    private String longitude, latitude, accuracy;

    /**
     * Returns without reading anything unless both fine and coarse location are granted, so it can
     * be called after any permission answer.
     */
    private void fetchLastLocation() {
        if (ContextCompat.checkSelfPermission(LoginEnquiryTab.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(LoginEnquiryTab.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            final LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Coarse accuracy with no cost allowed. getBestProvider is called with enabledOnly
            // false, so it may pick a provider that is disabled, and then getLastKnownLocation can
            // return null and the else branch runs.
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);

            Location location = locationManager.getLastKnownLocation(locationManager.getBestProvider(criteria, false));
            if (location != null) {
                // The cached fix is stored in the longitude, latitude and accuracy fields.
                latitude = "" + location.getLatitude();
                longitude = "" + location.getLongitude();
                accuracy = "" + location.getAccuracy();

            } else {
                locationHelper = new LocationTracker(LoginEnquiryTab.this);
                // Narrows the permission set to fine location alone; with one entry, a later
                // onPermissionsGranted that reports one granted permission passes its length
                // check.
                permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                requestLocationPermissions(permissions);
            }
        }
    }


    private void requestLocationPermissions(String[] permissions) {
        // Without the permission a dialog is shown instead of reading location; its result arrives
        // later in onPermissionsGranted().
        if (!BasePage.hasPermissions(LoginEnquiryTab.this,permissions)) {
            // onRequestPermissionsResult ignores every code but 1, so this request with code 5000
            // is followed up only through setCallback(this), that is onPermissionsGranted.
            PermissionRequest.Builder dialogBuilder = PermissionRequest
                    .builder()
                    .withActivity(LoginEnquiryTab.this)
                    .setRequestCode(5000)
                    .setCallback(this)
                    .setPermissionGroup(PermissionGroup.LOCATION);
            dialogBuilder.setRationale("Permissions are required for app to work properly");
            permissionDialog = dialogBuilder.build();
            permissionDialog.request();
        } else {
            // A live fix is requested only when the helper's isAvailable() check passes; otherwise nothing
            // happens.
            if (locationHelper.isAvailable()) {
                locationHelper.setMode(1);
                // The fix arrives after this method has returned; until then the fields keep their
                // earlier values, which are null if nothing was stored before.
                locationHelper.start(new LocationCallback() {
                    @Override
                    public void onLocationReceived(Location location) {
                        // These assignments fill the fields, as the cached-fix path in
                        // fetchLastLocation does.
                        longitude=String.valueOf(location.getLongitude());
                        latitude=String.valueOf(location.getLatitude());
                        accuracy=String.valueOf(location.getAccuracy());

                        // stop() runs after the first delivered fix, so one result is stored per
                        // request.
                        locationHelper.stop();
                    }

                    // An error leaves the fields unchanged, and the tracker is not stopped on this
                    // path.
                    @Override
                    public void onError(String location) {
                    }
                });
            }
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        // Only writes the selected tab's id to standard output; the TabHost itself does the
        // switching.
        System.out.println(tabId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Installs the crash handler only if the current default is not already a CrashHandler, so
        // a later onCreate keeps the existing handler instead of replacing it.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler))
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(LoginEnquiryTab.this));

        // storage and location permissions
        permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION};

        // True only when all four permissions are held; if any one is missing, the whole set of
        // four is requested.
        final boolean hasPermission = BasePage.hasPermissions(LoginEnquiryTab.this,permissions);

        if (!hasPermission) {
            // Request code 1; the location is fetched in onRequestPermissionsResult once the user
            // has answered, not on this path during onCreate.
            ActivityCompat.requestPermissions(LoginEnquiryTab.this, permissions, 1);
        }
        else{
            // With everything already granted, the location is read during onCreate itself.
            fetchLastLocation();
        }

        // Created and given the saved state before the tabs are added; onPause and onResume below
        // forward their lifecycle calls to it.
        localActivityManager = new LocalActivityManager(LoginEnquiryTab.this, false);
        localActivityManager.dispatchCreate(savedInstanceState);

        tabHost = findViewById(android.R.id.tabhost);

        firstTabSpec = tabHost.newTabSpec("tab1");
        secondTabSpec = tabHost.newTabSpec("tab2");

        intent = new Intent().setClass(LoginEnquiryTab.this, LoginActivity.class);

        // The first tab hosts LoginActivity under the btn_login label, and setCurrentTab(0) below
        // makes it the tab shown on start.
        firstTabSpec.setIndicator(getResources().getString(R.string.btn_login));
        firstTabSpec.setContent(intent);
        tabHost.addTab(firstTabSpec);

        intent = new Intent().setClass(LoginEnquiryTab.this, Enquiry.class);

        secondTabSpec.setIndicator(getResources().getString(R.string.enquiry));
        secondTabSpec.setContent(intent);
        tabHost.addTab(secondTabSpec);

        tabHost.setCurrentTab(0);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // isFinishing tells the embedded activities whether this pause is part of the host
        // finishing.
        localActivityManager.dispatchPause(isFinishing());
    }

    @Override
    protected void onResume() {
        super.onResume();
        localActivityManager.dispatchResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] requested, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, requested, grantResults);
        // fetchLastLocation runs whatever the grant results are; its own permission check decides
        // whether anything is read.
        if (requestCode == 1) {
            fetchLastLocation();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> permissonList) {
      // Retries only when the granted list is as long as the permissions field. For example, after
      // the one-entry fine-location request, a list of one granted permission passes, and
      // requestLocationPermissions takes its tracker branch if hasPermissions now reports it held.
      if(permissions.length==permissonList.size()){
          requestLocationPermissions(permissions);
      }
    }
}
