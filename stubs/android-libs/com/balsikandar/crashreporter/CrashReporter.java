package com.balsikandar.crashreporter;

import android.util.Log;

/** Stand-in for the crash-reporter library, which is not served here: logs the exception locally. */
public class CrashReporter {
    public static void logException(Throwable error) {
        Log.w("CrashReporter", "logged exception", error);
    }
}
