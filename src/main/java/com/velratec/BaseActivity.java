package com.velratec;

import com.norvalia.BasePage;

/** The app's screens' base: BasePage's drawer shell and helpers, with the app's own settings. */
public class BaseActivity extends BasePage {
    public static String clientCode, clientKey;
    public static boolean firstLaunch, freshLogin;
    public static String footerUrl = "https://www.paymentsite.example";
}
