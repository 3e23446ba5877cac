/*
 * Stores the logged-in NPP sender's details in a private SharedPreferences file named npp,
 * separate from the KSD module's ksd file, so the two modules' senders do not overwrite each
 * other. saveCustomer writes all fields in one edit, and the getters read one key with a default.
 */
package com.solritra.nppmoneytransfer;

import android.content.Context;
import android.content.SharedPreferences;

/** The NPP module's saved values: the sender (customer) logged in on the send screen. */
public class SessionStore {
    /**
     * KEY_IMPS, KEY_NEFT and KEY_LOCATION hold ints and must be read with getInt; the rest are
     * strings. Using the wrong getter throws ClassCastException.
     */
    public static final String KEY_CUSTOMER_ID = "npp_customer_id", KEY_MOBILE = "npp_mobile", KEY_NAME = "npp_name",
            KEY_LIMIT = "npp_limit", KEY_VERIFY_CHARGE = "npp_verify_charge", KEY_IMPS = "npp_imps", KEY_NEFT = "npp_neft",
            KEY_LOCATION = "npp_location";
    private final SharedPreferences prefs;

    public SessionStore(Context context) {
        prefs = context.getSharedPreferences("npp", Context.MODE_PRIVATE);
    }

    /** The customer's number is kept as text: it is sent as the customer (CM) of later requests. */
    public void saveCustomer(int cno, String cmno, String cnm, String limit, String rvc, int imps, int neft, int location) {
        // One edit holds all eight values. apply writes them to disk in the background, and
        // getString and getInt see them at once.
        prefs.edit().putString(KEY_CUSTOMER_ID, String.valueOf(cno)).putString(KEY_MOBILE, cmno).putString(KEY_NAME, cnm)
                .putString(KEY_LIMIT, limit).putString(KEY_VERIFY_CHARGE, rvc).putInt(KEY_IMPS, imps).putInt(KEY_NEFT, neft)
                .putInt(KEY_LOCATION, location).apply();
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }
}
