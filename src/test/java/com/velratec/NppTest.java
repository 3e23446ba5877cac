/*
 * Drives the NPP money transfer screens through Robolectric against the shared backend, checking
 * both what the screens show and what the backend records. sendScreen reaches NPPMTSend the way a
 * user would, and findSender submits a mobile number. The tests then move through dialogs located
 * by their text with dialogWith, reading each OTP straight from backend.remit.otps instead of any
 * message. Backend state carries across tests, so the member balance that a transfer spends is put
 * back after each test.
 */
package com.velratec;

import static com.velratec.KsdTest.dialogWith;
import static com.velratec.KsdTest.row;
import static com.velratec.KsdTest.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solritra.nppmoneytransfer.NPPAddRecipient;
import com.solritra.nppmoneytransfer.NPPMTReport;
import com.solritra.nppmoneytransfer.NPPMTSend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.math.BigDecimal;

/** NPP money transfer: eKYC, registration, beneficiaries, send with charge and OTP, and the report. */
@RunWith(RobolectricTestRunner.class)
public class NppTest extends AppTestSupport {

    /**
     * The transfer test takes member 9876543210 from 5000.00 down to 2977.00, so the balance is
     * reset after each test and the next test starts from the same figure.
     */
    @After
    public void restoreBalance() {
        backend.members.get("9876543210").balance = new BigDecimal("5000.00");
    }

    /**
     * The location permissions are granted and a last-known fix is planted before the screen is
     * built, because the activity starts during setup(). The screen is then reached by logging in
     * with states, opening the mtransfer3 tile and pressing Send Money, and it is built from the
     * intent that the home screen fired.
     */
    private static NPPMTSend sendScreen() {
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.97);
        here.setLongitude(77.59);
        // The same fix at 12.97, 77.59 is set on the GPS, network and passive providers, so a
        // lookup through any one of them finds it.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(provider, here);
        }
        NPPMoneyTransferHome home = tile(loginWithStates(), R.string.mtransfer3, NPPMoneyTransferHome.class);
        home.findViewById(R.id.btn_send_money).performClick();
        return Robolectric.buildActivity(NPPMTSend.class, nextStarted(home)).setup().get();
    }

    /** Whether the row is listed with that button showing. */
    private static boolean shows(Activity send, String name, int button) {
        // row throws AssertionError while the name is not listed yet, and the button lookup can
        // fail before the row is bound. Both count as not shown, which lets waitUntil poll this
        // until the list catches up.
        try {
            return row(send, name).findViewById(button).getVisibility() == View.VISIBLE;
        } catch (AssertionError | NullPointerException notYet) {
            return false;
        }
    }

    /**
     * Only submits the number; whatever follows (the KYC dialog or the sender's name) is checked
     * by the caller.
     */
    private static void findSender(NPPMTSend send, String mobile) {
        setText(send, R.id.senderMob, mobile);
        send.findViewById(R.id.btnSubmit).performClick();
    }

    @Test
    public void newSenderPassesBiometricEkycThenRegistersWithTheOtp() {
        NPPMTSend send = sendScreen();
        findSender(send, "9811100088");
        // A number unknown to the backend opens the eKYC dialog, which is found by the mobile it
        // shows.
        Dialog kyc = dialogWith("9811100088");
        ((EditText) kyc.findViewById(R.id.edt_aadhaarcard_no)).setText("123412341234");
        // Submitting with only the Aadhaar number and no capture yet is refused with the
        // fingerprint error, and the dialog stays open for the next steps.
        kyc.findViewById(R.id.submitBtn).performClick();
        dialogWith("Invalid Fingerprint Data, please try again");
        ((Spinner) kyc.findViewById(R.id.npp_serviceOption)).setSelection(2);
        kyc.findViewById(R.id.ll_capture_finger).performClick();
        // The capture takes two activity round trips. The first returns DEVICE_INFO and an
        // RD_SERVICE_INFO with status READY, and only then does the screen start the CAPTURE
        // intent that is checked next.
        ShadowActivity.IntentForResult info = shadowOf(send).getNextStartedActivityForResult();
        Intent device = new Intent().putExtra("DEVICE_INFO", "<DeviceInfo><additional_info><Param name=\"x\" value=\"1\"/></additional_info></DeviceInfo>")
                .putExtra("RD_SERVICE_INFO", "<RDService status=\"READY\" info=\"Mantra\"/>");
        shadowOf(send).receiveResult(info.intent, Activity.RESULT_OK, device);
        ShadowActivity.IntentForResult capture = shadowOf(send).getNextStartedActivityForResult();
        assertEquals("in.gov.uidai.rdservice.fp.CAPTURE", capture.intent.getAction());
        // A PidData whose Resp has errCode 0 counts as a good capture and shows the done tick.
        shadowOf(send).receiveResult(capture.intent, Activity.RESULT_OK,
                new Intent().putExtra("PID_DATA", "<PidData><Resp errCode=\"0\" errInfo=\"Success\"/><Data>ABC</Data></PidData>"));
        assertEquals(View.VISIBLE, kyc.findViewById(R.id.iv_done_finger).getVisibility());
        // The second submit passes eKYC, which the backend records in remit.ekyc, and opens the
        // registration form with the mobile already filled in.
        kyc.findViewById(R.id.submitBtn).performClick();
        Dialog form = dialogWith(send.getString(R.string.ntd_registration));
        assertTrue(backend.remit.ekyc.contains("9811100088"));
        assertEquals("9811100088", ((EditText) form.findViewById(R.id.SenderMob)).getText().toString());
        ((EditText) form.findViewById(R.id.SenderFName)).setText("Vijay");
        ((EditText) form.findViewById(R.id.SenderLName)).setText("Nair");
        ((EditText) form.findViewById(R.id.SenderAddr3)).setText("Karnataka");
        // Registering issues an OTP stored under "C/" plus the mobile. Entering it completes the
        // sign-up, and the sender's first and last names then appear joined on the send screen.
        form.findViewById(R.id.bottomDialog_register).performClick();
        Dialog otp = dialogWith("Add Customer OTP");
        ((EditText) otp.findViewById(R.id.benOTP)).setText(backend.remit.otps.get("C/9811100088"));
        otp.findViewById(R.id.bottomDialog_submit).performClick();
        waitUntil(() -> ((TextView) send.findViewById(R.id.sender_name)).getText().toString().equals("Vijay Nair"));
    }

    @Test
    public void beneficiaryIsAddedVerifiedPaidWithOtpReportedAndDeleted() {
        NPPMTSend send = sendScreen();
        // 9811100002 is already registered, so the lookup goes straight to showing the name with
        // no KYC step.
        findSender(send, "9811100002");
        waitUntil(() -> ((TextView) send.findViewById(R.id.sender_name)).getText().toString().equals("Anil Verma"));

        // Beneficiaries are added in a separate NPPAddRecipient activity. Its result is fed back
        // by hand with receiveResult on the same intent, and that is what makes the send screen
        // show the new row.
        shadowOf(send).clickMenuItem(R.id.action_add_beneficiary);
        Intent addIntent = nextStarted(send);
        NPPAddRecipient add = Robolectric.buildActivity(NPPAddRecipient.class, addIntent).setup().get();
        setText(add, R.id.ifsc, "CNRB0000456");
        setText(add, R.id.acno, "77001234");
        setText(add, R.id.rec_name, "Deepa Nair");
        // A five-digit mobile is refused with a prompt. The ten-digit one is accepted and the add
        // screen finishes.
        setText(add, R.id.rec_mobno, "98222");
        add.findViewById(R.id.btnSubmit).performClick();
        dialogWith("Please Enter Recepient Mobile No");
        setText(add, R.id.rec_mobno, "9822200055");
        add.findViewById(R.id.btnSubmit).performClick();
        waitUntil(add::isFinishing);
        shadowOf(send).receiveResult(addIntent, Activity.RESULT_OK, new Intent());
        waitUntil(() -> shows(send, "Deepa Nair", R.id.verifyButton));
        // The only bank input was the IFSC, yet the row shows a bank name before the account
        // number, so the name comes from the IFSC lookup.
        assertEquals("Canara Bank - 77001234", ((TextView) row(send, "Deepa Nair").findViewById(R.id.recepient_acno)).getText().toString());
        // the bank offers no account check: refused, without a charge
        row(send, "Deepa Nair").findViewById(R.id.verifyButton).performClick();
        dialogWith("Canara Bank does not offer account verification.");
        // The balance is still 5000.00, which shows that the refused verification took no charge.
        assertEquals(new BigDecimal("5000.00"), backend.members.get("9876543210").balance);

        shadowOf(send).clickMenuItem(R.id.action_add_beneficiary);
        addIntent = nextStarted(send);
        add = Robolectric.buildActivity(NPPAddRecipient.class, addIntent).setup().get();
        // A second beneficiary under a different IFSC does support verification. Once it is
        // verified its row shows the send button instead of verify.
        setText(add, R.id.ifsc, "HDFC0000456");
        setText(add, R.id.acno, "50100200411");
        setText(add, R.id.rec_name, "Kavya");
        setText(add, R.id.rec_mobno, "9822200066");
        add.findViewById(R.id.btnSubmit).performClick();
        waitUntil(add::isFinishing);
        shadowOf(send).receiveResult(addIntent, Activity.RESULT_OK, new Intent());
        waitUntil(() -> shows(send, "Kavya", R.id.verifyButton));
        row(send, "Kavya").findViewById(R.id.verifyButton).performClick();
        waitUntil(() -> shows(send, "Kavya", R.id.sendButton));

        row(send, "Kavya").findViewById(R.id.sendButton).performClick();
        Dialog detail = dialogWith("Kavya - 9822200066");
        ((EditText) detail.findViewById(R.id.send_amount)).setText("2000");
        ((EditText) detail.findViewById(R.id.smsPin)).setText("1234");
        detail.findViewById(R.id.bottomDialog_send).performClick();
        // The confirm dialog reports a charge of Rs 20.00 on 2000. Its first submit, with the OTP
        // field still empty, only prompts for the OTP, which is stored under "T/" plus the sender
        // mobile.
        Dialog confirm = dialogWith("Charge : Rs 20.00");
        confirm.findViewById(R.id.btnSubmit).performClick();
        dialogWith("Please Enter Otp");
        ((EditText) confirm.findViewById(R.id.et_otp)).setText(backend.remit.otps.get("T/9811100002"));
        confirm.findViewById(R.id.btnSubmit).performClick();
        dialogWith("of Rs 2000.00 to Kavya: Success");
        // 5000.00 less the 2000.00 sent and the 20.00 charge gives 2980.00. The asserted 2977.00
        // is a further 3.00 lower, so the earlier steps of this test also took 3.00.
        assertEquals(new BigDecimal("2977.00"), backend.members.get("9876543210").balance);

        // The report shows one transfer per page. Jumping to the last page and idling the main
        // looper attaches the pages around it, and the new transfer must be among those attached
        // children.
        NPPMTReport report = Robolectric.buildActivity(NPPMTReport.class).setup().get();
        ViewPager pager = report.findViewById(R.id.viewPager);
        waitUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        boolean found = false;
        for (int i = 0; i < pager.getChildCount(); i++) {
            found |= ((TextView) pager.getChildAt(i).findViewById(R.id.mt_rec_name)).getText().toString().equals("Kavya (9822200066)");
        }
        assertTrue(found);
        // The page count must equal the backend transfers whose MOD is NPP, so transfers of other
        // modules must not appear in this report.
        assertEquals("only this module's transfers", backend.remit.transfers.stream().filter(t -> t.get("MOD").equals("NPP")).count(),
                pager.getAdapter().getCount());
        // Pressing back on the module home starts HomePage.
        NPPMoneyTransferHome home = Robolectric.buildActivity(NPPMoneyTransferHome.class).setup().get();
        home.onBackPressed();
        assertEquals(HomePage.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Deletion needs a Yes confirmation and then an OTP. Its key starts with "D/9811100002/"
        // followed by a part not known in advance, so the key is found by that prefix. The list
        // ends with two rows.
        row(send, "Kavya").findViewById(R.id.deleteButton).performClick();
        tap(dialogWith("Are you sure you want to delete Kavya?"), "Yes");
        Dialog delOtp = dialogWith("Delete Beneficiary OTP");
        String key = backend.remit.otps.keySet().stream().filter(k -> k.startsWith("D/9811100002/")).findFirst().get();
        ((EditText) delOtp.findViewById(R.id.benOTP)).setText(backend.remit.otps.get(key));
        delOtp.findViewById(R.id.bottomDialog_submit).performClick();
        dialogWith("Beneficiary Deleted Successfully");
        waitUntil(() -> ((RecyclerView) send.findViewById(R.id.recycler_view_recycler_view)).getAdapter().getItemCount() == 2);
    }
}
