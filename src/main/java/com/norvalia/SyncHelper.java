package com.norvalia;

import android.content.Context;

import com.norvalia.HelperLib.DatabaseHelper;

/** Starts a sync: forgets the stored state list, so that the next state lookup downloads it again. */
public class SyncHelper {
    public SyncHelper(Context context) {
        new DatabaseHelper(context).clearTable(DatabaseHelper.STATE_TABLE);
    }
}
