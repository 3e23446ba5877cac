/*
 * Drives the services module under Robolectric the way a host app launches it: NPHomePage is
 * started with the host's extras, and each test moves from screen to screen by clicking views,
 * taking the intent each screen started and building the target activity from it in next().
 * Server-side state lives in backend.services: agents keyed by the session, and OTPs keyed by
 * reference. Tests seed rows into an agent's lists, then check the screens and the balances left
 * afterwards. Each test builds the home page first, which waits for its tiles, before opening
 * other screens directly. Tests that close the session put the saved Agent back so that later
 * tests still find it.
 */
package com.velratec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.nornenix.NPAEPSReport;
import com.nornenix.NPAadharpayrptlist;
import com.nornenix.NPAdharPayReport;
import com.nornenix.NPAepsFundsettlemnt;
import com.nornenix.NPAepsrptlist;
import com.nornenix.NPOtherSerreport;
import com.nornenix.NPOtherUtilityService;
import com.nornenix.NPOtherUtilitytransactionReport;
import com.nornenix.NPReportList;
import com.nornenix.NPSerreport;
import com.nornenix.NPSettingsList;
import com.nornenix.ServiceDbHelper;
import com.nornenix.transaction.AppConfig;
import com.nornenix.NPSettlementReport;
import com.nornenix.NPSettlementrptlist;
import com.nornenix.NPUtilitytransactionReport;
import com.nornenix.NPHomePage;
import com.nornenix.NPUtilityCategory;
import com.nornenix.NPUtilityDetails;
import com.nornenix.NPUtilityService;
import com.nornenix.NPWallet;
import com.nornenix.NPWalletReport;
import com.nornenix.NPWalletrptlist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import stubserver.Services;

/** The services module, started as a host app starts it, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ServicesModuleTest extends AppTestSupport {
    /**
     * Sent as the "sesionkey" extra and also used as the key into backend.services.agents, so the
     * screens and agent() always refer to the same agent.
     */
    private static final String SESSION = "NPS-7f3a91";

    /**
     * Gives null once an exit has removed the session. That is why the exit tests save the agent
     * first and put it back at the end.
     */
    static Services.Agent agent() {
        return backend.services.agents.get(SESSION);
    }

    /** NPHomePage started with the host's extras, once its tiles have come from the server's menu rights. */
    static NPHomePage home() {
        // setup() takes the activity through create, start and resume. The tiles load afterwards,
        // so the recycler is not filled when setup() returns.
        NPHomePage home = Robolectric.buildActivity(NPHomePage.class, hostExtras()).setup().get();
        RecyclerView tiles = home.findViewById(com.nornenix.R.id.other_recycler_view);
        // Polls until the adapter exists and holds at least one item. An adapter that is set but
        // empty does not count as loaded.
        waitUntil(() -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() > 0);
        return home;
    }

    /**
     * A fresh Intent on each call, so a test can override an extra (putExtra replaces the value
     * for the same key) or remove one without affecting other tests.
     */
    private static Intent hostExtras() {
        return new Intent().putExtra("sesionkey", SESSION).putExtra("accesskey", "AK-52c8e0").putExtra("app_name", "Retailer Services")
                .putExtra("Latitude", "12.9716").putExtra("Longitude", "77.5946").putExtra("Accuracy", "20")
                .putExtra("URL", "https://api.service.example/").putExtra("Colour", "#00695C");
    }

    /**
     * Waits until the adapter holds more than position items, then lays the list out so that view
     * holders exist. Without measure and layout, findViewHolderForAdapterPosition returns null.
     */
    static View row(RecyclerView list, int position) {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        // MeasureSpec 0 is UNSPECIFIED. The 1080 x 4000 layout decides how many rows get bound; a
        // position outside that area has no holder, and this line then throws a
        // NullPointerException.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Fails the assertion if the last click started a different activity than expected. Otherwise
     * it builds the target from the started intent so that its extras reach the new screen.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = nextStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the same intent carries the extras the app set along to the next screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Clicks all 12 tiles of one home page and records each activity started. Then a second home
     * page runs the exit flow and checks the result handed back to the host.
     */
    @Test
    public void homeTilesOpenEachServiceAndExitClosesTheSessionWithAResult() {
        NPHomePage home = home();
        RecyclerView tiles = home.findViewById(com.nornenix.R.id.other_recycler_view);
        // The count of 12 and the "Settings" label on position 11 come from the server's menu
        // rights, so a change to the stub server's menu moves these numbers.
        assertEquals(12, tiles.getAdapter().getItemCount());
        assertEquals("Settings", ((TextView) row(tiles, 11).findViewById(com.nornenix.R.id.item_text)).getText().toString());
        StringBuilder opened = new StringBuilder();
        for (int tile = 0; tile < 12; tile++) {
            row(tiles, tile).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity its own click started.
            Intent next = shadowOf(home).getNextStartedActivity();
            // Cuts the 13-character "com.nornenix." prefix off each name. A tile that starts
            // nothing records "-", as the seventh tile does.
            opened.append(next == null ? "-" : next.getComponent().getShortClassName().substring("com.nornenix.".length())).append(' ');
        }
        assertEquals("NPUtilityCategory NPUtilityCategory NPWallet NPAeps NPAdharpay FinoMATM - NPReportList NPEditeProfile NPSelfBank "
                + "NPAepsFundsettlemnt NPSettingsList ", opened.toString());

        Services.Agent agent = agent();
        // A new home page, so the exit does not run on the one whose tiles have already started
        // activities.
        home = home();
        // Pressing back only shows the confirmation dialog. The session is closed only once the
        // positive button is clicked.
        home.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(home::isFinishing);
        // RESULT_OK together with a "msg" extra is what the host receives when it gets control
        // back.
        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
        assertNotNull(shadowOf(home).getResultIntent().getStringExtra("msg"));
        assertFalse(backend.services.agents.containsKey(SESSION));
        backend.services.agents.put(SESSION, agent);
    }

    /** The home started with these extras, once its exit dialog is confirmed: the reason it returns to the host. */
    private static String reasonReturnedFor(Intent extras) {
        NPHomePage home = Robolectric.buildActivity(NPHomePage.class, extras).setup().get();
        // Lets pending work run so that the exit dialog raised by the extras check is showing
        // before the loop looks for it.
        settle();
        // Confirms every AlertDialog that is still showing, not just the latest one, so the result
        // does not depend on the order in which dialogs were opened.
        for (android.app.Dialog exit : ShadowDialog.getShownDialogs()) if (exit instanceof AlertDialog && exit.isShowing()) ((AlertDialog) exit).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(home::isFinishing);
        return shadowOf(home).getResultIntent().getStringExtra("msg");
    }

    /**
     * A missing or empty required extra makes the home page offer only the exit, and the reason
     * for it comes back in the "msg" extra.
     */
    @Test
    public void homeWithoutTheAccessKeyOffersOnlyTheExitAndReturnsTheReason() {
        // An empty access key counts as missing, just as an absent one would.
        assertEquals("Please provide accessKey", reasonReturnedFor(hostExtras().putExtra("accesskey", "")));
        // The exit caused by a missing key leaves the server session in place, unlike the normal
        // exit in the test above.
        assertTrue(backend.services.agents.containsKey(SESSION));

        // Saved and put back around the second case so that the session exists for later tests,
        // whatever that exit does to it.
        Services.Agent agent = agent();
        Intent withoutColour = hostExtras();
        withoutColour.removeExtra("Colour");
        assertEquals("Please provide Colour", reasonReturnedFor(withoutColour));
        backend.services.agents.put(SESSION, agent);
    }

    /**
     * A wallet transfer is made with the OTP the server sent, and the agent's balance must drop by
     * exactly the amount.
     */
    @Test
    public void walletTransferIsConfirmedByTheOtpTheServerSent() {
        home();
        BigDecimal before = agent().wallet;
        NPWallet wallet = Robolectric.buildActivity(NPWallet.class).setup().get();
        setText(wallet, com.nornenix.R.id.npet_walletmobile, "98111");
        setText(wallet, com.nornenix.R.id.npet_walletamount, "250");
        wallet.findViewById(com.nornenix.R.id.npaddmoney_btn).performClick();
        assertNotNull(((EditText) wallet.findViewById(com.nornenix.R.id.npet_walletmobile)).getError());

        setText(wallet, com.nornenix.R.id.npet_walletmobile, "9811100009");
        wallet.findViewById(com.nornenix.R.id.npaddmoney_btn).performClick();
        Dialog otpDialog = KsdTest.dialogWith("Submit");
        // Takes the first key of the server's OTP map, which assumes this transfer produced the
        // only OTP stored.
        String refNo = backend.services.otps.keySet().iterator().next();
        ((EditText) otpDialog.findViewById(com.nornenix.R.id.npet_wallotp)).setText(backend.services.otps.get(refNo));
        otpDialog.findViewById(com.nornenix.R.id.npbtn_submit).performClick();
        KsdTest.tap(KsdTest.dialogWith("Mobile No. : 9811100009"), "Yes");
        // The final alert opens with the amount formatted to two decimals: 250 becomes "Rs.
        // 250.00".
        assertTrue(alertContaining("sent to 9811100009").startsWith("Rs. 250.00"));
        // before minus 250 exactly, so no charge is added on top of a wallet transfer.
        assertEquals(before.subtract(new BigDecimal("250")), agent().wallet);
    }

    /** The form of the first service of that type, opened from the category list through the service list. */
    private static NPUtilityDetails billForm(String page, int type, String service, Class<? extends NPUtilityService> list) {
        // The "pagenm" extra picks which category page opens: "Home" here, or the otherutility
        // string for the other-utility page.
        NPUtilityCategory category = Robolectric.buildActivity(NPUtilityCategory.class, new Intent().putExtra("pagenm", page)).setup().get();
        // type is a row position in the category list, not an id. Position 0 opens the first
        // category shown.
        row(category.findViewById(com.nornenix.R.id.categorylistrv), type).performClick();
        NPUtilityService services = next(category, list);
        // Asserts the name of the first service listed, so a change in the server's service order
        // fails here, before the wrong form is opened.
        View first = row(services.findViewById(com.nornenix.R.id.categorylistrv), 0);
        assertEquals(service, ((TextView) first.findViewById(com.nornenix.R.id.item_text)).getText().toString());
        first.performClick();
        return next(services, NPUtilityDetails.class);
    }

    /**
     * Two bills are paid from the wallet: 640 to City Power and 1200 to Life Cover. The wallet
     * must drop by 640 + 1200 = 1840.
     */
    @Test
    public void billIsPaidFromTheCategoryThroughTheServiceForm() {
        home();
        BigDecimal before = agent().wallet;
        pay(billForm("Home", 0, "City Power", NPUtilityService.class), "5500112233", "640");
        // The receipt text gives the amount with two decimals and the customer number: "Rs. 640.00
        // for 5500112233".
        assertTrue(alertContaining("paid to City Power").contains("Rs. 640.00 for 5500112233"));
        // the service list asked the server for City Power's logo (NPWA_GetServiceLogo) and kept it
        java.io.File logo = new java.io.File(new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_PICTURES), AppConfig.imageFolder), "101.jpg");
        // The logo is saved in the background after the service list loads, so the test polls for
        // the file. Decoding it afterwards checks that it holds an image and not just some bytes.
        waitUntil(logo::exists);
        assertNotNull(android.graphics.BitmapFactory.decodeFile(logo.getPath()));
        // The other-utility page is picked by its resource string, so that string and the service
        // list class NPOtherUtilityService must match for the form to open.
        String otherUtility = RuntimeEnvironment.getApplication().getString(com.nornenix.R.string.otherutility);
        pay(billForm(otherUtility, 0, "Life Cover", NPOtherUtilityService.class), "LC12345", "1200");
        assertTrue(alertContaining("paid to Life Cover").contains("Rs. 1200.00 for LC12345"));
        // 640 + 1200 = 1840, taken from the balance read before both payments.
        assertEquals(before.subtract(new BigDecimal("1840")), agent().wallet);
    }

    /** Fills the customer and amount fields of a form that needs no verification and pays. */
    private static void pay(NPUtilityDetails details, String customer, String amount) {
        LinearLayout form = details.findViewById(com.nornenix.R.id.detail_container);
        // The form fields are added to the container only after they arrive, so the test waits for
        // FIELDF2, the amount field, before typing. FIELDF1 takes the customer number.
        waitUntil(() -> form.findViewWithTag("FIELDF2") != null);
        ((EditText) form.findViewWithTag("FIELDF1")).setText(customer);
        ((EditText) form.findViewWithTag("FIELDF2")).setText(amount);
        // The pay button is shown only on forms that need no verification. The verified bill test
        // checks the same button is GONE.
        assertEquals(View.VISIBLE, details.findViewById(com.nornenix.R.id.nprecharge_btn).getVisibility());
        details.findViewById(com.nornenix.R.id.nprecharge_btn).performClick();
    }

    /**
     * A bill that must be verified first: an unknown customer gets "no bill due", then two bills
     * are paid for 77001234. The first is paid with no option ticked and the second with option 0
     * ticked.
     */
    @Test
    public void verifiedBillIsPaidWithTheChosenOptionAmount() {
        home();
        // Sets the balance to 3000 so that both payments are covered, whatever earlier tests
        // spent.
        agent().wallet = new BigDecimal("3000");
        BigDecimal before = agent().wallet;
        NPUtilityDetails details = billForm("Home", 1, "Metro Water", NPUtilityService.class);
        LinearLayout form = details.findViewById(com.nornenix.R.id.detail_container);
        // Waits until the option spinner has all 3 entries, since it fills only after the form has
        // loaded.
        waitUntil(() -> form.findViewWithTag("spinnerW3") != null && ((Spinner) form.findViewWithTag("spinnerW3")).getCount() == 3);
        assertEquals(View.GONE, details.findViewById(com.nornenix.R.id.nprecharge_btn).getVisibility());
        ((EditText) form.findViewWithTag("FIELDF1")).setText("77001299");
        ((Spinner) form.findViewWithTag("spinnerW3")).setSelection(1);
        details.findViewById(com.nornenix.R.id.npverify_btn).performClick();
        // Customer 77001299 has no bill on the server, so verifying it only raises this alert.
        assertEquals("No bill is due for this customer.", alertContaining("No bill"));

        ((EditText) form.findViewWithTag("FIELDF1")).setText("77001234");
        details.findViewById(com.nornenix.R.id.npverify_btn).performClick();
        // The bill dialog is found by the customer's name. Row 1 is ticked and the dialog
        // dismissed without paying.
        Dialog first = KsdTest.dialogWith("Anita Rao");
        row(first.findViewById(com.nornenix.R.id.rvchekbox), 1).findViewById(com.nornenix.R.id.chk_amount).performClick();
        first.dismiss();
        // verified again on the same form: the new bill starts with no option ticked
        resetDialogs();
        details.findViewById(com.nornenix.R.id.npverify_btn).performClick();
        KsdTest.dialogWith("Anita Rao").findViewById(com.nornenix.R.id.button4).performClick();
        KsdTest.tap(KsdTest.dialogWith("Connection Type:DOM"), "Yes");
        // With nothing ticked after the second verification, the bill is paid at Rs. 450.00.
        assertTrue(alertContaining("paid to Metro Water").startsWith("Bill of Rs. 450.00 for 77001234"));

        // A new form from the category page, so no state from the form above carries over into
        // this payment.
        resetDialogs();
        NPUtilityDetails again = billForm("Home", 1, "Metro Water", NPUtilityService.class);
        LinearLayout fields = again.findViewById(com.nornenix.R.id.detail_container);
        waitUntil(() -> fields.findViewWithTag("spinnerW3") != null && ((Spinner) fields.findViewWithTag("spinnerW3")).getCount() == 3);
        ((EditText) fields.findViewWithTag("FIELDF1")).setText("77001234");
        ((Spinner) fields.findViewWithTag("spinnerW3")).setSelection(1);
        again.findViewById(com.nornenix.R.id.npverify_btn).performClick();
        Dialog bill = KsdTest.dialogWith("Anita Rao");
        row(bill.findViewById(com.nornenix.R.id.rvchekbox), 0).findViewById(com.nornenix.R.id.chk_amount).performClick();
        // Ticking option 0 shows 570.0 as the amount after the charge, and that amount is what
        // gets paid.
        assertEquals("570.0", ((TextView) bill.findViewById(com.nornenix.R.id.tvamountafterccf)).getText().toString());
        bill.findViewById(com.nornenix.R.id.button4).performClick();
        KsdTest.tap(KsdTest.dialogWith("Connection Type:DOM"), "Yes");
        assertTrue(alertContaining("paid to Metro Water").startsWith("Bill of Rs. 570.00 for 77001234"));
        // The two payments, 450 + 570 = 1020, are taken off the 3000 set above.
        assertEquals(before.subtract(new BigDecimal("1020")), agent().wallet);
    }

    /**
     * The wallet report is searched by mobile number, and only the matching transfer is listed.
     */
    @Test
    public void walletReportListsTheAgentsTransfers() {
        home();
        // Cleared first so that transfers from earlier tests do not change the count. serverRow
        // dates both rows today, inside the form's default range.
        agent().transfers.clear();
        agent().transfers.add(serverRow("TRNID", "WT0001", "CMOBNO", "9811100009", "AMT", "100.00", "BRNO", "BR1", "STATUS", "Success", "STATUSMSG", "Transferred"));
        agent().transfers.add(serverRow("TRNID", "WT0002", "CMOBNO", "9811100010", "AMT", "200.00", "BRNO", "BR2", "STATUS", "Success", "STATUSMSG", "Transferred"));
        RecyclerView list = reportRows(NPWalletReport.class, NPWalletrptlist.class, com.nornenix.R.id.list_walletReport,
                search -> setText(search, com.nornenix.R.id.mobileno, "9811100010"));
        // Of the two transfers seeded, only 9811100010 matches the search, so one row is left:
        // WT0002.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("WT0002", text(list, com.nornenix.R.id.tranid));
    }

    /**
     * Moving money from the AEPS balance to a bank goes through two checks before the charge is
     * confirmed.
     */
    @Test
    public void settlementMovesTheAepsBalanceToTheBankAfterTheChargeIsConfirmed() {
        home();
        BigDecimal before = agent().aeps;
        NPAepsFundsettlemnt settle = Robolectric.buildActivity(NPAepsFundsettlemnt.class).setup().get();
        Spinner banks = settle.findViewById(com.nornenix.R.id.sp_npbanklist);
        // The spinner holds 2 entries. Leaving it at position 0 gives "Please Select Bank", so
        // entry 1 is the only bank.
        waitUntil(() -> banks.getAdapter() != null && banks.getAdapter().getCount() == 2);
        settle.findViewById(com.nornenix.R.id.btn_fundnpsettsumbit).performClick();
        // Submitting with nothing selected is refused before the amount or account number is read.
        assertEquals("Please Select Bank", alertMessage());
        banks.setSelection(1);
        setText(settle, com.nornenix.R.id.edt_npsettamt, "1000");
        setText(settle, com.nornenix.R.id.edt_npaccountno, "30112233445");
        settle.findViewById(com.nornenix.R.id.btn_fundnpsettsumbit).performClick();
        // With the bank, amount and account filled in, the payment mode is still checked before
        // any charge is shown.
        assertEquals("Please Select Payment Mode", alertMessage());

        ((Spinner) settle.findViewById(com.nornenix.R.id.sp_nppaymentmode)).setSelection(1);
        settle.findViewById(com.nornenix.R.id.btn_fundnpsettsumbit).performClick();
        // The confirmation shows a charge of 5.00 for 1000, and nothing is sent until "Yes" is
        // tapped.
        KsdTest.tap(KsdTest.dialogWith("Charge : 5.00"), "Yes");
        // The amount field being cleared is the sign that the server answered. The balance checks
        // only run after that.
        waitUntil(() -> ((EditText) settle.findViewById(com.nornenix.R.id.edt_npsettamt)).getText().length() == 0);
        // The charge comes out of the AEPS balance too: 1000 + 5 = 1005.
        assertEquals(before.subtract(new BigDecimal("1005")), agent().aeps);
        assertEquals("State Bank of India", agent().settlements.get(0).get("BKNM"));
    }

    /**
     * Seeds the server with AEPS, Aadhaar Pay, settlement and bill rows, then checks that each
     * report lists only its own rows.
     */
    @Test
    public void reportsListTheServersRowsForEachGrantedReport() {
        home();
        NPReportList reports = Robolectric.buildActivity(NPReportList.class).setup().get();
        RecyclerView entries = reports.findViewById(com.nornenix.R.id.other_recycler_view);
        // Six report entries are granted. Position 3 must open the AEPS report.
        assertEquals(6, entries.getAdapter().getItemCount());
        row(entries, 3).performClick();
        assertEquals(NPAEPSReport.class.getName(), nextStarted(reports).getComponent().getClassName());

        // The three lists are cleared so that the settlement and bills made by earlier tests do
        // not show up in these reports.
        for (java.util.List<?> kept : java.util.List.of(agent().aepsTransactions, agent().settlements, agent().bills)) kept.clear();
        agent().aepsTransactions.add(serverRow("TRNID", "AE0001", "TRNTYP", "Cash Withdrawal", "TT", "CW", "UIDVID", "XXXXXXXX0123", "CMOBNO", "9811100009",
                "BKNM", "State Bank of India", "AMT", "500.00", "BRNO", "BR1", "STATUS", "Success", "FRNM", "Sharma Telecom", "CCF", "0.00", "ABL", "4700.00"));
        agent().aepsTransactions.add(serverRow("TRNID", "AE0003", "TRNTYP", "Cash Withdrawal", "TT", "CW", "UIDVID", "XXXXXXXX5555", "CMOBNO", "9811100011",
                "BKNM", "State Bank of India", "AMT", "900.00", "BRNO", "BR4", "STATUS", "Success", "FRNM", "Sharma Telecom", "CCF", "10", "ABL", "100.00"));
        agent().aepsTransactions.add(serverRow("TRNID", "AE0002", "TRNTYP", "AadharPay", "TT", "AadharPay", "UIDVID", "XXXXXXXX1234", "CMOBNO", "9811100009",
                "BKNM", "Bank of Baroda", "AMT", "300.00", "BRNO", "BR2", "STATUS", "Success", "FRNM", "Sharma Telecom", "CCF", "0", "ABL", "600.00"));
        agent().settlements.add(serverRow("STLID", "ST0001", "ACNO", "30112233445", "AMT", "1000.00", "BKNM", "State Bank of India", "STATUS", "Success",
                "STATUSMSG", "Settled", "TRNMODE", "IMPS", "CHG", "5.00", "IFSC", "SBIN0001234", "BRNO", "BR3"));
        agent().bills.add(serverRow("TRNNO", "UB0001", "SERID", "101", "PROID", "OP101", "SERNAME", "City Power", "SERTYPE", "1", "CUSTNO", "5500112233",
                "AMT", "640.00", "OPRID", "OP101", "STTDSC", "Success", "STTMSG", "Bill paid", "SERCODE", "CPWR", "OU", "0"));
        agent().bills.add(serverRow("TRNNO", "UB0002", "SERID", "501", "PROID", "OP501", "SERNAME", "Life Cover", "SERTYPE", "5", "CUSTNO", "LC12345",
                "AMT", "1200.00", "OPRID", "OP501", "STTDSC", "Success", "STTMSG", "Bill paid", "SERCODE", "LCOV", "OU", "1"));
        // The full Aadhaar numbers are keyed by transaction ID. The seeded rows carry only the
        // masked UIDVID values.
        agent().aadhaar.put("AE0001", "234567890123");
        agent().aadhaar.put("AE0003", "111122225555");
        // A search with the defaults lists AE0001 first. The Aadhaar Pay row AE0002 shows up in
        // its own report further down.
        RecyclerView aeps = reportRows(NPAEPSReport.class, NPAepsrptlist.class, com.nornenix.R.id.list_walletReport, search -> { });
        assertEquals("AE0001", text(aeps, com.nornenix.R.id.txt_trnid));
        row(aeps, 0).findViewById(com.nornenix.R.id.npbtn_show).performClick();
        // The receipt is read back from ReceiptWebView.lastHtml. A CCF of "0.00" must not stop it
        // from printing.
        assertTrue("the receipt of a 0.00 charge prints", ReceiptWebView.lastHtml.contains("AE0001"));
        // Searching by full Aadhaar number keeps only AE0003, whose stored number is 111122225555.
        RecyclerView byAadhaar = reportRows(NPAEPSReport.class, NPAepsrptlist.class, com.nornenix.R.id.list_walletReport,
                search -> setText(search, com.nornenix.R.id.txt_uid, "111122225555"));
        assertEquals(1, byAadhaar.getAdapter().getItemCount());
        row(byAadhaar, 0).findViewById(com.nornenix.R.id.npbtn_show).performClick();
        assertTrue("the receipt of a Rs 10 charge prints", ReceiptWebView.lastHtml.contains("AE0003"));
        // another customer whose number ends in AE0001's last four digits has no transaction
        Activity form = Robolectric.buildActivity(NPAEPSReport.class, new Intent().putExtra("pagenm", "")).setup().get();
        setText(form, com.nornenix.R.id.txt_uid, "567812340123");
        form.findViewById(com.nornenix.R.id.btn_walletreport).performClick();
        // 567812340123 ends in 0123, like AE0001's masked XXXXXXXX0123, but it is not the stored
        // 234567890123, so nothing matches.
        KsdTest.dialogWith("No transaction found.");
        assertEquals("AE0002", text(reportRows(NPAdharPayReport.class, NPAadharpayrptlist.class, com.nornenix.R.id.list_walletReport, search -> { }), com.nornenix.R.id.txt_trnid));
        assertEquals("ST0001", text(reportRows(NPSettlementReport.class, NPSettlementrptlist.class, com.nornenix.R.id.list_walletReport, search -> { }), com.nornenix.R.id.txt_npsettid));
        // The utility and other-utility reports split the two bills, one each: UB0001 carries OU
        // "0" and UB0002 carries OU "1".
        RecyclerView utility = reportRows(NPUtilitytransactionReport.class, NPSerreport.class, com.nornenix.R.id.list_serReport, search -> { });
        assertEquals(1, utility.getAdapter().getItemCount());
        assertEquals("UB0001", text(utility, com.nornenix.R.id.tranid));
        RecyclerView other = reportRows(NPOtherUtilitytransactionReport.class, NPOtherSerreport.class, com.nornenix.R.id.list_serReport, search -> { });
        assertEquals(1, other.getAdapter().getItemCount());
        assertEquals("UB0002", text(other, com.nornenix.R.id.tranid));
    }

    /**
     * Service types are cached in the local database and used for search; refreshing from the
     * settings list empties the cache.
     */
    @Test
    public void serviceTypesAreCachedForSearchUntilTheSettingsRefreshEmptiesThem() {
        home();
        // Builds a first category page only to wait until its list has loaded. The page searched
        // below is a second one, built after that.
        row(Robolectric.buildActivity(NPUtilityCategory.class, new Intent().putExtra("pagenm", "Home")).setup().get().findViewById(com.nornenix.R.id.categorylistrv), 0);
        NPUtilityCategory category = Robolectric.buildActivity(NPUtilityCategory.class, new Intent().putExtra("pagenm", "Home")).setup().get();
        RecyclerView types = category.findViewById(com.nornenix.R.id.categorylistrv);
        ((SearchView) shadowOf(category).getOptionsMenu().findItem(com.nornenix.R.id.action_search).getActionView()).setQuery("Wat", false);
        // The query "Wat" leaves only "Water" in the list.
        assertEquals("Water", ((TextView) row(types, 0).findViewById(com.nornenix.R.id.item_text)).getText().toString());
        assertEquals(1, types.getAdapter().getItemCount());
        // The name "NP" plus the AppConfig suffix, with the same version, so the test opens the
        // module's own database.
        ServiceDbHelper cache = new ServiceDbHelper(category, "NP" + AppConfig.getDbNameSuffix(), null, AppConfig.getDbVersion());
        // Two service types are in the cache after the category page has loaded.
        assertEquals(2, rows(cache));

        NPSettingsList settings = Robolectric.buildActivity(NPSettingsList.class).setup().get();
        // The first settings entry is the refresh. It reports success in a toast and leaves the
        // type table empty.
        row(settings.findViewById(com.nornenix.R.id.other_recycler_view), 0).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Successfully"));
        assertEquals(0, rows(cache));
    }

    private static int rows(ServiceDbHelper cache) {
        // try-with-resources closes the cursor even if getCount throws.
        try (android.database.Cursor cursor = cache.queryTable(cache.getSerTypeTable())) {
            return cursor.getCount();
        }
    }

    /** The list that the report form opens when searched with its defaults (today, all statuses) and what fill enters. */
    private static RecyclerView reportRows(Class<? extends Activity> form, Class<? extends Activity> list, int listId, java.util.function.Consumer<Activity> fill) {
        // NPOtherUtilitytransactionReport is started with the other-utility report title. Every
        // other form gets the utility report title.
        Intent start = new Intent().putExtra("pagenm", RuntimeEnvironment.getApplication().getString(form == NPOtherUtilitytransactionReport.class
                ? com.nornenix.R.string.npotherutilityreport : com.nornenix.R.string.utilityreport));
        Activity search = Robolectric.buildActivity(form, start).setup().get();
        // fill runs after setup and before the search click, so whatever it types overrides the
        // form's defaults.
        fill.accept(search);
        search.findViewById(com.nornenix.R.id.btn_walletreport).performClick();
        // Fails in next() unless the click started the given list class. listId differs between
        // report kinds.
        return next(search, list).findViewById(listId);
    }

    /**
     * Reads the text of one view in the first row, after waiting for that row to exist.
     */
    private static String text(RecyclerView list, int id) {
        return ((TextView) row(list, 0).findViewById(id)).getText().toString();
    }

    /** A row as the server keeps it, dated today. */
    static java.util.Map<String, Object> serverRow(String... keysAndValues) {
        java.util.Map<String, Object> row = new java.util.LinkedHashMap<>();
        // TRNDATE is put first as today's date in "d/M/yyyy" form, without leading zeros. A
        // "TRNDATE" pair passed in replaces the value but keeps its first place in the
        // LinkedHashMap.
        row.put("TRNDATE", java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("d/M/yyyy")));
        // Reads the arguments as key, value pairs. An odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) row.put(keysAndValues[i], keysAndValues[i + 1]);
        return row;
    }
}
