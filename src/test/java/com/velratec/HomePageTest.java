/*
 * Home-screen tests that log in through the real login screen, then drive the drawer and the grid
 * while checking both the UI and the stub backend's records. The drawer helpers read titles from
 * the list adapter's rows and click through the list's item listener, as a tap would. Some tests
 * change the shared backend, and the @After hook puts the retailer's balance back. The last test
 * runs the console start command by reflection and checks what it prints.
 */
package com.velratec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.asynctask.LastRechargeTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** The drawer jobs of BasePage's shell, run from the home screen after a real login. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest extends AppTestSupport {

    @After
    public void restoreBalance() {
        // The backend lives for the whole class, so a balance changed by one test would otherwise
        // be seen by the next one.
        backend.members.get("9876543210").balance = new BigDecimal("5000.00");
    }

    private static List<String> drawerTitles(HomePage home) {
        ListView list = home.findViewById(R.id.drawer_list);
        List<String> titles = new ArrayList<>();
        // Runs count minus one times, reading positions 1 onward; position 0 is left out, so
        // titles.get(i) comes from row i + 1.
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            titles.add(((TextView) list.getAdapter().getView(i + 1, null, list).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    static void tapDrawer(HomePage home, int titleRes) {
        ListView list = home.findViewById(R.id.drawer_list);
        // Adding 1 maps a title index back to its adapter position; a missing title gives indexOf
        // -1 and so position 0, the row drawerTitles leaves out.
        int position = drawerTitles(home).indexOf(home.getString(titleRes)) + 1;
        View row = list.getAdapter().getView(position, null, list);
        // performItemClick calls the list's OnItemClickListener, which is where drawer actions are
        // handled, unlike performClick on the row.
        list.performItemClick(row, position, 0);
    }

    @Test
    public void balanceFromTheDrawerShowsTheServersBalanceEverywhere() {
        HomePage home = login("9876543210", "retail@123");
        // The balance changes on the server after login, so the figures checked below must come
        // from a fresh request made by the drawer item.
        backend.members.get("9876543210").balance = new BigDecimal("4321.5");
        tapDrawer(home, R.string.balance);
        // The expected discount is rounded half-up to two places; for example, a stored 2.345 is
        // expected as "2.35".
        String discount = backend.members.get("9876543210").discount.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
        // The server's 4321.5 must come back padded to two decimals, as 4321.50.
        assertEquals("Your Current Balance is 4321.50\nYour Discount is " + discount, alertMessage());
        assertEquals("4321.50", ((TextView) home.findViewById(R.id.userBal)).getText().toString());
        // The same figure has to reach the alert, the balance view and the home-screen summary.
        assertEquals(home.getString(R.string.home_balance, "4321.50"), ((TextView) home.findViewById(R.id.home_balance)).getText().toString());
    }

    @Test
    public void drawerOffersTheSessionsItems() {
        HomePage home = login("9876543210", "retail@123");
        List<String> titles = drawerTitles(home);
        assertTrue(titles.contains(home.getString(R.string.ministatement)));
        assertTrue(titles.contains(home.getString(R.string.ctc_tequest)));
        assertFalse(titles.contains("Chat"));
        assertEquals(home.getString(R.string.btn_logout), titles.get(titles.size() - 1));

        // A counter on the backend; the test waits rather than asserts at once, because the
        // callback request is sent asynchronously.
        int before = backend.members.get("9876543210").callbacks;
        tapDrawer(home, R.string.ctc_tequest);
        waitUntil(() -> backend.members.get("9876543210").callbacks == before + 1);
    }

    @Test
    public void distributorSyncFillsTheLocalListsAndReportsSuccess() {
        HomePage home = login("9123456780", "dist@123");
        tapDrawer(home, R.string.syncuser);
        assertEquals(home.getString(R.string.sync_done), alertMessage());
        DatabaseHelper db = new DatabaseHelper(home);
        // The expected member count is computed from the backend: every seeded member whose parent
        // is this distributor.
        long downline = backend.members.values().stream().filter(m -> "9123456780".equals(m.parent)).count();
        assertEquals(downline, db.getAllRecords(DatabaseHelper.MEMBER_TABLE).getCount());
        // The pattern and group tables each expect the two rows the stub returns.
        assertEquals(2, db.getAllRecords(DatabaseHelper.PATTERN_TABLE).getCount());
        assertEquals(2, db.getAllRecords(DatabaseHelper.GROUP_TABLE).getCount());
        assertTrue(home.getAllMembers(home).stream().anyMatch(m -> m.getFirmName().equals("Ravi Mobiles")));
        // The news line starts with the count text for two items.
        assertTrue(((TextView) home.findViewById(R.id.home_news)).getText().toString().startsWith(home.getString(R.string.news_count, "2")));
    }

    @Test
    public void retailerSyncFillsTheOperatorList() {
        HomePage home = login("9876543210", "retail@123");
        tapDrawer(home, R.string.syncuser);
        assertEquals(home.getString(R.string.sync_done), alertMessage());
        // Six operators, the first entry being "All".
        assertEquals(6, home.getOperatorList(home).size());
        assertEquals("All", home.getOperatorList(home).get(0).getServiceName());
        // With service "2" and empty filters, the list starts with a "Select Operator" entry.
        assertEquals("Select Operator", home.getPlanOperators(home, "2", "", "").get(0).getServiceName());
    }

    @Test
    public void lastRechargeStatusWithNoneShowsTheServersMessage() {
        HomePage home = login("9123456780", "dist@123");
        // This distributor has no recharges, so the server's message is shown as an alert and the
        // static list of last recharges stays empty.
        home.fetchLastRecharge(home);
        assertEquals("No recharge found.", alertMessage());
        assertTrue(LastRechargeTask.lastRecharges.isEmpty());
    }

    @Test
    public void logoutFromTheDrawerReturnsToLogin() {
        HomePage home = login("9876543210", "retail@123");
        tapDrawer(home, R.string.btn_logout);
        // Runs the work that logout posted before looking for the intent it started.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent next = nextStarted(home);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void drawerTitlesHandedToHomeOpenTheirScreens() {
        HomePage home = login("9876543210", "retail@123");
        tapDrawer(home, R.string.trnstatus);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(TransactionStatus.class.getName(), nextStarted(home).getComponent().getClassName());

        tapDrawer(home, R.string.notification_txt);
        // alertContaining is used because home screens from earlier tests still hear broadcasts
        // and may have raised the latest alert.
        assertEquals("Recharge services run around the clock.\n\nNew DTH operators are now on the list.", alertContaining("Recharge services"));
        resetDialogs();
        tapDrawer(home, R.string.contactus);
        alertContaining("https://www.paymentsite.example");
        resetDialogs();
        tapDrawer(home, R.string.ministatement);
        java.util.List<java.util.Map<String, Object>> ledger = backend.members.get("9876543210").ledger;
        // The expected text depends on the ledger: the last entry's PARTICULARS, or the
        // empty-ledger message when there are no entries.
        alertContaining(ledger.isEmpty() ? "No entries yet." : String.valueOf(ledger.get(ledger.size() - 1).get("PARTICULARS")));
    }

    @Test
    public void lastRechargeStatusListsTheLatestRecharges() {
        HomePage home = login("9876543210", "retail@123");
        // A prepaid recharge of 10 is made first through RechargeTest.prepaid, so the status list
        // has an entry.
        RechargeTest.prepaid(home, "Jio Prepaid", "9000000777", "10");

        home.fetchLastRecharge(home);
        // This list appears as a DialogFragment tagged "dialog" on the platform fragment manager,
        // not as a plain dialog, so it is found through the fragment.
        waitUntil(() -> home.getFragmentManager().findFragmentByTag("dialog") != null);
        android.app.AlertDialog dialog = (android.app.AlertDialog) ((android.app.DialogFragment) home.getFragmentManager()
                .findFragmentByTag("dialog")).getDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Jio Prepaid  9000000777  Rs 10.00\nSUCCESS"));
    }

    @Test
    public void gridTilesOpenTheirScreens() {
        HomePage home = login("9876543210", "retail@123");
        // The live-services tile must leave the home screen open.
        tapTile(home, home.getString(R.string.liveservices));
        assertFalse(home.isFinishing());
        // Each pair holds a string-resource name for the tile's title and the simple class name of
        // the screen it should open.
        String[][] tiles = {{"mtransfer", "KSDMoneyTransferHome"}, {"mtransfer2", "Pay2UMTHomePage"}, {"mtransfer3", "NPPMoneyTransferHome"},
                {"addmoney", "PaytmUPI"}, {"pendingtrn", "PendingTranscation"}, {"dth_activation", "DTHActivation_connection"}};
        for (String[] t : tiles) {
            // getIdentifier returns 0 for an unknown name, and getString(0) then throws
            // Resources.NotFoundException.
            tapTile(home, home.getString(home.getResources().getIdentifier(t[0], "string", home.getPackageName())));
            // Matching on "." plus the simple name accepts the screen from whatever package it
            // lives in; the tile's name is the assertion message.
            assertTrue(t[1], nextStarted(home).getComponent().getClassName().endsWith("." + t[1]));
        }
        // After these taps the home screen must be finishing.
        assertTrue(home.isFinishing());
        HomePage distributor = login("9123456780", "dist@123");
        tapTile(distributor, distributor.getString(R.string.txt_topup));
        assertTrue(nextStarted(distributor).getComponent().getClassName().endsWith(".TopupTransfer"));
    }

    /** The start command with a login prints the home grid. */
    @Test
    public void startCommandLogsInAndPrintsTheHomeScreen() throws Exception {
        java.io.PrintStream console = System.out;
        java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
        // The start command reads the login as "id:password" from this system property.
        System.setProperty("login", "9876543210:retail@123");
        System.setOut(new java.io.PrintStream(printed, true));
        try {
            // StartApp sits in the unnamed package, which Java code in a named package cannot
            // import, so it is loaded and called by reflection.
            Class<?> start = Class.forName("StartApp");
            start.getMethod("start").invoke(start.getDeclaredConstructor().newInstance());
        } finally {
            // Standard output and the property are restored even if the command throws, so later
            // tests print normally.
            System.setOut(console);
            System.clearProperty("login");
        }
        String shown = printed.toString();
        // The whole printout is the failure message, so a failed run shows what was printed.
        assertTrue(shown, shown.contains("=== LoginActivity ===") && shown.contains("=== HomePage ==="));
        assertTrue(shown, shown.contains("TextView: " + RuntimeEnvironment.getApplication().getString(R.string.pendingtrn)));
    }
}
