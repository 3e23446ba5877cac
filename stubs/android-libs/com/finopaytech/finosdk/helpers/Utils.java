/*
 * Removes CR and LF characters; shows a one-button alert.
 */
package com.finopaytech.finosdk.helpers;

import android.app.AlertDialog;
import android.content.Context;

/** Stand-in for the Fino SDK's helpers that the app calls. */
public class Utils {
    public static String replaceNewLine(String text) {
        return text == null ? null : text.replace("\n", "").replace("\r", "");
    }

    public static void showOneBtnDialog(Context context, String title, String message, boolean cancelable) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
