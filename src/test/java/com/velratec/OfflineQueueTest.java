/*
 * Covers the offline queue: transactions are entered on OfflineTranscation, listed by
 * PendingTranscation, and then run either all together or one row at a time. enter() is the one
 * path for queuing an entry: it starts from the list's new-transaction button and leaves no dialog
 * behind. The list is re-read by cycling the activity's lifecycle. The member balance in the
 * backend shows what each run actually charged, and every test first sets it to 5000.00 because
 * backend state persists between tests.
 */
package com.velratec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.data.AppConfig;
import com.norvalia.BasePage;
import com.norvalia.beans.RecentTransaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

/** The offline queue: entry, pending list, execute all and resubmit one. */
@RunWith(RobolectricTestRunner.class)
public class OfflineQueueTest extends AppTestSupport {

    /** The pending list, opened from its home tile right after login. */
    private static org.robolectric.android.controller.ActivityController<PendingTranscation> pendingFromTile() {
        // Returns the controller rather than the activity, so a test can drive the list through
        // stop and restart later.
        HomePage home = login("9876543210", "retail@123");
        tapTile(home, home.getString(R.string.pendingtrn));
        return Robolectric.buildActivity(PendingTranscation.class, nextStarted(home)).setup();
    }

    /**
     * The entry screen is started from the intent that the list's button fires. It ends on the
     * success alert, and the dialogs are cleared so that the next alertMessage reads a new alert.
     */
    private static void enter(PendingTranscation pending, int serviceType, String operator, String number, String amount) {
        pending.findViewById(R.id.btn_newtrn).performClick();
        OfflineTranscation entry = Robolectric.buildActivity(OfflineTranscation.class, nextStarted(pending)).setup().get();
        ((Spinner) entry.findViewById(R.id.sertype)).setSelection(serviceType);
        // The operator list depends on the chosen service type, so the main looper is drained
        // before an operator is picked from it.
        shadowOf(Looper.getMainLooper()).idle();
        RechargeTest.select(entry.findViewById(R.id.soperatorlist), operator);
        setText(entry, R.id.et_name, "Walk-in");
        setText(entry, R.id.et_custidno, number);
        setText(entry, R.id.et_amount, amount);
        entry.findViewById(R.id.btnsubmit).performClick();
        RechargeTest.confirm();
        assertEquals("Transaction accept successfully", alertMessage());
        resetDialogs();
    }

    @Test
    public void entriesAreQueuedThenExecutedAllAtOnce() {
        backend.members.get("9876543210").balance = new BigDecimal("5000.00");
        org.robolectric.android.controller.ActivityController<PendingTranscation> screen = pendingFromTile();
        PendingTranscation list = screen.get();
        // An empty queue shows the not-found label.
        assertEquals(android.view.View.VISIBLE, list.findViewById(R.id.tv_trnnotfound).getVisibility());
        enter(list, 0, "Airtel Prepaid", "9000000101", "50");
        enter(list, 1, "TATA PLAY", "1012345678", "200");

        // The full pause-stop-restart cycle makes the list show both new entries. Reading it
        // straight after enter would not.
        screen.pause().stop().restart().start().resume();
        assertEquals(android.view.View.GONE, list.findViewById(R.id.tv_trnnotfound).getVisibility());
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        List<RecentTransaction> queued = list.getRecentTransactions();
        assertEquals(2, queued.size());
        // The two entries are compared as a set, since the code does not fix the order of the
        // queue.
        assertEquals(java.util.Set.of("AP", "TP"), java.util.Set.of(queued.get(0).getSmsCode(), queued.get(1).getSmsCode()));
        list.findViewById(R.id.btn_alltrn).performClick();
        RechargeTest.confirm();
        waitUntil(() -> list.getRecentTransactions().isEmpty());
        // 5000.00 less 50 and 200 leaves 4750.00.
        assertEquals(new BigDecimal("4750.00"), backend.members.get("9876543210").balance);
        assertEquals("All transactions are executed succcessfully ", alertMessage());

        // a refused one: the refusal is shown and no success is claimed for the run
        enter(list, 0, "Airtel Prepaid", "9000000101", "9000");
        screen.pause().stop().restart().start().resume();
        list.findViewById(R.id.btn_alltrn).performClick();
        RechargeTest.confirm();
        assertEquals("Insufficient balance: Rs 4750.00.", alertMessage());
        waitUntil(() -> list.getRecentTransactions().isEmpty());
        for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs())
            assertFalse(shown instanceof android.app.AlertDialog && String.valueOf(shadowOf((android.app.AlertDialog) shown).getMessage()).startsWith("All transactions"));
    }

    @Test
    public void resubmittingOneRowSendsItsOwnServiceAndRemovesOnlyIt() {
        backend.members.get("9876543210").balance = new BigDecimal("5000.00");
        PendingTranscation pending = pendingFromTile().get();
        enter(pending, 1, "DISH TV", "02512345678", "150");
        enter(pending, 0, "Jio Prepaid", "9000000202", "20");

        PendingTranscation list = Robolectric.buildActivity(PendingTranscation.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // Measuring and laying out the list at 480 by 1600 makes it bind its view holders. Without
        // this, findViewHolderForAdapterPosition has no holders to return.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 1600);
        int dthRow = -1;
        // The queue order is not fixed, so the DTH row is found by its service type text. If
        // several rows match, the last one wins.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            if (((TextView) rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_servicetype)).getText().toString().equals("Dth")) dthRow = i;
        }
        // each row shows its operator's own logo, fetched by operator id
        for (String[] logo : new String[][]{{"d202", "202"}, {"pr102", "102"}}) {
            File saved = new File(new File(new BasePage().getStorageDir(), AppConfig.getAppName()), logo[0] + ".jpg");
            waitUntil(saved::exists);
            int shown = BitmapFactory.decodeFile(saved.getPath()).getPixel(12, 12);
            int own = BitmapFactory.decodeFile(System.getProperty("stubs.home") + "/logos/operators/" + logo[1] + ".png").getPixel(12, 12);
            assertTrue(logo[0], Math.abs(Color.red(shown) - Color.red(own)) + Math.abs(Color.green(shown) - Color.green(own))
                    + Math.abs(Color.blue(shown) - Color.blue(own)) < 48);
        }
        // Running only the DTH row charges and removes it alone. The Jio entry stays queued with
        // its own customer id.
        rows.findViewHolderForAdapterPosition(dthRow).itemView.findViewById(R.id.btn_transaction).performClick();
        RechargeTest.confirm();
        assertTrue(alertMessage().startsWith("DISH TV Rs 150.00 for 02512345678 successful."));
        waitUntil(() -> list.getRecentTransactions().size() == 1);
        assertEquals("9000000202", list.getRecentTransactions().get(0).getCustomerId());
    }
}
