/*
 * KSD money transfer tests driven through Robolectric against the stub backend's remittance
 * records. The flows open the module from the home grid, look up a sender, send money past a wrong
 * SMS pin and a charge confirmation, and register a new sender with the OTP read from
 * backend.remit.otps. They then add, verify and delete a recipient, search the transaction report,
 * and follow a pending NEFT transfer through its inquiry to a receipt. Dialogs are found and
 * tapped by the text they show, and list rows by the recipient name they start with. The
 * retailer's balance is put back after each test.
 */
package com.velratec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solritra.ksdmoneytransfer.KSDAddRecipient;
import com.solritra.ksdmoneytransfer.KSDMTRefund;
import com.solritra.ksdmoneytransfer.KSDMTSend;
import com.solritra.ksdmoneytransfer.adapter.TransactionReportAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.ArrayList;

/** KSD money transfer: the module's home, sender login and registration, recipients, send and the report. */
@RunWith(RobolectricTestRunner.class)
public class KsdTest extends AppTestSupport {

    /** The other test classes start from the seeded balance. */
    @org.junit.After
    public void restoreBalance() {
        backend.members.get("9876543210").balance = new BigDecimal("5000.00");
    }

    /**
     * findViewsWithText with FIND_VIEWS_WITH_TEXT matches any TextView whose text contains the
     * given text, ignoring case, so a part of a message is enough.
     */
    private static boolean has(Dialog dialog, String text) {
        ArrayList<View> views = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return !views.isEmpty();
    }

    /** The showing dialog that holds that text, once there is one. */
    static Dialog dialogWith(String text) {
        Dialog[] found = new Dialog[1];
        waitUntil(() -> {
            // Keeps overwriting found, so when several showing dialogs match, the last one in
            // shown order wins; dismissed dialogs are skipped.
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && has(d, text)) found[0] = d;
            return found[0] != null;
        });
        return found[0];
    }

    static void tap(Dialog dialog, String label) {
        ArrayList<View> views = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(views, label, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the last matching view in traversal order; if nothing matches, views.get throws
        // IndexOutOfBoundsException.
        views.get(views.size() - 1).performClick();
        // Runs the work the click posted, so the next dialog can appear.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static KSDMTSend sendScreen() {
        // Each call logs in afresh with the state list loaded and opens the module's home from its
        // grid tile.
        KSDMoneyTransferHome home = tile(loginWithStates(), R.string.mtransfer, KSDMoneyTransferHome.class);
        ViewPager pager = home.findViewById(R.id.viewPager);
        // The module home must show exactly two pages; tapping the first attached child opens the
        // send screen.
        assertEquals(2, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();
        return Robolectric.buildActivity(KSDMTSend.class, nextStarted(home)).setup().get();
    }

    private static RecyclerView list(Activity send) {
        RecyclerView list = send.findViewById(R.id.recycler_view_recycler_view);
        // A RecyclerView creates its view holders only after measure and layout. The 1600-pixel
        // height lets every test row be laid out, so findViewHolderForAdapterPosition returns a
        // holder instead of null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list;
    }

    static View row(Activity send, String name) {
        RecyclerView list = list(send);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A row not laid out has no holder, and reading itemView from that null throws.
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // startsWith lets a caller pass only the recipient's name, without the number after
            // it.
            if (((TextView) row.findViewById(R.id.recepient_name)).getText().toString().startsWith(name)) return row;
        }
        throw new AssertionError(name + " not listed");
    }

    private static void findSender(KSDMTSend send, String mobile) {
        setText(send, R.id.senderMob, mobile);
        send.findViewById(R.id.btnSubmit).performClick();
    }

    @Test
    public void senderSendsMoneyAfterTheChargeIsConfirmed() {
        // Set again here so the arithmetic below holds whatever ran before.
        backend.members.get("9876543210").balance = new BigDecimal("5000.00");
        // Read before sending, so the expected remaining limit can be computed from it.
        BigDecimal limit = backend.remit.senders.get("9811100002").limit;
        KSDMTSend send = sendScreen();
        findSender(send, "9811100002");
        waitUntil(() -> ((TextView) send.findViewById(R.id.sender_name)).getText().toString().equals("Anil Verma"));
        assertEquals(View.VISIBLE, send.findViewById(R.id.senderDetailLayout).getVisibility());

        row(send, "Sunita Verma - 9822200001").findViewById(R.id.sendButton).performClick();
        Dialog detail = dialogWith("Sunita Verma - 9822200001");
        ((EditText) detail.findViewById(R.id.send_amount)).setText("1000");
        ((EditText) detail.findViewById(R.id.smsPin)).setText("9999");
        // The first attempt uses a wrong pin, which must be refused before the correct one is
        // tried.
        detail.findViewById(R.id.bottomDialog_send).performClick();
        dialogWith("Kindly Check SMS Pin");
        ((EditText) detail.findViewById(R.id.smsPin)).setText("1234");
        detail.findViewById(R.id.bottomDialog_send).performClick();
        // The charge prompt must be confirmed with Yes before the transfer is sent.
        tap(dialogWith("Charge : Rs 10.00"), "Yes");
        dialogWith("of Rs 1000.00 to Sunita Verma: Success");
        // 5000.00 minus the 1000 sent and the 10.00 charge leaves 3990.00.
        assertEquals(new BigDecimal("3990.00"), backend.members.get("9876543210").balance);
        // The screen shows the limit minus the amount sent, at two decimals; for example, a limit
        // of 25000 would show 24000.00.
        assertEquals(limit.subtract(new BigDecimal("1000")).setScale(2).toString(), ((TextView) send.findViewById(R.id.sender_limit)).getText().toString());

        // the send dialog opens again on its reused view
        row(send, "Sunita Verma").findViewById(R.id.sendButton).performClick();
        // The send button must open the dialog again after a completed send.
        assertTrue(dialogWith("Sunita Verma - 9822200001").isShowing());
    }

    @Test
    public void newSenderRegistersWithTheOtpAndAddsARecipient() {
        KSDMTSend send = sendScreen();
        // Submitting with an empty mobile number must prompt for it first.
        send.findViewById(R.id.btnSubmit).performClick();
        dialogWith("Kindly Provide Sender Mobile No.");
        findSender(send, "9811100077");
        // An unknown number is reported as unregistered, and the registration form opens after OK.
        tap(dialogWith("is not registered"), "OK");
        Dialog form = dialogWith(send.getString(R.string.ntd_registration));
        // The form must come prefilled with the searched mobile number and the first address line.
        assertEquals("9811100077", ((EditText) form.findViewById(R.id.SenderMob)).getText().toString());
        assertEquals("12 MG Road", ((EditText) form.findViewById(R.id.SenderAddr1)).getText().toString());
        ((EditText) form.findViewById(R.id.SenderFName)).setText("Kiran");
        // A first name alone must be refused with the sender-name prompt.
        form.findViewById(R.id.bottomDialog_register).performClick();
        dialogWith("Kindly Provide Sender Name");
        ((EditText) form.findViewById(R.id.SenderLName)).setText("Rao");
        ((EditText) form.findViewById(R.id.SenderAddr3)).setText("Karnataka");
        ((EditText) form.findViewById(R.id.SenderCity)).setText("Bengaluru");
        form.findViewById(R.id.bottomDialog_register).performClick();
        Dialog otp = dialogWith("Add Customer OTP");
        ((EditText) otp.findViewById(R.id.benOTP)).setText(backend.remit.otps.get("C/9811100077"));
        otp.findViewById(R.id.bottomDialog_submit).performClick();
        waitUntil(() -> ((TextView) send.findViewById(R.id.sender_name)).getText().toString().equals("Kiran Rao"));
        // The new sender has no recipients yet, so the empty-list view is shown.
        assertEquals(View.VISIBLE, send.findViewById(R.id.nofound).getVisibility());

        shadowOf(send).clickMenuItem(R.id.action_add_beneficiary);
        // The intent is kept so that the add screen's result can be delivered back to the send
        // screen at the end of the flow.
        Intent addIntent = nextStarted(send);
        KSDAddRecipient add = Robolectric.buildActivity(KSDAddRecipient.class, addIntent).setup().get();
        // Submitting before a bank is chosen must ask for a bank.
        add.findViewById(R.id.btnSubmit).performClick();
        dialogWith(add.getString(R.string.plsselectbank));
        TextView bank = add.findViewById(R.id.autoCompleteBank);
        // The bank suggestions load asynchronously, so the test waits for the adapter.
        waitUntil(() -> ((android.widget.AutoCompleteTextView) bank).getAdapter() != null);
        bank.setText("Canara Bank");
        ((android.widget.AutoCompleteTextView) bank).getOnItemClickListener().onItemClick(null, null, 2, 2);
        setText(add, R.id.acno, "77001234");
        add.findViewById(R.id.btnVerify).performClick();
        // This bank offers no account verification, so verifying must be refused with that
        // message.
        dialogWith("Canara Bank does not offer account verification.");
        bank.setText("HDFC Bank");
        ((android.widget.AutoCompleteTextView) bank).getOnItemClickListener().onItemClick(null, null, 1, 1);
        // Picking the second suggestion must fill in its IFSC code.
        assertEquals("HDFC0000001", ((TextView) add.findViewById(R.id.ifsc)).getText().toString());
        setText(add, R.id.acno, "50100200300");
        add.findViewById(R.id.btnVerify).performClick();
        // Verification must fill in the account holder's name returned by the server.
        waitUntil(() -> ((TextView) add.findViewById(R.id.rec_name)).getText().toString().equals("Lakshmi Rao"));
        setText(add, R.id.rec_mobno, "9822200099");
        // A nine-character IFSC must be rejected; the eleven-character code set below must pass.
        setText(add, R.id.ifsc, "HDFC00012");
        add.findViewById(R.id.btnSubmit).performClick();
        dialogWith("Invalid IFSC code.");
        setText(add, R.id.ifsc, "HDFC0000001");
        add.findViewById(R.id.btnSubmit).performClick();
        Dialog benOtp = dialogWith("Add Beneficiary OTP");
        // Recipient OTPs are filed under "R/" plus the sender's number and a further key part, so
        // the first key with that prefix is taken.
        String key = backend.remit.otps.keySet().stream().filter(k -> k.startsWith("R/9811100077/")).findFirst().get();
        ((EditText) benOtp.findViewById(R.id.benOTP)).setText(backend.remit.otps.get(key));
        benOtp.findViewById(R.id.bottomDialog_submit).performClick();
        tap(dialogWith("Beneficiary added successfully"), "OK");
        // A successful add must finish the add screen.
        assertTrue(add.isFinishing());
        // Robolectric does not pass results between activities it builds separately, so the result
        // is delivered to the send screen by hand.
        shadowOf(send).receiveResult(addIntent, Activity.RESULT_OK, new Intent());
        // After the result, the send screen must reload its list and show exactly one recipient.
        waitUntil(() -> send.findViewById(R.id.nofound).getVisibility() == View.GONE && list(send).getAdapter().getItemCount() == 1);
        assertEquals("HDFC Bank - 50100200300", ((TextView) row(send, "Lakshmi Rao").findViewById(R.id.recepient_acno)).getText().toString());

        // Verifying from the row must report success for the new recipient.
        row(send, "Lakshmi Rao").findViewById(R.id.verifyButton).performClick();
        dialogWith("Beneficiary Verified Succesfully");
        row(send, "Lakshmi Rao").findViewById(R.id.deleteButton).performClick();
        // Deleting asks for confirmation first, then opens an OTP dialog.
        tap(dialogWith("Are you sure you want to delete Lakshmi Rao?"), "Yes");
        Dialog delOtp = dialogWith("Delete Beneficiary OTP");
        // The deletion OTP exists only after the server has handled the request, so the test waits
        // for a key with the "D/" prefix before reading it.
        waitUntil(() -> backend.remit.otps.keySet().stream().anyMatch(k -> k.startsWith("D/9811100077/")));
        String del = backend.remit.otps.keySet().stream().filter(k -> k.startsWith("D/9811100077/")).findFirst().get();
        ((EditText) delOtp.findViewById(R.id.benOTP)).setText(backend.remit.otps.get(del));
        delOtp.findViewById(R.id.bottomDialog_submit).performClick();
        dialogWith("Beneficiary Deleted Successfully");
        waitUntil(() -> send.findViewById(R.id.nofound).getVisibility() == View.VISIBLE);
        // The recipient must also be gone from the backend's record, not only from the screen.
        assertTrue(backend.remit.senders.get("9811100077").recipients.isEmpty());
    }

    @Test
    public void aSwipeAfterSeveralSearchesRaisesTheCardsOfTheLatestSearch() {
        // Logs in only to set up the session; the home screen itself is not used.
        login("9876543210", "retail@123");
        backend.remit.transfers.clear();
        // d/M/yyyy leaves single-digit days and months unpadded.
        String today = java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("d/M/yyyy"));
        // Two transfers to the same recipient on today's date, differing only in their transaction
        // id.
        for (String tid : new String[]{"K7001", "K7002"}) {
            backend.remit.transfers.add(ServicesModuleTest.serverRow("TID", tid, "TD", today, "CN", "Anil Verma", "CM", "9811100002", "RN", "Sunita Verma",
                    "RM", "9822200001", "BN", "State Bank of India", "AC", "30011002001", "AMT", "100.00", "UTR", "400000001", "FEE", "10.00", "CH", "IMPS",
                    "ST", "Success", "REM", "", "RNO", "1", "RETAILER", "9876543210", "MOD", "KSD"));
        }
        KSDMTRefund report = Robolectric.buildActivity(KSDMTRefund.class).setup().get();
        ViewPager pager = report.findViewById(R.id.viewPager);
        // Four searches: by sender, by transaction id twice, then by sender again; only the last
        // one, which returns two cards, should decide the card elevation.
        for (String[] search : new String[][]{{"9811100002", ""}, {"", "K7002"}, {"", "K7002"}, {"9811100002", ""}}) {
            setText(report, R.id.senderMob, search[0]);
            setText(report, R.id.mtTrnId, search[1]);
            Object before = pager.getAdapter();
            shadowOf(report).clickMenuItem(R.id.action_submit);
            // Each search installs a new adapter, so waiting for the reference to change means
            // that search's reply has been applied.
            waitUntil(() -> pager.getAdapter() != before);
        }
        TransactionReportAdapter cards = (TransactionReportAdapter) pager.getAdapter();
        assertEquals(2, cards.getCount());
        // An exact 480 by 800 measure and layout makes the pager create its pages, so the selected
        // page's card exists.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);
        pager.setCurrentItem(1, false);
        // Selecting card 1 must set its elevation to eight times the adapter's base elevation,
        // within 0.01.
        assertEquals(cards.getElevation() * 8, cards.getCardView(1).getCardElevation(), 0.01);
    }

    @Test
    public void neftTransferIsPendingUntilItsInquiryThenItsReceiptShowsTheBankReference() {
        // Opening the send screen first also logs in, so the report built next has a session.
        KSDMTSend send = sendScreen();
        KSDMTRefund report = Robolectric.buildActivity(KSDMTRefund.class).setup().get();
        // An empty search must ask for a mobile number or a transaction id.
        shadowOf(report).clickMenuItem(R.id.action_submit);
        dialogWith("Please Enter Sender Mobile No OR Trn ID");
        // Five digits must be refused with the ten-digit prompt.
        setText(report, R.id.senderMob, "98111");
        shadowOf(report).clickMenuItem(R.id.action_submit);
        dialogWith("Please Enter 10 Digit Sender Mobile No");
        setText(report, R.id.senderMob, "9811100002");
        // With the backend's transfers cleared, a valid number must find nothing.
        backend.remit.transfers.clear();
        shadowOf(report).clickMenuItem(R.id.action_submit);
        dialogWith("No transaction found.");

        findSender(send, "9811100002");
        waitUntil(() -> list(send).getAdapter() != null);
        row(send, "Sunita Verma").findViewById(R.id.sendButton).performClick();
        Dialog detail = dialogWith("Sunita Verma - 9822200001");
        ((EditText) detail.findViewById(R.id.send_amount)).setText("500");
        ((EditText) detail.findViewById(R.id.smsPin)).setText("1234");
        ((android.widget.RadioButton) detail.findViewById(R.id.radioNEFT)).setChecked(true);
        detail.findViewById(R.id.bottomDialog_send).performClick();
        tap(dialogWith("Charge : Rs 10.00"), "Yes");
        dialogWith("of Rs 500.00 to Sunita Verma: Pending");

        shadowOf(report).clickMenuItem(R.id.action_submit);
        ViewPager pager = report.findViewById(R.id.viewPager);
        // The report must now hold exactly one card for the pending transfer.
        waitUntil(() -> pager.getAdapter() != null && pager.getChildCount() == 1);
        View card = pager.getChildAt(0);
        assertEquals("Sunita Verma (9822200001)", ((TextView) card.findViewById(R.id.mt_rec_name)).getText().toString());
        // A pending card offers no receipt download.
        assertEquals(View.GONE, card.findViewById(R.id.download_btn).getVisibility());
        // Tapping this starts the status inquiry for the card's transaction.
        card.findViewById(R.id.loading_btn).performClick();
        String tid = ((TextView) card.findViewById(R.id.mt_trnid)).getText().toString();
        // Waiting for the message prefix first means the inquiry has replied before the UTR is
        // read from the backend below.
        dialogWith("Transaction " + tid + ": Success, bank reference ");
        String reference = (String) backend.remit.transfers.get(0).get("UTR");
        dialogWith("Transaction " + tid + ": Success, bank reference " + reference + ".");

        // Searching again reloads the card, which must now show Success and allow the download.
        shadowOf(report).clickMenuItem(R.id.action_submit);
        waitUntil(() -> pager.getChildCount() == 1 && ((TextView) pager.getChildAt(0).findViewById(R.id.mt_status)).getText().toString().equals("Success"));
        // The download writes the receipt HTML to the static ReceiptWebView.lastHtml, where each
        // value below is looked for.
        pager.getChildAt(0).findViewById(R.id.download_btn).performClick();
        for (String shown : new String[]{tid, "Anil Verma", "Sunita Verma", "500.00", reference, "Success", "NEFT"}) {
            assertTrue(shown, ReceiptWebView.lastHtml.contains(shown));
        }
        KSDMoneyTransferHome home = Robolectric.buildActivity(KSDMoneyTransferHome.class).setup().get();
        home.onBackPressed();
        // Back from a freshly built module home must start the app's home screen.
        assertEquals(HomePage.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
