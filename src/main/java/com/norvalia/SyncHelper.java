/*
 * Constructing it does all the work. It empties the state table, then asks a new BasePage to fetch
 * the state list with the given context.
 */
package com.norvalia;

import android.content.Context;

import com.norvalia.HelperLib.DatabaseHelper;

/** Starts a sync: the stored state list is dropped and downloaded again. */
public class SyncHelper {
    public SyncHelper(Context context) {
        new DatabaseHelper(context).clearTable(DatabaseHelper.STATE_TABLE);
        new BasePage().fetchStateList(context);
    }
}
