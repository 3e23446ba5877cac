/*
 * Tests the DTH recharge, postpaid bill and DTH activation screens. It also holds static helpers
 * that other test classes call: select picks a spinner entry by name, prepaid runs a whole
 * confirmed recharge, confirm presses an alert's positive button, and texts gathers the strings in
 * a view tree. loginAndSync runs before every test and gives the shared member 5000.00, so each
 * balance asserted here is 5000.00 less what that test paid. Every screen is reached through the
 * home grid's tile, then filled, submitted and confirmed.
 */
package com.velratec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.beans.ServiceItem;
import com.norvalia.session.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** DTH recharge, postpaid bill payment and DTH activation, from the home grid right after a real login. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest extends AppTestSupport {
    /**
     * Set anew by loginAndSync before each test, so no test sees another's screens.
     */
    private HomePage home;

    @Before
    public void loginAndSync() {
        // The balance is reset before login, so the balance the login picks up and the backend's
        // agree at 5000.00.
        backend.members.get("9876543210").balance = new BigDecimal("5000.00");
        home = login("9876543210", "retail@123");
    }

    /**
     * Scans the adapter in order and selects the first entry whose service name matches. Every
     * item must be a ServiceItem, or the cast throws.
     */
    static void select(Spinner spinner, String name) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (((ServiceItem) spinner.getItemAtPosition(i)).getServiceName().equals(name)) {
                spinner.setSelection(i);
                // Idling runs the selection listener before returning, so later steps see what the
                // screen derives from the operator, such as the DTH hint text.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // An unknown name fails the test here, rather than leaving the spinner on its first entry.
        throw new AssertionError(name + " not offered");
    }

    /** A prepaid recharge from the home grid's tile, confirmed; returns the server's message. */
    static String prepaid(HomePage home, String operator, String number, String amount) {
        Prepaid prepaid = tile(home, R.string.lbl_prepaid, Prepaid.class);
        select(prepaid.findViewById(R.id.oprList), operator);
        setText(prepaid, R.id.pCustomermobile, number);
        setText(prepaid, R.id.pAmount, amount);
        setText(prepaid, R.id.pPin, "1234");
        prepaid.findViewById(R.id.btnSubmit).performClick();
        confirm();
        // The reply is read before resetDialogs, so the caller gets this recharge's message and
        // starts from reset dialogs.
        String done = alertMessage();
        resetDialogs();
        return done;
    }

    /** Confirms the android.app.AlertDialog on screen with its positive button. */
    static void confirm() {
        // The dialog is taken before the reset and clicked after it. That way any dialog the click
        // raises is the one later lookups find.
        android.app.AlertDialog dialog = alert();
        resetDialogs();
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted, so the server's reply is showing when confirm
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Walks the tree depth first, adding a TextView's text before its children's. Views that are
     * neither a TextView nor a ViewGroup add nothing; a dialog with a title and a message yields
     * both, title first.
     */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void dthRechargeDebitsTheBalanceAndClearsTheForm() {
        DTHOperatorCheck dth = tile(home, R.string.lbl_dth, DTHOperatorCheck.class);
        select(dth.findViewById(R.id.oprList), "TATA PLAY");
        // Choosing the operator changes the hint above the customer field to that operator's rule.
        assertEquals("Subscriber ID: 10 digits, starts with 10 or 11", ((TextView) dth.findViewById(R.id.txtcus_num)).getText().toString());
        setText(dth, R.id.pCustomermobile, "1012345678");
        setText(dth, R.id.pAmount, "350");
        setText(dth, R.id.pPin, "1234");
        // button4 is this screen's submit. The first alert it raises is a summary that begins with
        // the operator.
        dth.findViewById(R.id.button4).performClick();
        assertTrue(alertMessage().startsWith("Operator : TATA PLAY"));
        confirm();
        String done = alertMessage();
        // The backend counts transactions after recording this one, so the number is 5000 plus
        // that count. If it is the first transaction, that makes T5001.
        assertEquals("TATA PLAY Rs 350.00 for 1012345678 successful. Transaction T" + (5000 + backend.transactions.size()) + ".", done);
        assertEquals(new BigDecimal("4650.00"), backend.members.get("9876543210").balance);
        // Both the backend and the session balance show 5000.00 − 350 = 4650.00. The session value
        // is a two-decimal string.
        assertEquals("4650.00", UserSession.getBalance());
        // A successful recharge clears the customer field, ready for the next customer.
        assertEquals("", ((TextView) dth.findViewById(R.id.pCustomermobile)).getText().toString());
    }

    @Test
    public void dthChecksAndTheServersRefusal() {
        DTHOperatorCheck dth = tile(home, R.string.lbl_dth, DTHOperatorCheck.class);
        dth.findViewById(R.id.button4).performClick();
        assertEquals(dth.getString(R.string.plsselectoperatoroption), alertMessage());
        resetDialogs();
        select(dth.findViewById(R.id.oprList), "DISH TV");
        setText(dth, R.id.pCustomermobile, "02512345678");
        // With an operator chosen, a zero amount is the next thing refused.
        setText(dth, R.id.pAmount, "0");
        dth.findViewById(R.id.button4).performClick();
        assertEquals(dth.getString(R.string.plsentercrectamnt), alertMessage());
        resetDialogs();
        // 99999 passes the amount check on screen but exceeds the 5000.00 balance. The wrong PIN
        // 9999 is refused first.
        setText(dth, R.id.pAmount, "99999");
        setText(dth, R.id.pPin, "9999");
        dth.findViewById(R.id.button4).performClick();
        assertEquals(dth.getString(R.string.pinentercorrect), alertMessage());
        resetDialogs();
        setText(dth, R.id.pPin, "1234");
        dth.findViewById(R.id.button4).performClick();
        confirm();
        // Only after the correct PIN and the summary's confirmation does the server refuse,
        // quoting the balance.
        assertEquals("Insufficient balance: Rs 5000.00.", alertMessage());
        // The submit button is clickable again after a refusal, so the user can retry.
        assertTrue(dth.findViewById(R.id.button4).isClickable());
    }

    @Test
    public void dthOperatorIsDetectedWhileTypingAndCustomerInfoFillsTheAmount() {
        DTHOperatorCheck dth = tile(home, R.string.lbl_dth, DTHOperatorCheck.class);
        // Appending one character at a time reaches the field's text watcher on every keystroke,
        // as typing does.
        for (char typed : "1012345678".toCharArray()) ((TextView) dth.findViewById(R.id.pCustomermobile)).append(String.valueOf(typed));
        Spinner operators = dth.findViewById(R.id.oprList);
        // Detection answers asynchronously. Position 0 is the spinner's state before an operator
        // is found.
        waitUntil(() -> operators.getSelectedItemPosition() > 0);
        assertEquals("TATA PLAY", ((ServiceItem) operators.getSelectedItem()).getServiceName());

        dth.findViewById(R.id.info_btn).performClick();
        // The customer-info call both shows the details dialog and fills the amount with the
        // plan's monthly 350.
        waitUntil(() -> ((TextView) dth.findViewById(R.id.pAmount)).getText().toString().equals("350"));
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(texts(info.getWindow().getDecorView()).contains("Customer ID : 1012345678\nName : Anil Sharma\nPlan : Family HD\nMonthly Amount : 350\nStatus : Active\n"));
    }

    @Test
    public void postpaidBillInfoThenPayment() {
        Postpaid postpaid = tile(home, R.string.lbl_postpaid, Postpaid.class);
        select(postpaid.findViewById(R.id.oprList), "Airtel Postpaid");
        setText(postpaid, R.id.pCustomermobile, "9811122233");
        // btnRoffer fetches the bill for the number and shows it in a dialog, one field per line.
        postpaid.findViewById(R.id.btnRoffer).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Bill No : PB-55012\nName : Neha Gupta\nBill Date : 01-12-2026\nDue Date : 20-12-2026\nBill Amount : 749.00"));

        setText(postpaid, R.id.pAmount, "749");
        setText(postpaid, R.id.pPin, "1234");
        // button2 is this screen's pay button. The debit leaves 5000.00 − 749 = 4251.00.
        postpaid.findViewById(R.id.button2).performClick();
        confirm();
        assertTrue(alertMessage().startsWith("Airtel Postpaid Rs 749.00 for 9811122233 successful."));
        assertEquals(new BigDecimal("4251.00"), backend.members.get("9876543210").balance);
    }

    @Test
    public void dthActivationTakesTheChoicesThenTheCustomer() {
        DTHActivation_connection connection = tile(home, R.string.dth_activation, DTHActivation_connection.class);
        select(connection.findViewById(R.id.oprList), "TATA PLAY");
        Spinner box = connection.findViewById(R.id.boxType);
        // The box-type spinner is filled only after the operator is chosen. Three entries mean its
        // data has come back.
        waitUntil(() -> box.getCount() == 3);
        settle();
        // Each of the three choices asks for the offers again; an offer is picked once all have come back.
        java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
        // The counter goes up for each Volley request queued and down for each finished, so zero
        // means every offers request has been answered.
        com.norvalia.AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_QUEUED) asked.incrementAndGet();
            if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_FINISHED) asked.decrementAndGet();
        });
        box.setSelection(2);
        ((Spinner) connection.findViewById(R.id.connectionType)).setSelection(1);
        ((Spinner) connection.findViewById(R.id.languange)).setSelection(1);
        // One idle runs the three selection listeners, each of which asks for the offers.
        shadowOf(Looper.getMainLooper()).idle();
        Spinner offers = connection.findViewById(R.id.offerPack);
        // Waiting for no outstanding requests as well as the expected list keeps an answer
        // arriving later from replacing the list after an offer is chosen.
        waitUntil(() -> asked.get() == 0 && offers.getCount() == 2
                && ((com.norvalia.model.OfferItem) offers.getItemAtPosition(1)).getOfferName().equals("HD Starter 1 Month"));
        offers.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("HD Starter 1 Month", ((TextView) connection.findViewById(R.id.offer)).getText().toString());
        // The final message reads x 2 for Rs 3098.00, so this click sets a quantity of two.
        connection.findViewById(R.id.two).performClick();
        // Moving back to position 0 puts the offer back, so Next has to refuse with the
        // all-details prompt.
        offers.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        connection.findViewById(R.id.btn_next).performClick();
        assertEquals("the offer was put back", "Please Select All Details", alertMessage());
        offers.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        connection.findViewById(R.id.btn_next).performClick();

        // The customer screen is built from the intent the connection screen started, carrying its
        // choices forward.
        DTHActivation_customer customer = Robolectric.buildActivity(DTHActivation_customer.class, nextStarted(connection)).setup().get();
        setText(customer, R.id.fname, "Mohan");
        setText(customer, R.id.lname, "Verma");
        setText(customer, R.id.address, "12 MG Road");
        setText(customer, R.id.pincode, "560001");
        setText(customer, R.id.city, "Bengaluru");
        ((Spinner) customer.findViewById(R.id.sState)).setSelection(2);
        setText(customer, R.id.mobile, "9000011111");
        customer.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Activation request 1 accepted: HD Starter 1 Month x 2, Rs 3098.00 debited.", alertMessage());
        // The activation debits the 3098.00 named in the message: 5000.00 − 3098.00 = 1902.00.
        assertEquals(new BigDecimal("1902.00"), backend.members.get("9876543210").balance);
    }
}
