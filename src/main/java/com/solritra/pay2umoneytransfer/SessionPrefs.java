/*
 * Wraps a private SharedPreferences file named "pay2u". Every instance opens the same file, so a
 * value put through one instance is read by any other.
 */
package com.solritra.pay2umoneytransfer;

import android.content.Context;
import android.content.SharedPreferences;

/** The Pay2U module's saved values: the sender (customer) logged in on the send screen. */
public class SessionPrefs {
    public static final String KEY_USER_ID = "pay2u_sender";
    private final SharedPreferences prefs;

    public SessionPrefs(Context context) {
        prefs = context.getSharedPreferences("pay2u", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, but getString sees the new value at once.
        prefs.edit().putString(key, value).apply();
    }
}
