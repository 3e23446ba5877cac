/*
 * Drives the prepaid, OTP-confirmed, bill-service, add-money and transaction-status screens
 * against the backend fake from AppTestSupport. Each test logs in, opens a screen from the home
 * grid, fills it, submits and answers the alerts. It then checks both the message shown and the
 * member balance the backend holds. Member 9876543210 is shared by every test, so a test sets the
 * balance it relies on first, and a test that turns on the OTP flag turns it off again. The select
 * and confirm helpers come from RechargeTest, and resetDialogs is called between steps before the
 * next alert is read.
 */
package com.velratec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.norvalia.OSerDynamicDetail;
import com.norvalia.OSerDynamicOpt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

/** Prepaid recharge, the OTP-confirmed path, bill services, add money by UPI and transaction status, from the home grid. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest extends AppTestSupport {

    @Test
    public void prepaidRechargeThenItsStatus() {
        // A fixed starting balance makes the debit exact whatever earlier tests spent: 5000.00 −
        // 199 = 4801.00.
        backend.members.get("9876543210").balance = new BigDecimal("5000.00");
        HomePage home = login("9876543210", "retail@123");
        Prepaid prepaid = tile(home, R.string.lbl_prepaid, Prepaid.class);
        prepaid.findViewById(R.id.btnSubmit).performClick();
        // Submitting before an operator is chosen has to stop at the operator prompt.
        assertEquals(prepaid.getString(R.string.plsselectoperatoroption), alertMessage());
        resetDialogs();
        RechargeTest.select(prepaid.findViewById(R.id.oprList), "Jio Prepaid");
        setText(prepaid, R.id.pCustomermobile, "9988776655");
        setText(prepaid, R.id.pAmount, "199");
        setText(prepaid, R.id.pPin, "1234");
        prepaid.findViewById(R.id.btnSubmit).performClick();
        // confirm presses the summary alert's positive button and idles the main looper, so the
        // server's reply alert is already up when alertMessage reads it.
        RechargeTest.confirm();
        String done = alertMessage();
        assertTrue(done, done.startsWith("Jio Prepaid Rs 199.00 for 9988776655 successful."));
        assertEquals(new BigDecimal("4801.00"), backend.members.get("9876543210").balance);
        // The number is the text after "Transaction " (12 characters), up to but not including the
        // closing full stop. For example, "… Transaction T5003." gives "T5003".
        String trnNo = done.substring(done.indexOf("Transaction ") + 12, done.length() - 1);

        resetDialogs();
        // The status screen looks the payment up by that number and the customer number. Its reply
        // is one line per field, ending with the status.
        TransactionStatus status = tile(home, R.string.trnstatus, TransactionStatus.class);
        setText(status, R.id.trnno, trnNo);
        setText(status, R.id.pCustomermobile, "9988776655");
        status.findViewById(R.id.btnSubmit).performClick();
        String shown = alertMessage();
        assertTrue(shown, shown.startsWith("Txn No : " + trnNo + "\nService : Jio Prepaid\nCustomer No : 9988776655\nAmount : 199.00"));
        assertTrue(shown.endsWith("Status : SUCCESS"));
    }

    @Test
    public void rechargeAboveTheThresholdIsConfirmedByOtp() {
        // The finally block turns the flag off even when an assertion fails, so later tests on
        // this member never meet the OTP step.
        backend.members.get("9876543210").otpConfirm = true;
        try {
            payPrepaidWithOtp();
        } finally {
            backend.members.get("9876543210").otpConfirm = false;
        }
    }

    /**
     * The starting balance is read rather than set, so the expected debit is relative to whatever
     * this member holds.
     */
    private void payPrepaidWithOtp() {
        HomePage home = login("9876543210", "retail@123");
        BigDecimal before = backend.members.get("9876543210").balance;
        Prepaid prepaid = tile(home, R.string.lbl_prepaid, Prepaid.class);
        RechargeTest.select(prepaid.findViewById(R.id.oprList), "Airtel Prepaid");
        setText(prepaid, R.id.pCustomermobile, "9812345678");
        setText(prepaid, R.id.pAmount, "120");
        setText(prepaid, R.id.pPin, "1234");
        prepaid.findViewById(R.id.btnSubmit).performClick();
        RechargeTest.confirm();
        // After the summary is confirmed, a second alert asks for the OTP. Its input field is the
        // first child of the dialog's custom view.
        AlertDialog otpDialog = alert();
        assertEquals("An OTP has been sent to 9876543210. Enter it to confirm.", shadowOf(otpDialog).getMessage().toString());
        ((EditText) ((ViewGroup) otpDialog.findViewById(android.R.id.custom)).getChildAt(0)).setText(backend.otps.get("9876543210"));
        // The code typed in is the one the backend recorded for this member. Confirming it sends
        // the recharge.
        RechargeTest.confirm();
        assertTrue(alertMessage().startsWith("Airtel Prepaid Rs 120.00 for 9812345678 successful."));
        assertEquals(before.subtract(new BigDecimal("120")), backend.members.get("9876543210").balance);
    }

    @Test
    public void billServiceIsVerifiedThenPaid() {
        backend.members.get("9876543210").balance = new BigDecimal("5000.00");
        HomePage home = login("9876543210", "retail@123");
        Application app = RuntimeEnvironment.getApplication();
        // Location permissions are granted and the same fix is set as last known on every
        // provider, so the form finds it whichever provider it asks.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(12.97);
        here.setLongitude(77.59);
        here.setAccuracy(20);
        for (String provider : locations.getAllProviders()) shadowOf(locations).setLastKnownLocation(provider, here);

        // Each row holds the account number, the unit spinner position, the name and amount Verify
        // should fill, in that order. Together they debit 1250.00 + 860.00 = 2110.00, leaving
        // 2890.00 of 5000.00.
        String[][] bills = {{"4455667788", "1", "Rekha Nair", "1250.00"}, {"4455667799", "2", "Arun Menon", "860.00"}};
        for (String[] bill : bills) {
            OSerDynamicOpt options = tile(home, R.string.offlineservices, OSerDynamicOpt.class);
            ListView services = options.findViewById(R.id.service_list);
            // Exactly one offline service is listed. Its click must start the detail screen with
            // ServiceId "6".
            assertEquals(1, services.getAdapter().getCount());
            services.performItemClick(services.getAdapter().getView(0, null, services), 0, 0);
            Intent open = nextStarted(options);
            assertEquals("6", open.getStringExtra("ServiceId"));

            // Robolectric records the started intent without launching it, so the detail screen is
            // built here from that intent.
            OSerDynamicDetail form = Robolectric.buildActivity(OSerDynamicDetail.class, open).setup().get();
            ViewGroup container = form.findViewById(R.id.detail_container);
            // The form's fields are made from server data and found by tag. The wait lasts until
            // the unit spinner holds more than a single entry.
            waitUntil(() -> container.findViewWithTag("spinner602") != null && ((Spinner) container.findViewWithTag("spinner602")).getCount() > 1);
            ((EditText) container.findViewWithTag("txtField601")).setText(bill[0]);
            Spinner unit = container.findViewWithTag("spinner602");
            unit.setSelection(Integer.parseInt(bill[1]));
            // Idling lets the spinner's selection listener run before Verify reads the form.
            shadowOf(Looper.getMainLooper()).idle();
            form.findViewById(R.id.btnVerify).performClick();
            EditText amount = container.findViewWithTag("txtField604");
            // Verify answers asynchronously by filling the name and amount fields. Waiting on the
            // amount also ensures the name is in place.
            waitUntil(() -> amount.getText().toString().equals(bill[3]));
            assertEquals(bill[2], ((EditText) container.findViewWithTag("txtField603")).getText().toString());

            ((EditText) container.findViewWithTag("txtFieldSMSPin")).setText("1234");
            resetDialogs();
            form.findViewById(R.id.btnSubmit).performClick();
            RechargeTest.confirm();
            // Taken off the started list, so that the next bill waits for its own return home.
            waitUntil(() -> {
                Intent started = shadowOf(form).getNextStartedActivity();
                // Only a start carrying the home screen's action ends the wait; any other start
                // taken off the list is skipped.
                return started != null && "com.velratec.HomePage".equals(started.getAction());
            });
        }
        assertEquals(new BigDecimal("2890.00"), backend.members.get("9876543210").balance);
    }

    @Test
    public void addMoneyByUpiOpensThePaymentLink() {
        PaytmUPI upi = tile(login("9876543210", "retail@123"), R.string.addmoney, PaytmUPI.class);
        // Settling first makes the no-dialog check meaningful: the screen has done all its
        // start-up work and still raised nothing.
        settle();
        assertNull("nothing is sent before Submit", ShadowDialog.getLatestDialog());
        setText(upi, R.id.et_amount, "500");
        // The order reference is U followed by 1001 plus the orders already held. With none
        // earlier it is U1001.
        int orders = backend.upiOrders.size();
        upi.findViewById(R.id.btnSubmit).performClick();
        // peekNextStartedActivity leaves the intent on the list, so getNextStartedActivity can
        // take the chooser once it appears.
        waitUntil(() -> shadowOf(upi).peekNextStartedActivity() != null
                && Intent.ACTION_CHOOSER.equals(shadowOf(upi).peekNextStartedActivity().getAction()));
        Intent chooser = shadowOf(upi).getNextStartedActivity();
        // The chooser wraps the real payment intent. Its UPI link carries the amount with two
        // decimals, 500 becoming 500.00.
        Intent pay = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("upi://pay?pa=payments@upi.example&pn=Retailer&am=500.00&tr=U" + (1001 + orders), pay.getDataString());
    }
}
