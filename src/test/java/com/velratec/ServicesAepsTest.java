/*
 * Tests the services module's AEPS withdrawal and mini statement, Aadhaar pay, micro-ATM, own bank
 * accounts and profile with KYC documents. home() and agent() come from ServicesModuleTest, and
 * the backend's services part holds customers, pending micro-ATM requests and the agent's wallet.
 * The fingerprint device is played by the test: answerDevice takes the activity-for-result request
 * the screen just made, checks its request code, returns a result and idles. In an AEPS payment,
 * fill first answers a discovery request (7006) to reveal the bank and amount. Confirm then makes
 * a fresh discovery followed by a capture (7000), and the KsdTest helpers answer the resulting
 * dialogs.
 */
package com.velratec;

import static com.velratec.ServicesModuleTest.agent;
import static com.velratec.ServicesModuleTest.home;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.finopaytech.finosdk.activity.MainTransactionActivity;
import com.finopaytech.finosdk.encryption.AES_BC;
import com.nornenix.FinoMATM;
import com.nornenix.NPAdharpay;
import com.nornenix.NPAeps;
import com.nornenix.NPEditeProfile;
import com.nornenix.NPHomePage;
import com.nornenix.NPSelfBank;
import com.nornenix.NPTempActivity;
import com.nornenix.R;
import com.nornenix.transaction.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

import java.math.BigDecimal;

/** AEPS, Aadhaar pay, micro-ATM, own bank accounts and the profile, as the services module's home starts them. */
@RunWith(RobolectricTestRunner.class)
public class ServicesAepsTest extends AppTestSupport {
    /**
     * A capture reply whose Resp errCode is 0. The Aadhaar-pay test swaps in 720 to make the same
     * reply a failed capture.
     */
    private static final String PID = "<PidData><Resp errCode=\"0\" fCount=\"1\"/><Data type=\"X\">captured</Data></PidData>";

    /** Answers the RD service request the screen has just made (discovery 7006 or capture 7000) and returns that request. */
    private static Intent answerDevice(Activity screen, int requestCode, Intent result) {
        // getNextStartedActivityForResult removes the request, so the next call gets the screen's
        // next one.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        // The device intent is carried inside the started one under EXTRA_INTENT. Tests check its
        // package to see which RD service was addressed.
        return request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * A ready device. Its additional_info serial must come back inside the capture's PID_OPTIONS
     * as CustOpts.
     */
    private static Intent ready() {
        return new Intent().putExtra("RD_SERVICE_INFO", "<RDService status=\"READY\" info=\"Mantra\"/>")
                .putExtra("DEVICE_INFO", "<DeviceInfo><additional_info>serial 4411</additional_info></DeviceInfo>");
    }

    private static void choose(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        // Idling lets the spinner's selection listener run before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The AEPS form (NPAeps or NPAdharpay) filled for the customer: first step with the device,
     * which reveals the bank and amount, then the bank, the amount and both consents.
     */
    private static void fill(Activity screen, String aadhaar, int device, int bank, String amount) {
        AutoCompleteTextView banks = screen.findViewById(R.id.bankList);
        // Nothing is filled until the bank list holds its two entries, since the bank is picked by
        // position later.
        waitUntil(() -> banks.getAdapter() != null && banks.getAdapter().getCount() == 2);
        setText(screen, R.id.npet_uid, aadhaar);
        setText(screen, R.id.npet_mobile, "9811100009");
        // The device position decides which RD service package the requests address; positions 1
        // and 2 lead to different packages in the tests.
        choose(screen, R.id.npserviceOption, device);
        screen.findViewById(R.id.npaepsaddmoney_btn).performClick();
        answerDevice(screen, 7006, ready());
        // Answering the first discovery is what reveals the confirm button, along with the bank
        // and amount fields.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.buttonConfirm).getVisibility());
        // The listener is called directly with the bank's position passed as both position and id.
        // Null parent and view are enough for this screen.
        banks.getOnItemClickListener().onItemClick(null, null, bank, bank);
        setText(screen, R.id.npet_walletamount, amount);
        ((CheckBox) screen.findViewById(R.id.chkAgentConsent)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.chkCustomerConsent)).setChecked(true);
    }

    @Test
    public void aepsCashWithdrawalIsAuthorisedByTheCapturedFingerprint() {
        home();
        BigDecimal before = agent().aeps;
        NPAeps aeps = Robolectric.buildActivity(NPAeps.class).setup().get();
        fill(aeps, "234567890123", 2, 0, "500");
        aeps.findViewById(R.id.buttonConfirm).performClick();
        // Confirm starts a new discovery before capturing; the capture request then carries the
        // serial from that discovery.
        assertEquals("com.mantra.rdservice", answerDevice(aeps, 7006, ready()).getPackage());
        Intent capture = answerDevice(aeps, 7000, new Intent().putExtra("PID_DATA", PID));
        assertTrue(capture.getStringExtra("PID_OPTIONS").contains("<CustOpts>serial 4411</CustOpts>"));
        KsdTest.tap(KsdTest.dialogWith("Bank : State Bank of India"), "OK");
        // The bank check is acknowledged first, then the success dialog is answered Yes.
        KsdTest.tap(KsdTest.dialogWith("Cash Withdrawal of Rs. 500.00 successful"), "Yes");
        // The agent's AEPS wallet is credited with the amount withdrawn.
        assertEquals(before.add(new BigDecimal("500")), agent().aeps);
        // Both consent boxes are cleared after a payment.
        assertFalse("the next customer gives consent anew", ((CheckBox) aeps.findViewById(R.id.chkAgentConsent)).isChecked()
                || ((CheckBox) aeps.findViewById(R.id.chkCustomerConsent)).isChecked());
        assertEquals(new BigDecimal("4700"), backend.services.customers.get("234567890123|607094").balance);
        NPAeps next = Robolectric.buildActivity(NPAeps.class).setup().get();
        // A newly opened screen starts on device position 2, the choice made before, not the
        // default.
        assertEquals(2, ((Spinner) next.findViewById(R.id.npserviceOption)).getSelectedItemPosition());
    }

    @Test
    public void aepsMiniStatementIsPrintedAndLeavesTheBalance() {
        home();
        BigDecimal balance = backend.services.customers.get("234567890123|607094").balance;
        // an earlier withdrawal of this customer, and one of another whose number ends in the same four digits
        for (String[] earlier : new String[][]{{"AE0008", "555.00", "234567890123"}, {"AE0009", "777.00", "567812340123"}}) {
            // Both masked numbers end in 0123. Only the aadhaar map, which links each transaction
            // id to a full number, tells the two customers apart.
            agent().aepsTransactions.add(ServicesModuleTest.serverRow("TRNID", earlier[0], "TRNTYP", "Cash Withdrawal", "AMT", earlier[1], "UIDVID", "XXXXXXXX0123"));
            agent().aadhaar.put(earlier[0], earlier[2]);
        }
        NPAeps aeps = Robolectric.buildActivity(NPAeps.class).setup().get();
        // The amount is left empty because a mini statement takes none. Transaction type position
        // 2 is the mini statement, as the later TRNTYP check shows.
        fill(aeps, "234567890123", 1, 0, "");
        choose(aeps, R.id.sp_trntype, 2);
        aeps.findViewById(R.id.buttonConfirm).performClick();
        assertEquals("com.scl.rdservice", answerDevice(aeps, 7006, ready()).getPackage());
        answerDevice(aeps, 7000, new Intent().putExtra("PID_DATA", PID));
        KsdTest.tap(KsdTest.dialogWith("Type : Mini Statement"), "OK");
        // Completion hides the confirm button and clears the Aadhaar field for the next customer.
        waitUntil(() -> aeps.findViewById(R.id.buttonConfirm).getVisibility() == View.GONE);
        assertEquals("", ((TextView) aeps.findViewById(R.id.npet_uid)).getText().toString());
        assertEquals("Mini Statement", agent().aepsTransactions.get(agent().aepsTransactions.size() - 1).get("TRNTYP"));
        // The receipt's HTML comes from the ReceiptWebView shadow. It must list this customer's
        // 555.00 and leave out the 777.00.
        assertTrue(ReceiptWebView.lastHtml.contains("555.00"));
        assertFalse("another customer's withdrawal", ReceiptWebView.lastHtml.contains("777.00"));
        // A statement must not move money, so the customer's balance stays as read before.
        assertEquals(balance, backend.services.customers.get("234567890123|607094").balance);
    }

    @Test
    public void aadhaarPayGoesOutOnlyWithASuccessfulCapture() {
        home();
        BigDecimal before = agent().aeps;
        NPAdharpay pay = Robolectric.buildActivity(NPAdharpay.class).setup().get();
        fill(pay, "345678901234", 1, 1, "");
        pay.findViewById(R.id.buttonConfirm).performClick();
        // Confirming with no amount stops at the amount prompt, before the device is asked
        // anything.
        KsdTest.dialogWith("Please enter amount");
        setText(pay, R.id.npet_walletamount, "300");
        assertTrue("the typed amount is on screen", pay.findViewById(R.id.npet_walletamount).isShown());
        pay.findViewById(R.id.buttonConfirm).performClick();
        answerDevice(pay, 7006, ready());
        // A capture with a non-zero errCode ends in "Capture Failed", and no payment is made.
        answerDevice(pay, 7000, new Intent().putExtra("PID_DATA", PID.replace("errCode=\"0\"", "errCode=\"720\"")));
        assertEquals("Capture Failed", alertMessage());

        // A retry needs its own discovery and capture; the failed capture is not reused.
        pay.findViewById(R.id.buttonConfirm).performClick();
        answerDevice(pay, 7006, ready());
        assertEquals("com.scl.rdservice", answerDevice(pay, 7000, new Intent().putExtra("PID_DATA", PID)).getPackage());
        KsdTest.tap(KsdTest.dialogWith("Bank : Bank of Baroda"), "OK");
        // Answering No still leaves the payment made and the wallet credited with 300.
        KsdTest.tap(KsdTest.dialogWith("AadharPay of Rs. 300.00 successful"), "No");
        assertEquals(before.add(new BigDecimal("300")), agent().aeps);
        assertFalse(((CheckBox) pay.findViewById(R.id.chkAgentConsent)).isChecked() || ((CheckBox) pay.findViewById(R.id.chkCustomerConsent)).isChecked());
        assertEquals(new BigDecimal("600"), backend.services.customers.get("345678901234|608001").balance);
    }

    @Test
    public void ownBankAccountIsAddedFromTheMasterListAndListed() {
        home();
        NPSelfBank accounts = Robolectric.buildActivity(NPSelfBank.class).setup().get();
        AutoCompleteTextView banks = accounts.findViewById(R.id.np_edtbankList);
        RecyclerView saved = accounts.findViewById(R.id.rv_bankList);
        // The test waits for the bank master list and the two saved accounts before acting.
        waitUntil(() -> banks.getAdapter() != null && saved.getAdapter() != null && saved.getAdapter().getItemCount() == 2);
        accounts.findViewById(R.id.btn_npsumbit).performClick();
        assertEquals("Please Select Bank", alertMessage());

        // Unlike fill, this listener is given a real View, since a null one is not enough for this
        // screen. Position 1 is the bank named in the later message.
        banks.getOnItemClickListener().onItemClick(null, new View(accounts), 1, 1);
        setText(accounts, R.id.edt_npaccountno, "5012345678");
        // A nine-character code with a hyphen is refused; the eleven-character code tried next is
        // accepted.
        setText(accounts, R.id.edt_npifsc, "BARB-PUNE");
        accounts.findViewById(R.id.btn_npsumbit).performClick();
        assertEquals("Invalid IFSC code.", alertContaining("IFSC"));
        setText(accounts, R.id.edt_npifsc, "BARB0PUNEXX");
        accounts.findViewById(R.id.btn_npsumbit).performClick();
        alertContaining("Account 5012345678 at Bank of Baroda added.");
        waitUntil(() -> saved.getAdapter().getItemCount() == 3);
        // The new row is the third, shown as the bank name and the account's last four digits,
        // 5678.
        View added = ServicesModuleTest.row(saved, 2);
        assertEquals("Bank of Baroda - 5678", ((TextView) added.findViewById(R.id.desc)).getText().toString());
        assertEquals("", ((TextView) accounts.findViewById(R.id.edt_npaccountno)).getText().toString());
        // the next account needs its own bank
        resetDialogs();
        setText(accounts, R.id.edt_npaccountno, "5012345699");
        setText(accounts, R.id.edt_npifsc, "BARB0PUNEXX");
        accounts.findViewById(R.id.btn_npsumbit).performClick();
        // Saving clears the chosen bank as well as the account field, so a second account needs
        // the bank picked again.
        assertEquals("Please Select Bank", alertMessage());
    }

    @Test
    public void microAtmWithdrawalIsReportedWithTheCardDevicesResult() {
        home();
        BigDecimal before = agent().aeps;
        FinoMATM matm = Robolectric.buildActivity(FinoMATM.class).setup().get();
        matm.findViewById(R.id.npbtn_proceed).performClick();
        // Proceeding before a transaction type is chosen stops at the type prompt.
        assertEquals("Please select Transaction Type!", alertMessage());
        ((RadioButton) matm.findViewById(R.id.rb_cw)).setChecked(true);
        setText(matm, R.id.npet_amount, "700");
        matm.findViewById(R.id.npbtn_proceed).performClick();
        // The confirmation's positive button sends the request. The backend then records a pending
        // entry keyed by the client reference, holding the key in REKEY.
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !backend.services.pendingMatm.isEmpty());
        String reference = backend.services.pendingMatm.keySet().iterator().next(), key = (String) backend.services.pendingMatm.get(reference).get("REKEY");
        ShadowActivity.IntentForResult device = waitForDevice(matm);
        assertEquals(MainTransactionActivity.class.getName(), device.intent.getComponent().getClassName());
        // The card device's request data is encrypted with that same key. Once decrypted, it must
        // name the pending reference and service 171.
        String request = AES_BC.getInstance().decryptDecode(device.intent.getStringExtra("RequestData"), key);
        assertTrue(request, request.contains("\"ClientRefID\":\"" + reference + "\"") && request.contains("\"SERVICEID\":\"171\""));

        String result = "{\"TxnStatus\":\"Success\",\"RRN\":\"409912345678\",\"CardNumber\":\"XXXX-XXXX-4321\",\"AvailableBalance\":\"8300.00\"}";
        // The device's reply goes back encrypted with the same key under ClientResponse. The
        // receipt shows its RRN, card number and outcome.
        shadowOf(matm).receiveResult(device.intent, Activity.RESULT_OK, new Intent().putExtra("ClientResponse", AES_BC.getInstance().encryptEncode(result, key)));
        String receipt = alertContaining("RRN No. : 409912345678");
        assertTrue(receipt, receipt.contains("Card No. : XXXX-XXXX-4321") && receipt.contains("Cash Withdrawal successful."));
        // The wallet is credited with the 700 withdrawn.
        assertEquals(before.add(new BigDecimal("700")), agent().aeps);
    }

    private static ShadowActivity.IntentForResult waitForDevice(Activity screen) {
        // A one-element array holds the result, because the lambda cannot assign a local variable.
        // Each poll takes the request off the started list.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitUntil(() -> (started[0] = shadowOf(screen).getNextStartedActivityForResult()) != null);
        return started[0];
    }

    @Test
    public void microAtmReportsTheDeviceStatusAndTheDevicesError() {
        home();
        FinoMATM matm = Robolectric.buildActivity(FinoMATM.class).setup().get();
        ((RadioButton) matm.findViewById(R.id.rb_be)).setChecked(true);
        matm.findViewById(R.id.npbtn_proceed).performClick();
        // Balance enquiry needs no amount, so confirming goes straight to the device.
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowActivity.IntentForResult device = waitForDevice(matm);
        // The real card-device activity is run from the captured intent. The result it sets with
        // no device attached is fed back to the screen unchanged.
        MainTransactionActivity stand = Robolectric.buildActivity(MainTransactionActivity.class, device.intent).setup().get();
        shadowOf(matm).receiveResult(device.intent, shadowOf(stand).getResultCode(), shadowOf(stand).getResultIntent());
        assertEquals("Status : Not connected\nDetails : No micro-ATM device is attached", alertMessage());

        matm.findViewById(R.id.npbtn_proceed).performClick();
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        device = waitForDevice(matm);
        // ErrorDtls holds a code and a text separated by a bar; the failure message names the
        // code, E01.
        shadowOf(matm).receiveResult(device.intent, Activity.RESULT_OK, new Intent().putExtra("ErrorDtls", "E01|Card read timeout"));
        alertContaining("Transaction failed: E01.");
    }

    @Test
    public void profileIsUpdatedWithAKycDocumentPickedFromTheGallery() throws Exception {
        home();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        NPEditeProfile profile = Robolectric.buildActivity(NPEditeProfile.class).setup().get();
        TextView name = profile.findViewById(R.id.npeditpro_agentname);
        // The profile loads asynchronously. The agent's name shows once it has arrived, with the
        // state spinner already on the saved state.
        waitUntil(() -> name.getText().toString().equals("Ramesh Sharma"));
        assertEquals("Maharashtra", ((Spinner) profile.findViewById(R.id.sp_npState)).getSelectedItem());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        LocationManager locations = (LocationManager) profile.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(18.5204);
        here.setLongitude(73.8567);
        for (String provider : locations.getAllProviders()) shadowOf(locations).setLastKnownLocation(provider, here);
        // Reporting the permission result with empty arrays makes the screen read the last known
        // fix. The latitude is kept in AppConfig as text.
        profile.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals("18.5204", AppConfig.getLatitude());

        profile.findViewById(R.id.npbtn_kyc).performClick();
        Dialog kyc = ShadowDialog.getLatestDialog();
        ImageView panView = kyc.findViewById(R.id.proof_nppancard_image);
        Object placeholder = panView.getDrawable();
        panView.performClick();
        // In the chooser the document image opens, item 1 picks the gallery; the camera test uses
        // item 0.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        NPTempActivity picker = ServicesModuleTest.next(profile, NPTempActivity.class);
        // a gallery gives a content URI with no extension, here for a phone-size photo
        Uri pan = Uri.parse("content://media/external/images/media/4711");
        // A 3000 × 4000 photo, JPEG at quality 100, is served for the content URI. The screen has
        // to load it with no file extension to go by.
        android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(3000, 4000, android.graphics.Bitmap.Config.ARGB_8888);
        photo.eraseColor(android.graphics.Color.rgb(30, 90, 160));
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        photo.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, jpeg);
        shadowOf(profile.getContentResolver()).registerInputStreamSupplier(pan, () -> new java.io.ByteArrayInputStream(jpeg.toByteArray()));
        ShadowActivity.IntentForResult gallery = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(pan));
        // The picker finishes once it has the image, and the KYC dialog's image is no longer the
        // placeholder.
        assertTrue(picker.isFinishing());
        assertNotSame(placeholder, panView.getDrawable());
        kyc.findViewById(R.id.btn_sumbit).performClick();

        setText(profile, R.id.npeditpro_address1, "");
        // Saving with an empty address stops at the address prompt.
        profile.findViewById(R.id.btn_npeditpro).performClick();
        assertEquals(profile.getString(R.string.plsenteradres), alertMessage());
        setText(profile, R.id.npeditpro_address1, "14 Station Road");
        profile.findViewById(R.id.btn_npeditpro).performClick();
        // This dialog is an androidx AlertDialog, not an android.app one, so it is found by its
        // text and clicked through its own button.
        androidx.appcompat.app.AlertDialog done = (androidx.appcompat.app.AlertDialog) KsdTest.dialogWith("Profile updated.");
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the home screen comes back without the host's extras, with its tiles from the session it keeps
        RecyclerView tiles = ServicesModuleTest.next(profile, NPHomePage.class).findViewById(R.id.other_recycler_view);
        waitUntil(() -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() > 0);
        assertEquals("14 Station Road", agent().profile.get("ADD"));
        // The state id saved is the one the state spinner kept, since the test never changes it.
        assertEquals("15", agent().profile.get("STTID"));
    }

    @Test
    public void kycPhotoFromTheCameraIsAccepted() throws Exception {
        home();
        // The camera path needs the CAMERA permission on top of storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        NPEditeProfile profile = Robolectric.buildActivity(NPEditeProfile.class).setup().get();
        profile.findViewById(R.id.npbtn_kyc).performClick();
        ImageView shop = ShadowDialog.getLatestDialog().findViewById(R.id.proof_npshop2_image);
        Object placeholder = shop.getDrawable();
        shop.performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        NPTempActivity picker = ServicesModuleTest.next(profile, NPTempActivity.class);
        ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
        // The camera request names an output URI. The test writes an image there, as a camera app
        // would.
        Uri photo = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        try (java.io.OutputStream out = profile.getContentResolver().openOutputStream(photo)) {
            out.write(Files.readAllBytes(Paths.get("src/main/assets/images/aeps_logo.png")));
        }
        // The camera reply carries no data, so the screen must read the photo from the output URI
        // it asked for.
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertNotSame(placeholder, shop.getDrawable());
    }
}
