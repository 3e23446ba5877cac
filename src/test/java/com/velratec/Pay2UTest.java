/*
 * Walks a Pay2U sender through the whole beneficiary life cycle against the shared backend: the
 * menu, lookup, verification, payment, refund of a failed transfer and deletion. row finds a
 * beneficiary by the start of its name in a laid-out RecyclerView. answer fills the single field
 * of an input alert and confirms it. OTPs are read from backend.otps under sender/beneficiary
 * keys, and the member balance is checked at each money step.
 */
package com.velratec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solritra.pay2umoneytransfer.Pay2UMTRefund;
import com.solritra.pay2umoneytransfer.Pay2UMTSend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

/** Pay2U money transfer: the menu, the sender's beneficiaries, verify, send, refund and delete. */
@RunWith(RobolectricTestRunner.class)
public class Pay2UTest extends AppTestSupport {

    /**
     * Without a measure and layout pass the RecyclerView binds no view holders, and the row
     * lookups would find nothing.
     */
    private static RecyclerView laidOut(Pay2UMTSend send) {
        RecyclerView list = send.findViewById(R.id.beneficiary_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list;
    }

    /**
     * The list is laid out again on every call, so rows are found after reloads too. Names match
     * by prefix, and the first matching row wins.
     */
    private static View row(Pay2UMTSend send, String name) {
        RecyclerView list = laidOut(send);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.recepient_name)).getText().toString().startsWith(name)) return row;
        }
        throw new AssertionError(name + " not listed");
    }

    /** Enters a value into the single field of the latest android.app.AlertDialog and confirms it. */
    private static void answer(String value) {
        // The input alert may appear and gain its field only after background work, so the wait
        // holds until the custom view has a first child.
        waitUntil(() -> alert().findViewById(android.R.id.custom) != null && ((android.view.ViewGroup) alert().findViewById(android.R.id.custom)).getChildAt(0) != null);
        ((EditText) ((android.view.ViewGroup) alert().findViewById(android.R.id.custom)).getChildAt(0)).setText(value);
        RechargeTest.confirm();
    }

    @Test
    public void senderBeneficiariesAreVerifiedPaidRefundedAndDeleted() {
        backend.members.get("9876543210").balance = new BigDecimal("5000.00");
        Pay2UMTHomePage home = tile(login("9876543210", "retail@123"), R.string.mtransfer2, Pay2UMTHomePage.class);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager menu = home.findViewById(R.id.menu_pager);
        // The menu pager has three pages, and its first page opens the send screen.
        assertEquals(3, menu.getAdapter().getCount());
        menu.getChildAt(0).performClick();
        Pay2UMTSend send = Robolectric.buildActivity(Pay2UMTSend.class, nextStarted(home)).setup().get();

        setText(send, R.id.sender_mobile, "9811100001");
        send.findViewById(R.id.btn_sender).performClick();
        waitUntil(() -> ((TextView) send.findViewById(R.id.sender_name)).getText().toString().equals("Prakash Jain"));
        // This sender starts with three beneficiaries.
        assertEquals(3, laidOut(send).getAdapter().getItemCount());

        View naveen = row(send, "Naveen Jain");
        assertEquals(View.VISIBLE, naveen.findViewById(R.id.verifyButton).getVisibility());
        naveen.findViewById(R.id.verifyButton).performClick();
        // Verifying asks the backend for an OTP keyed by the sender mobile and the beneficiary id.
        // Once the OTP is entered, the row shows its send button.
        waitUntil(() -> backend.otps.containsKey("9811100001/B3"));
        Dialog otp = ShadowDialog.getLatestDialog();
        ((EditText) otp.findViewById(R.id.benOTP)).setText(backend.otps.get("9811100001/B3"));
        otp.findViewById(R.id.bottomDialog_submit).performClick();
        waitUntil(() -> row(send, "Naveen Jain").findViewById(R.id.sendButton).getVisibility() == View.VISIBLE);

        resetDialogs();
        row(send, "Sunita Jain").findViewById(R.id.sendButton).performClick();
        answer("1000");
        assertTrue(alertMessage().matches("Transfer P\\d+ of Rs 1000.00 to Sunita Jain: SUCCESS\\."));
        resetDialogs();
        row(send, "Old Account").findViewById(R.id.sendButton).performClick();
        answer("300");
        String failed = alertMessage();
        assertTrue(failed, failed.contains("to Old Account: FAILED"));
        // 1000 goes out and the failed 300 is still debited, so 5000.00 falls to 3700.00. The
        // refund below brings it back to 4000.00.
        assertEquals(new BigDecimal("3700.00"), backend.members.get("9876543210").balance);
        resetDialogs();

        Pay2UMTRefund refund = Robolectric.buildActivity(Pay2UMTRefund.class).setup().get();
        ListView failedList = refund.findViewById(R.id.transfer_list);
        waitUntil(() -> failedList.getAdapter() != null && failedList.getAdapter().getCount() > 0);
        // Clicking the first failed transfer refunds it, and the backend marks the last transfer
        // REFUNDED. The refund alert and a "No transfer found." alert must both have been shown.
        failedList.performItemClick(failedList.getAdapter().getView(0, null, failedList), 0, 0);
        waitUntil(() -> new BigDecimal("4000.00").equals(backend.members.get("9876543210").balance));
        assertEquals("REFUNDED", backend.transfers.get(backend.transfers.size() - 1).get("STATUS"));
        alertContaining(" refunded.");
        alertContaining("No transfer found.");
        resetDialogs();

        // Deleting needs a Yes confirmation and then the OTP issued for beneficiary B1. Afterwards
        // the list shrinks from three rows to two.
        row(send, "Sunita Jain").findViewById(R.id.deleteButton).performClick();
        KsdTest.tap(KsdTest.dialogWith("Are you sure you want to delete Sunita Jain?"), "Yes");
        waitUntil(() -> backend.otps.containsKey("9811100001/B1"));
        answer(backend.otps.get("9811100001/B1"));
        waitUntil(() -> laidOut(send).getAdapter().getItemCount() == 2);
    }
}
