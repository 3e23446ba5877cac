/*
 * Gives the module's screens one base of shared helpers: SOAP requests whose JSON replies reach a
 * callback, alert dialogs, a single progress dialog, a stored result message, location values
 * handed to AppConfig, image saving and the home menu titles. Every request alias funnels into
 * callService, every alert alias into the three-argument showMessage, and every loader alias into
 * showProgressDialog or dismissProgressDialog, so changing one of those changes all its names.
 * Request failures reach the user through showMessage, and the callback is only ever called with a
 * parsed JSONObject. Session id, access key, URL and location live in AppConfig and are shared,
 * while the message, dialog, menu item and titles belong to each instance.
 */
package com.nornenix;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.nornenix.callback.ResponseCallback;
import com.nornenix.transaction.AppConfig;
import com.nornenix.transaction.MenuItem2;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;

/**
 * The services module's base screen: the one request helper (known to the screens under several
 * names), messages, the progress dialog, and the home menu's titles. The adapters also use a bare
 * instance, so nothing here relies on the activity's own context.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Result text for the host app. It starts empty, and showMessage(String) replaces it rather
     * than appending.
     */
    private String message = "";
    /**
     * The one progress dialog this instance tracks. It is null until the first showProgressDialog
     * and is kept after dismissal, so isShowing can still be checked.
     */
    private ProgressDialog progressDialog;
    /**
     * A single slot: setMenuItem and addMenuItem both overwrite it, and both getters return
     * whatever was stored last, or null.
     */
    private MenuItem2 menuItem;
    /**
     * Each title stays empty until it is set; the Aadhaar and Aadhar accessors share aadhaarTitle.
     */
    private String utilityTitle = "", otherUtilityTitle = "", walletTitle = "", aepsTitle = "", aadhaarTitle = "",
            miniAtmTitle = "", cmsTitle = "", reportTitle = "", kycTitle = "", myBankTitle = "", settlementTitle = "";

    /**
     * Sends the request fragment to that page of the server named by AppConfig's URL, as a SOAP 1.2
     * call of the method, with the session's id and access key, and hands the reply's JSON to the
     * callback. A failed request shows its message.
     */
    public void callService(String request, String method, String page, final Context context, final ResponseCallback callback) {
        // A fragment already wrapped in WAREQ loses its 7-character opening tag and the 8
        // characters of the closing one, so "<WAREQ><A/></WAREQ>" becomes "<A/>". This keeps the
        // session fields inside a single WAREQ.
        String body = request.startsWith("<WAREQ>") ? request.substring(7, request.length() - 8) : request;
        // Session id and access key are read from AppConfig on every call, so each request carries
        // the values AppConfig holds at that moment.
        String xml = "<WAREQ><SESSIONID>" + AppConfig.getSessionId() + "</SESSIONID><ACCESSKEY>" + AppConfig.getAccessKey()
                + "</ACCESSKEY>" + body + "</WAREQ>";
        String envelope;
        try {
            // The inner XML is URL-encoded before it goes into sRequest, so its angle brackets
            // don't end up as markup inside the SOAP body. The method name is the element name
            // here and the request tag below.
            envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                    + "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\"><soap:Body><" + method
                    + " xmlns=\"http://tempuri.org/\"><sRequest>" + URLEncoder.encode(xml, "utf-8") + "</sRequest></" + method
                    + "></soap:Body></soap:Envelope>";
        } catch (IOException e) {
            // UnsupportedEncodingException is an IOException. UTF-8 is a standard charset, so this
            // branch is not expected to run.
            throw new IllegalStateException(e);
        }
        // The page is joined to AppConfig's URL with no separator added. The method name as tag
        // lets AndroidNetworking cancel the request by that name.
        AndroidNetworking.post(AppConfig.getUrl() + page).setContentType("application/soap+xml; charset=utf-8")
                .addByteBody(envelope.getBytes()).setTag(method).build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The SOAP reply wraps the JSON, so the text from the first '{' to the
                            // last '}' inclusive is parsed. With no brace, indexOf gives -1 and
                            // substring throws the out-of-bounds exception caught below.
                            callback.onResponse(new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)));
                        } catch (JSONException | StringIndexOutOfBoundsException e) {
                            // Parse failures never reach the callback; the user sees a generic
                            // alert instead.
                            showMessage(context, "Something goes wrong", R.drawable.nperror);
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // Network and HTTP errors end here too, with the library's error detail in
                        // the text.
                        showMessage(context, "Network error: " + error.getErrorDetail(), R.drawable.nperror);
                    }
                });
    }

    /**
     * Alias of callService, like sendRequest, postRequest and d0.
     */
    public void callWebService(String request, String method, String page, Context context, ResponseCallback callback) {
        callService(request, method, page, context, callback);
    }

    public void sendRequest(String request, String method, String page, Context context, ResponseCallback callback) {
        callService(request, method, page, context, callback);
    }

    public void postRequest(String request, String method, String page, Context context, ResponseCallback callback) {
        callService(request, method, page, context, callback);
    }

    public void d0(String request, String method, String page, Context context, ResponseCallback callback) {
        callService(request, method, page, context, callback);
    }

    /** A message with the module's title and that icon. */
    public void showMessage(Context context, String text, int icon) {
        // The OK button has no listener, so it only closes the dialog. The context must be one
        // that can show a window.
        new AlertDialog.Builder(context).setTitle(AppConfig.getAppName()).setIcon(icon).setMessage(text)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * showAlert, showErrorMessage and c1 all forward to the three-argument showMessage.
     */
    public void showAlert(Context context, String text, int icon) {
        showMessage(context, text, icon);
    }

    public void showErrorMessage(Context context, String text, int icon) {
        showMessage(context, text, icon);
    }

    public void c1(Context context, String text, int icon) {
        showMessage(context, text, icon);
    }

    /** Keeps the message that is returned to the host app. */
    public void showMessage(String text) {
        // Same name as the dialog version, but it shows nothing and only stores the text for
        // getMessage.
        message = text;
    }

    public String getMessage() {
        return message;
    }

    /** Shows a progress dialog, unless this screen's is still showing: one dismiss closes it. */
    public void showProgressDialog(Context context) {
        // Without this check, a second call would replace the field and leave the first dialog
        // showing with no reference left to dismiss it.
        if (progressDialog != null && progressDialog.isShowing()) return;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        // Not cancelable, so the back key can't close it; only dismissProgressDialog does.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Shows the progress dialog exactly as showProgressDialog does.
     */
    public void onBackPressed2(Context context) {
        showProgressDialog(context);
    }

    public void dismissProgressDialog() {
        // Does nothing when no dialog was ever created or when it is already closed.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    public void closeProgressDialog() {
        dismissProgressDialog();
    }

    public void hideProgressDialog() {
        dismissProgressDialog();
    }

    public void showLoader(Context context) {
        showProgressDialog(context);
    }

    public void hideLoader() {
        dismissProgressDialog();
    }

    /** The location the agent's device reports, kept for the requests. */
    public void setLatitude(String value) { AppConfig.setLatitude(value); }
    /**
     * These values go to AppConfig, shared by every instance, not to this object.
     */
    public void setLongitude(String value) { AppConfig.setLongitude(value); }
    public void setAccuracy(String value) { AppConfig.setAccuracy(value); }

    public boolean hasExternalStorage() {
        // True only for MEDIA_MOUNTED, so a read-only mount counts as no external storage.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Writes the Base64 image to the logo folder, where the service list looks for it. */
    public void saveImage(String base64, String fileName, String ext) {
        // Falls back to the data directory when external storage isn't mounted.
        File base = hasExternalStorage() ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                : Environment.getDataDirectory();
        // AppConfig.imageFolder is appended to the base as a relative path.
        File folder = new File(base.getAbsoluteFile() + "/" + AppConfig.imageFolder);
        folder.mkdirs();
        // An existing file of the same name is truncated and overwritten.
        try (FileOutputStream out = new FileOutputStream(new File(folder, fileName))) {
            out.write(Base64.decode(base64, Base64.DEFAULT));
        } catch (IOException | IllegalArgumentException e) {
            // Invalid Base64, which makes decode throw IllegalArgumentException, and write
            // failures are only printed; the caller gets no signal.
            e.printStackTrace();
        }
    }

    public MenuItem2 getMenuItem() { return menuItem; }
    public void setMenuItem(MenuItem2 item) { menuItem = item; }
    public void addMenuItem(MenuItem2 item) { menuItem = item; }
    public MenuItem2 getLastMenuItem() { return menuItem; }

    public String getUtilityTitle() { return utilityTitle; }
    public void setUtilityTitle(String title) { utilityTitle = title; }
    public String getOtherUtilityTitle() { return otherUtilityTitle; }
    public void setOtherUtilityTitle(String title) { otherUtilityTitle = title; }
    public String getWalletTitle() { return walletTitle; }
    public void setWalletTitle(String title) { walletTitle = title; }
    public String getAepsTitle() { return aepsTitle; }
    public void setAepsTitle(String title) { aepsTitle = title; }
    public String getAadhaarTitle() { return aadhaarTitle; }
    public void setAadhaarTitle(String title) { aadhaarTitle = title; }
    public String getAadharTitle() { return aadhaarTitle; }
    public void setAadharTitle(String title) { aadhaarTitle = title; }
    public String getMiniAtmTitle() { return miniAtmTitle; }
    public void setMiniAtmTitle(String title) { miniAtmTitle = title; }
    public String getCmsTitle() { return cmsTitle; }
    public void setCmsTitle(String title) { cmsTitle = title; }
    public String getReportTitle() { return reportTitle; }
    public void setReportTitle(String title) { reportTitle = title; }
    public String getKycTitle() { return kycTitle; }
    public void setKycTitle(String title) { kycTitle = title; }
    public String getMyBankTitle() { return myBankTitle; }
    public void setMyBankTitle(String title) { myBankTitle = title; }
    public String getSettlementTitle() { return settlementTitle; }
    public void setSettlementTitle(String title) { settlementTitle = title; }
}
