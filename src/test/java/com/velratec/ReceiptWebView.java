/*
 * Robolectric shadow of WebView that records the HTML string of every loadDataWithBaseURL call in
 * a static field.
 */
package com.velratec;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * The receipt screens lay out their HTML in an off-screen WebView and print it once the page has
 * finished, which Robolectric's WebView never reports; this shadow keeps the HTML last loaded, so
 * that a test reads what the receipt shows.
 */
@Implements(WebView.class)
public class ReceiptWebView extends ShadowWebView {
    /**
     * The field is static and nothing here clears it, so it holds the last page from any screen,
     * even one from an earlier test, until the next load.
     */
    public static String lastHtml;

    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        lastHtml = data;
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }
}
