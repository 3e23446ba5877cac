/*
 * Uncaught-exception handler that logs the failure under the screen name, reports it through
 * CrashReporter, then passes it on to the default handler that existed when this object was built.
 * The screen name is either passed in or taken from the context's simple class name.
 */
package com.velratec.util;

import android.content.Context;
import android.util.Log;

import com.balsikandar.crashreporter.CrashReporter;

/** Logs an uncaught exception with the screen that installed it, then lets the default handler end the app. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Captured at construction, before this object can be installed as a handler, so it never
     * refers to this instance and the chain ends in the earlier handler.
     */
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
    private final String screen;

    public CrashHandler(Context context, String screen) {
        this.screen = screen;
    }

    public CrashHandler(Context context) {
        this(context, context.getClass().getSimpleName());
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        Log.e("CrashHandler", "Uncaught in " + screen, error);
        CrashReporter.logException(error);
        // With no earlier handler, nothing else runs after logging and reporting.
        if (previous != null) previous.uncaughtException(thread, error);
    }
}
