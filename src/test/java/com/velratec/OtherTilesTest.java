/*
 * Smaller home tiles, each reached from a fresh login and checked against the shared backend:
 * complaint filing and status, voucher entry and its report, settings, chat and redeem. Most
 * screens are driven by typing into fields, clicking submit and reading the resulting alert, with
 * resetDialogs between steps so each alert is read on its own. firstRow reads a list's first entry
 * from its adapter, so no layout is needed.
 */
package com.velratec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.ThemeSettings;
import com.norvalia.session.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/** Complaints, vouchers, settings, chat and redeem. */
@RunWith(RobolectricTestRunner.class)
public class OtherTilesTest extends AppTestSupport {

    /**
     * Asks the adapter to build row 0 with no view to reuse and reads its desc text, which works
     * even when the ListView has never been laid out.
     */
    private static String firstRow(ListView list) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.desc)).getText().toString();
    }

    @Test
    public void complaintIsFiledThenListedWithItsStatus() {
        HomePage home = login("9876543210", "retail@123");
        // "Transaction " is 12 characters long, so the number runs from just after it to one
        // before the end. "… Transaction T123." gives "T123".
        String done = RechargeTest.prepaid(home, "Jio Prepaid", "9000000333", "15");
        String trnNo = done.substring(done.indexOf("Transaction ") + 12, done.length() - 1);
        ComplaintRegister register = tile(home, R.string.txt_complaint, ComplaintRegister.class);
        // A number that does not belong to the member is refused by name before the real one is
        // tried.
        setText(register, R.id.trnno, "T0001");
        setText(register, R.id.complaint_detail, "Recharge shows success but the customer got nothing");
        register.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Transaction T0001 is not one of yours.", alertMessage());
        resetDialogs();
        setText(register, R.id.trnno, trnNo);
        setText(register, R.id.complaint_detail, "Recharge shows success but the customer got nothing");
        register.findViewById(R.id.btnSubmit).performClick();
        String filed = alertMessage();
        assertTrue(filed, filed.matches("Complaint C\\d+ registered\\."));
        resetDialogs();
        register.onBackPressed();
        assertEquals(HomePage.class.getName(), nextStarted(register).getComponent().getClassName());

        ComplaintStatus status = tile(home, R.string.txt_complaint_status, ComplaintStatus.class);
        // An ISO-style date is refused, and the message names the d/M/yyyy format the field
        // expects.
        setText(status, R.id.setLedgerFromdate, "2026-12-14");
        status.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Enter the date as d/M/yyyy: \"2026-12-14\" is not one.", alertMessage());
        resetDialogs();
        // "Complaint " is 10 characters long, so "Complaint C17 registered." gives "C17".
        setText(status, R.id.complaint_no, filed.substring(10, filed.indexOf(" registered")));
        status.findViewById(R.id.btnSubmit).performClick();
        ListView list = status.findViewById(R.id.complaint_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The filed complaint is listed as OPEN, with a description that carries the transaction
        // number and the start of the complaint text.
        assertTrue(firstRow(list).contains("OPEN\nRecharge not received: " + trnNo + ": Recharge shows success"));
    }

    @Test
    public void voucherIsEnteredThenReported() {
        HomePage home = login("9123456780", "dist@123");
        VoucherEntry entry = tile(home, R.string.txt_voucher, VoucherEntry.class);
        AutoCompleteTextView member = entry.findViewById(R.id.autoCompleteTextView1);
        member.setText("Ravi");
        shadowOf(Looper.getMainLooper()).idle();
        // Typing starts filtering, and idling the looper finishes it. Passing a throwaway ListView
        // built on the same adapter to the item-click listener then picks the first suggestion as
        // a dropdown tap would.
        ListView suggestions = new ListView(entry);
        suggestions.setAdapter(member.getAdapter());
        member.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        setText(entry, R.id.reference, "NEFT-7781");
        setText(entry, R.id.setLedgerFromdate, "12-03-2026");
        // An amount of "." alone is refused as not a number.
        setText(entry, R.id.pAmount, ".");
        entry.findViewById(R.id.btnSubmit).performClick();
        assertEquals(entry.getString(R.string.plsentercrectamnt), alertMessage());
        resetDialogs();
        setText(entry, R.id.pAmount, "900");
        // The received total is taken before the bad-date submit, so the check can show that the
        // refused voucher left it unchanged.
        BigDecimal received = backend.members.get("9876543210").received;
        entry.findViewById(R.id.btnSubmit).performClick();
        // "12-03-2026" is refused, and "3/12/2026" is later saved and reported as 2026-12-03, so
        // the field reads the day first.
        assertEquals("Enter the date as d/M/yyyy: \"12-03-2026\" is not one.", alertMessage());
        assertEquals("a refused voucher counts for nothing", received, backend.members.get("9876543210").received);
        resetDialogs();
        setText(entry, R.id.setLedgerFromdate, "3/12/2026");
        entry.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Voucher of Rs 900.00 from Ravi Mobiles saved.", alertMessage());
        resetDialogs();

        VoucherReportsInput report = tile(home, R.string.txt_vouchersummary, VoucherReportsInput.class);
        // The range 1/12 to 5/12 takes in the voucher dated the 3rd.
        setText(report, R.id.setLedgerFromdate, "1/12/2026");
        setText(report, R.id.setLedgerTodate, "5/12/2026");
        report.findViewById(R.id.btn).performClick();
        ListView list = report.findViewById(R.id.voucher_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertTrue(firstRow(list).startsWith("2026-12-03  Ravi Mobiles  Rs 900.00\nRef NEFT-7781"));
    }

    @Test
    public void settingsKeepTheThemeAndForgetTheLogin() {
        // The remember box makes the login be stored. Settings then saves the theme into the
        // static ThemeSettings.themeName and clears TABLE_LOGIN when asked to forget.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((android.widget.CheckBox) login.findViewById(R.id.chkRem)).setChecked(true);
        setText(login, R.id.username, "9876543210");
        setText(login, R.id.password, "retail@123");
        login.findViewById(R.id.btn).performClick();
        HomePage home = Robolectric.buildActivity(HomePage.class, nextStarted(login)).setup().get();
        settingList settings = tile(home, R.string.setting, settingList.class);
        ((android.widget.Spinner) settings.findViewById(R.id.theme)).setSelection(2);
        settings.findViewById(R.id.save_theme).performClick();
        assertEquals("Theme2", ThemeSettings.themeName);
        settings.findViewById(R.id.forget_login).performClick();
        assertEquals(0, new DatabaseHelper(settings).getAllRecords(DatabaseHelper.TABLE_LOGIN).getCount());

        // The static theme is cleared before a new LoginActivity is built, which shows that the
        // theme is loaded back from storage. The username is empty because the stored login was
        // forgotten.
        ThemeSettings.themeName = null;
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("Theme2", ThemeSettings.themeName);
        assertEquals("", ((TextView) again.findViewById(R.id.username)).getText().toString());
    }

    @Test
    public void chatKeepsTheConversation() {
        HomePage home = login("9876543210", "retail@123");
        tapTile(home, "Chat");
        Chat_main_Activity chat = Robolectric.buildActivity(Chat_main_Activity.class, nextStarted(home)).setup().get();
        // The message holds <, > and &, and it must come back as typed, prefixed with the sender's
        // name.
        setText(chat, R.id.chat_message, "Is the <DTH> server down & slow?");
        chat.findViewById(R.id.btnSubmit).performClick();
        ListView list = chat.findViewById(R.id.chat_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && firstRow(list).equals("Ravi Kumar: Is the <DTH> server down & slow?"));
    }

    @Test
    public void redeemMovesDiscountIntoTheBalance() {
        HomePage home = login("9876543210", "retail@123");
        // Both figures are taken before redeeming, so the test can check that 10 moves from
        // discount to balance.
        BigDecimal balance = backend.members.get("9876543210").balance, discount = backend.members.get("9876543210").discount;
        tapTile(home, home.getString(R.string.redeem));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) ((android.view.ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).setText("10");
        resetDialogs();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Rs 10.00 redeemed into your balance.", alertMessage());
        assertEquals(balance.add(BigDecimal.TEN), backend.members.get("9876543210").balance);
        assertEquals(discount.subtract(BigDecimal.TEN), backend.members.get("9876543210").discount);
        // The session's balance string must match the backend figure at two decimals, so the app's
        // own copy is refreshed after the redeem.
        assertEquals(backend.members.get("9876543210").balance.setScale(2).toPlainString(), UserSession.getBalance());
    }
}
