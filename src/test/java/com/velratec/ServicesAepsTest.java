package com.velratec;

import static com.velratec.ServicesModuleTest.agent;
import static com.velratec.ServicesModuleTest.home;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.nornenix.NPAdharpay;
import com.nornenix.NPAeps;
import com.nornenix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.math.BigDecimal;

/** AEPS, Aadhaar pay, micro-ATM, own bank accounts and the profile, as the services module's home starts them. */
@RunWith(RobolectricTestRunner.class)
public class ServicesAepsTest extends AppTestSupport {
    private static final String PID = "<PidData><Resp errCode=\"0\" fCount=\"1\"/><Data type=\"X\">captured</Data></PidData>";

    /** Answers the RD service request the screen has just made (discovery 7006 or capture 7000) and returns that request. */
    private static Intent answerDevice(Activity screen, int requestCode, Intent result) {
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        return request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static Intent ready() {
        return new Intent().putExtra("RD_SERVICE_INFO", "<RDService status=\"READY\" info=\"Mantra\"/>")
                .putExtra("DEVICE_INFO", "<DeviceInfo><additional_info>serial 4411</additional_info></DeviceInfo>");
    }

    private static void choose(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The AEPS form (NPAeps or NPAdharpay) filled for the customer: first step with the device,
     * which reveals the bank and amount, then the bank, the amount and both consents.
     */
    private static void fill(Activity screen, String aadhaar, int device, int bank, String amount) {
        AutoCompleteTextView banks = screen.findViewById(R.id.bankList);
        waitUntil(() -> banks.getAdapter() != null && banks.getAdapter().getCount() == 2);
        setText(screen, R.id.npet_uid, aadhaar);
        setText(screen, R.id.npet_mobile, "9811100009");
        choose(screen, R.id.npserviceOption, device);
        screen.findViewById(R.id.npaepsaddmoney_btn).performClick();
        answerDevice(screen, 7006, ready());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.buttonConfirm).getVisibility());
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
        assertEquals("com.mantra.rdservice", answerDevice(aeps, 7006, ready()).getPackage());
        Intent capture = answerDevice(aeps, 7000, new Intent().putExtra("PID_DATA", PID));
        assertTrue(capture.getStringExtra("PID_OPTIONS").contains("<CustOpts>serial 4411</CustOpts>"));
        KsdTest.tap(KsdTest.dialogWith("Bank : State Bank of India"), "OK");
        KsdTest.tap(KsdTest.dialogWith("Cash Withdrawal of Rs. 500.00 successful"), "Yes");
        assertEquals(before.add(new BigDecimal("500")), agent().aeps);
        assertEquals(new BigDecimal("4700"), backend.services.customers.get("234567890123|607094").balance);
    }

    @Test
    public void aadhaarPayGoesOutOnlyWithASuccessfulCapture() {
        home();
        BigDecimal before = agent().aeps;
        NPAdharpay pay = Robolectric.buildActivity(NPAdharpay.class).setup().get();
        fill(pay, "345678901234", 1, 1, "300");
        pay.findViewById(R.id.buttonConfirm).performClick();
        answerDevice(pay, 7006, ready());
        answerDevice(pay, 7000, new Intent().putExtra("PID_DATA", PID.replace("errCode=\"0\"", "errCode=\"720\"")));
        assertEquals("Capture Failed", alertMessage());

        pay.findViewById(R.id.buttonConfirm).performClick();
        answerDevice(pay, 7006, ready());
        assertEquals("com.scl.rdservice", answerDevice(pay, 7000, new Intent().putExtra("PID_DATA", PID)).getPackage());
        KsdTest.tap(KsdTest.dialogWith("Bank : Bank of Baroda"), "OK");
        KsdTest.tap(KsdTest.dialogWith("AadharPay of Rs. 300.00 successful"), "No");
        assertEquals(before.add(new BigDecimal("300")), agent().aeps);
        assertEquals(new BigDecimal("600"), backend.services.customers.get("345678901234|608001").balance);
    }
}
