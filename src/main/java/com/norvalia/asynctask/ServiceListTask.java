/*
 * Fetches the service list without a progress dialog. Each row is parsed into a ServiceItem,
 * collected in memory and written to the service table, which is cleared first so it mirrors the
 * latest reply. Six fields come from keys the caller supplies, and three optional ones use fixed
 * names. The callback gets the in-memory list after success or failure.
 */
package com.norvalia.asynctask;

import android.content.ContentValues;
import android.content.Context;

import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.XmlRequestBuilder;
import com.norvalia.beans.ServiceItem;
import com.norvalia.interfaces.ServiceListCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** The operators and services the member may use, kept in the service table. */
public class ServiceListTask extends SoapTask {
    private final ServiceListCallback callback;
    /**
     * Key names for the required fields; a row missing any of them throws and stops parsing.
     */
    private final String idKey, nameKey, smsCodeKey, typeKey, modeKey, operatorKey;
    private final ArrayList<ServiceItem> services = new ArrayList<>();

    public ServiceListTask(Context context, ServiceListCallback callback, String idKey, String nameKey, String smsCodeKey,
                           String typeKey, String modeKey, String operatorKey, Boolean showProgress) {
        super(context);
        this.callback = callback;
        this.idKey = idKey;
        this.nameKey = nameKey;
        this.smsCodeKey = smsCodeKey;
        this.typeKey = typeKey;
        this.modeKey = modeKey;
        this.operatorKey = operatorKey;
    }

    public void fetchServices(String method) {
        send(method, XmlRequestBuilder.buildBasicRequest("GSER"), false);
    }

    @Override
    protected void onSuccess(Object message, JSONObject reply) throws JSONException {
        JSONArray rows = rows(message);
        DatabaseHelper db = new DatabaseHelper(context);
        // The whole table is cleared before parsing, so if a row fails partway through, the table
        // keeps only the rows before it.
        db.clearTable(DatabaseHelper.serviceTable);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            ServiceItem service = new ServiceItem();
            service.setServiceId(row.getString(idKey));
            service.setServiceName(row.getString(nameKey));
            service.setSmsCode(row.getString(smsCodeKey));
            service.setServiceType(row.getString(typeKey));
            service.setServiceMode(row.getString(modeKey));
            service.setOperatorId(row.getString(operatorKey));
            // These three fields may be absent: optInt then gives 0 and optString an empty string,
            // so such rows still parse.
            service.setUbServices(row.optInt("UBSERVICES"));
            service.setPlanLink(row.optString("PLANSLINK"));
            service.setCustomerCare(row.optString("CUSTCARE"));
            services.add(service);
            ContentValues values = new ContentValues();
            values.put("ServiceID", service.getServiceId());
            values.put("ServiceName", service.getServiceName());
            values.put("SMSCode", service.getSmsCode());
            values.put("ServiceType", service.getServiceType());
            values.put("ServiceMode", service.getServiceMode());
            values.put("OperatorID", service.getOperatorId());
            // Column names follow the table, not the bean: PLANS_LINK holds the plan link and
            // OpeCuCare holds customer care.
            values.put("UBServices", service.getUbServices());
            values.put("PLANS_LINK", service.getPlanLink());
            values.put("OpeCuCare", service.getCustomerCare());
            db.insert(DatabaseHelper.serviceTable, values);
        }
    }

    @Override
    protected void done() {
        // services is per instance and never cleared, so a second fetch on the same object appends
        // to it.
        callback.onServiceList(services);
    }
}
