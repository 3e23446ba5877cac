/*
 * Stores the logged-in KSD sender's details in a private SharedPreferences file named ksd and
 * reads them back by key. saveCustomer writes every field in one edit, and the getters take one of
 * the public key constants and a default used when nothing is saved yet.
 */
package com.solritra.ksdmoneytransfer;

import android.content.Context;
import android.content.SharedPreferences;

/** The KSD module's saved values: the sender (customer) logged in on the send screen. */
public class SessionPrefs {
    /**
     * IMPS, NEFT and LOCATION hold ints and the other keys hold strings. Reading a key with the
     * other getter throws ClassCastException.
     */
    public static final String CUSTOMER_ID = "ksd_customer_id", KEY_MOBILE = "ksd_mobile", KEY_SENDER = "ksd_sender",
            KEY_NAME = "ksd_name", KEY_LIMIT = "ksd_limit", KEY_VERIFY_CHARGE = "ksd_verify_charge",
            IMPS = "ksd_imps", NEFT = "ksd_neft", LOCATION = "ksd_location";
    private final SharedPreferences prefs;

    public SessionPrefs(Context context) {
        prefs = context.getSharedPreferences("ksd", Context.MODE_PRIVATE);
    }

    /** The customer's number is its id; its mobile is the sender sent as CM. */
    public void saveCustomer(int cno, String cmno, String cnm, String limit, String rvc, int imps, int neft, int location) {
        // cmno goes under both KEY_MOBILE and KEY_SENDER. apply writes to disk in the background,
        // but reads through this file see the new values at once.
        prefs.edit().putString(CUSTOMER_ID, String.valueOf(cno)).putString(KEY_MOBILE, cmno).putString(KEY_SENDER, cmno)
                .putString(KEY_NAME, cnm).putString(KEY_LIMIT, limit).putString(KEY_VERIFY_CHARGE, rvc)
                .putInt(IMPS, imps).putInt(NEFT, neft).putInt(LOCATION, location).apply();
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }
}
