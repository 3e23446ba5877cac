package com.ecommerce.modulelib;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Stand-in for the separate e-commerce module, which cannot be had here: launching it says so.
 */
public class EcommerceLauncher {
    public static void launch(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("E-Commerce")
                .setMessage("The e-commerce module is not installed with this app.")
                .setPositiveButton("Ok", null)
                .show();
    }
}
