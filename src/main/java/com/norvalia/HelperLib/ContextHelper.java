package com.norvalia.HelperLib;

import android.content.Context;

/** Keeps the screen a pending transaction is submitted from. */
public class ContextHelper {
    public final Context context;

    public ContextHelper(Context context) {
        this.context = context;
    }
}
