package com.crashlytics.android;

import android.util.Log;

/** Stand-in for the crash-reporting service, which cannot be had here: logs the exception locally. */
public class Crashlytics {
    public static void logException(Throwable error) {
        Log.w("Crashlytics", "logged exception", error);
    }
}
