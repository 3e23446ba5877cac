/*
 * Gives the Pay2U screens BasePage's behaviour plus one message dialog titled with the app name.
 */
package com.solritra.pay2umoneytransfer;

import android.app.AlertDialog;
import android.content.Context;

import com.norvalia.BasePage;
import com.norvalia.data.AppConfig;

/** The Pay2U screens' base: BasePage's shell, and the module's message dialog. */
public class Pay2UBasePage extends BasePage {
    public void showMessage(Context context, String message) {
        // Any progress indicator left open by a finished request is closed before the message
        // appears.
        BasePage.dismissProgress();
        new AlertDialog.Builder(context).setTitle(AppConfig.getAppName()).setMessage(message)
                .setPositiveButton("Ok", null).show();
    }
}
