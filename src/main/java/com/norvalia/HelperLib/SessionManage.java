package com.norvalia.HelperLib;

import android.content.Context;
import android.content.SharedPreferences;

/** The device's saved session: the push token, which also maps the device, and the mapped flag. */
public class SessionManage {
    private final SharedPreferences prefs;

    public SessionManage(Context context) {
        prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public boolean hasToken() {
        return !getToken().isEmpty();
    }

    public String getToken() {
        return prefs.getString("token", "");
    }

    public void setToken(String token) {
        prefs.edit().putString("token", token == null ? "" : token).apply();
    }

    /** The device is known to the server by its push token. */
    public String getDeviceId() {
        return getToken();
    }

    public void setDeviceMapped(boolean mapped) {
        prefs.edit().putBoolean("device_mapped", mapped).apply();
    }
}
