/*
 * Shows the services of the type given in the sertype extra. onCreate opens the local database
 * named from AppConfig and tries show() against the cached table. Only when that finds nothing
 * does it ask NPWA_GetServiceList for the list, replace the table with it and call show() again.
 * otherUtility chooses both the OU flag sent and the table used, so a subclass switches both
 * together. Back returns to NPUtilityCategory with the same pagenm.
 */
package com.nornenix;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornenix.adapter.ServiceAdapter;
import com.nornenix.callback.ResponseCallback;
import com.nornenix.transaction.AppConfig;
import com.nornenix.transaction.ServiceItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The services of one service type (extra "sertype"), from the cached service list or, when that
 * is empty, from NPWA_GetServiceList; a tap opens the service's bill form (ServiceAdapter).
 */
public class NPUtilityService extends MainActivity {
    /**
     * Opened in onCreate; table() and show() both use it, so neither can run before that.
     */
    private ServiceDbHelper dbHelper;
    private String serviceType, pageName;

    /** Utility services; the other-utility screen asks for OU 1 and keeps them in its own table. */
    protected boolean otherUtility() {
        return false;
    }

    /**
     * The fetch's cache write and the query in show resolve the table through this one method, so
     * the two stay in step.
     */
    private String table() {
        return otherUtility() ? dbHelper.getOtherSerListTable() : dbHelper.getOperatorTable();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.np_utility_services);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(AppConfig.getThemeColor())));
        // The name is NP plus the suffix, which AppConfig.setAppName sets to the app name, so each
        // host app name gets its own cache.
        dbHelper = new ServiceDbHelper(this, "NP" + AppConfig.getDbNameSuffix(), null, AppConfig.getDbVersion());
        serviceType = getIntent().getStringExtra("sertype");
        pageName = getIntent().getStringExtra("pagenm");
        // The server is asked only when the cache has no row of this type.
        if (!show()) {
            // The request carries no service type, and the reply refills the cache for every type
            // of the group; show filters by type afterwards.
            callService("<REQTYPE>NPWAGSL</REQTYPE><OU>" + (otherUtility() ? 1 : 0) + "</OU>", "NPWA_GetServiceList", "AppService.asmx", this,
                    new ResponseCallback() {
                        @Override
                        public void onResponse(JSONObject response) throws JSONException {
                            // A non-zero STCODE is an error whose STMSG is shown, and the cache is
                            // left as it was.
                            if (response.getInt("STCODE") != 0) {
                                showMessage(NPUtilityService.this, response.getString("STMSG"), R.drawable.nperror);
                                return;
                            }
                            Object message = response.get("STMSG");
                            // A single service may arrive as one object rather than an array, so
                            // it is wrapped and the loop handles both cases.
                            JSONArray rows = message instanceof JSONArray ? (JSONArray) message : new JSONArray().put(message);
                            ArrayList<ServiceItem> services = new ArrayList<>();
                            for (int i = 0; i < rows.length(); i++) {
                                // Every key is required. A missing one throws JSONException, which
                                // callService catches and reports as a generic error, and the
                                // cache stays untouched because clearing happens only after the
                                // loop.
                                JSONObject row = rows.getJSONObject(i);
                                ServiceItem item = new ServiceItem();
                                item.setServiceId(row.getString("SERID"));
                                item.setOperatorId(row.getString("OPRID"));
                                item.setServiceMode(row.getString("SERMODE"));
                                item.setServiceName(row.getString("SERNAME"));
                                item.setServiceType(row.getString("SERTYPE"));
                                item.setServiceCode(row.getString("SERCODE"));
                                item.setRemarks(row.getString("REM"));
                                // UB is read as an integer, so a non-numeric value also throws.
                                item.setUb(row.getInt("UB"));
                                services.add(item);
                            }
                            // The whole table is cleared before inserting, so the fetched list
                            // replaces every type's rows and repeated fetches add no duplicates.
                            dbHelper.clearTable(table());
                            dbHelper.insertOperators(table(), services);
                            // Runs the cached lookup again; if the fetched list has no service of
                            // this type, the not-found view appears.
                            show();
                        }
                    });
        }
    }

    /** Lists the cached services of the type; false when there are none. */
    private boolean show() {
        ArrayList<ServiceItem> services = new ArrayList<>();
        // A null cursor is treated as having no rows.
        Cursor rows = dbHelper.queryTableWhere(table(), dbHelper.getServiceTypeColumn(), serviceType);
        if (rows != null) {
            while (rows.moveToNext()) {
                ServiceItem item = new ServiceItem();
                item.setServiceId(rows.getString(rows.getColumnIndexOrThrow(dbHelper.getServiceIdColumn())));
                item.setServiceName(rows.getString(rows.getColumnIndexOrThrow(dbHelper.getServiceNameColumn())));
                // Only the id and name are read from the cache, and the type is this screen's own.
                item.setServiceType(serviceType);
                services.add(item);
            }
            rows.close();
        }
        // Each call sets both the not-found view and a new adapter, so the call after a fetch
        // replaces the first, empty list.
        findViewById(R.id.service_not_found).setVisibility(services.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView list = findViewById(R.id.categorylistrv);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setItemAnimator(new DefaultItemAnimator());
        list.setAdapter(new ServiceAdapter(this, services, pageName));
        // onCreate uses this result to decide whether to fetch.
        return !services.isEmpty();
    }

    @Override
    public void onBackPressed() {
        // After super finishes this screen, the category screen is started with the same pagenm
        // and a slide-back animation.
        super.onBackPressed();
        startActivity(new Intent(this, NPUtilityCategory.class).putExtra("pagenm", pageName));
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
