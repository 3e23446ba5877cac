/*
 * Drives the distributor and retailer screens under Robolectric against a stub backend, logging in
 * for each scenario and then checking both what the screens show and how the backend's member
 * records changed. Inherited helpers such as login, tile, setText, alert, nextStarted,
 * alertMessage and waitUntil open screens, fill fields and read dialogs and started Intents.
 * Balance checks take BigDecimal fields from backend members before an action and compare them
 * afterwards. Several checks read static result lists of the report tasks, taking the last element
 * as the newest entry. waitUntil covers work that finishes asynchronously.
 */
package com.velratec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.asynctask.LedgerTask;
import com.norvalia.tasks.MemberOutstandingTask;
import com.norvalia.tasks.TransactionReportTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/** The distributor's member list, top-up transfer and reports, from the home grid after a real login. */
@RunWith(RobolectricTestRunner.class)
public class MembersTest extends AppTestSupport {

    /**
     * The distributor's login phone is also the key of its member record and the parent of its
     * downline; each call logs in again and returns a fresh home screen.
     */
    private static HomePage syncedDistributor() {
        return login("9123456780", "dist@123");
    }

    private static void openReport(ReportList reports, int position) {
        // The list is never laid out, so the clicked row view comes straight from the adapter, and
        // the position doubles as the row id.
        ListView list = reports.findViewById(R.id.report_list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void memberListRowOpensTopupWhichMovesTheDmrWallet() {
        // Only the login matters here; the member list screen is built on its own below.
        syncedDistributor();
        stubserver.Backend.Member distributorMember = backend.members.get("9123456780"), retailerMember = backend.members.get("9876543210");
        // Taken before the transfer: both DMR wallets, plus the retailer's regular balance, which
        // must not change.
        BigDecimal distributor = distributorMember.dmr, retailer = retailerMember.dmr, regular = retailerMember.balance;
        MemberList members = Robolectric.buildActivity(MemberList.class).setup().get();
        RecyclerView rows = members.findViewById(R.id.listMemberlist);
        // A RecyclerView creates no view holders until it is measured and laid out, and
        // findViewHolderForAdapterPosition would return null without this.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        // The row count must equal the number of backend members whose parent is this distributor.
        assertEquals(backend.members.values().stream().filter(m -> "9123456780".equals(m.parent)).count(), rows.getAdapter().getItemCount());
        setText(members, R.id.membercode, "Ravi");
        // Filtering by "Ravi" changes the rows, so the list is laid out again before its first
        // holder is clicked.
        RecyclerView found = members.findViewById(R.id.listMemberlist);
        found.measure(0, 0);
        found.layout(0, 0, 480, 800);
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = nextStarted(members);
        // The first filtered row is the retailer with member code RT1001.
        assertEquals("RT1001", open.getStringExtra("mcode"));

        TopupTransfer topup = Robolectric.buildActivity(TopupTransfer.class, open).setup().get();
        // Item 1 of the wallet choice is the DMR wallet: the balance shown next equals the
        // retailer's DMR figure.
        shadowOf(alert()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(() -> ((TextView) topup.findViewById(R.id.topup_bal)).getText().length() > 0);
        // setScale(2) builds the expected text, so 1500 becomes "1500.00"; it would throw if the
        // value had more than two decimals.
        assertEquals(retailer.setScale(2).toPlainString(), ((TextView) topup.findViewById(R.id.topup_bal)).getText().toString());
        // a refused try leaves the DMR wallet chosen for the retry
        setText(topup, R.id.topup_amnt, "99999999");
        setText(topup, R.id.smspin, "4321");
        topup.findViewById(R.id.button).performClick();
        RechargeTest.confirm();
        alertContaining("Insufficient balance");
        resetDialogs();
        // Only the amount changes for the retry; the PIN and the wallet choice from the refused
        // attempt are reused.
        setText(topup, R.id.topup_amnt, "250");
        topup.findViewById(R.id.button).performClick();
        RechargeTest.confirm();
        assertEquals("Rs 250.00 transferred to the DMR wallet of Ravi Mobiles (RT1001).", alertMessage());
        // 250 moves from the distributor's DMR wallet to the retailer's, so 1000 and 500 would
        // become 750 and 750, while the regular balance stays as it was.
        assertEquals(distributor.subtract(new BigDecimal("250")), distributorMember.dmr);
        assertEquals(retailer.add(new BigDecimal("250")), retailerMember.dmr);
        assertEquals(regular, retailerMember.balance);
    }

    @Test
    public void reportsShowWhatWasDone() {
        // Report rows are opened in the order 0, 3, 2, 4, and each nextStarted reads the Intent
        // started by the click just before it.
        ReportList reports = tile(syncedDistributor(), R.string.txt_reports, ReportList.class);
        openReport(reports, 0);
        assertEquals(MemberList.class.getName(), nextStarted(reports).getComponent().getClassName());

        openReport(reports, 3);
        assertEquals(MemberOutstanding.class.getName(), nextStarted(reports).getComponent().getClassName());
        // The static outstanding list is checked without building MemberOutstanding, so it must
        // already hold Ravi Mobiles first once the row is opened.
        assertEquals("Ravi Mobiles", MemberOutstandingTask.outstandingList.get(0).getFirmName());

        openReport(reports, 2);
        MemberDiscLedgerReportInput discount = Robolectric.buildActivity(MemberDiscLedgerReportInput.class, nextStarted(reports)).setup().get();
        // Submitting with the screen's default dates yields no discount entries for the
        // distributor.
        discount.findViewById(R.id.btn).performClick();
        assertEquals("No entries between these dates.", alertMessage());
        resetDialogs();

        openReport(reports, 4);
        TransactionReportInput input = Robolectric.buildActivity(TransactionReportInput.class, nextStarted(reports)).setup().get();
        // The wide range from 1/1/2020 to 31/12/2099 shows that the empty result does not come
        // from the dates.
        setText(input, R.id.setLedgerFromdate, "1/1/2020");
        setText(input, R.id.setLedgerTodate, "31/12/2099");
        input.findViewById(R.id.btn).performClick();
        assertEquals("No transactions between these dates.", alertMessage());
    }

    @Test
    public void retailerLedgerAndTransactionReportListTheRecharge() {
        HomePage home = login("9876543210", "retail@123");
        // A 100 recharge by the retailer to 9000000009 supplies the entries that both reports must
        // list.
        RechargeTest.prepaid(home, "Airtel Prepaid", "9000000009", "100");

        MemberDiscLedgerReportInput discount = Robolectric.buildActivity(MemberDiscLedgerReportInput.class).setup().get();
        discount.findViewById(R.id.btn).performClick();
        Intent report = nextStarted(discount);
        assertEquals(MemberDiscLedgerReport.class.getName(), report.getComponent().getClassName());
        // The newest ledger entry is last, and the 100 recharge shows there as a credit of 2.00.
        assertEquals("2.00", LedgerTask.ledgerList.get(LedgerTask.ledgerList.size() - 1).getCredit());

        TransactionReportInput input = Robolectric.buildActivity(TransactionReportInput.class).setup().get();
        setText(input, R.id.setLedgerFromdate, "1/1/2020");
        setText(input, R.id.setLedgerTodate, "31/12/2099");
        input.findViewById(R.id.btn).performClick();
        // The started Intent is only consumed; the check reads TransactionReportTask's static list
        // instead.
        nextStarted(input);
        assertEquals("9000000009", TransactionReportTask.reportList.get(TransactionReportTask.reportList.size() - 1).getCustomerNo());
    }

    @Test
    public void topupRequestIsListedAndAccepted() {
        TopupRequest request = tile(login("9876543210", "retail@123"), R.string.topuprequest, TopupRequest.class);
        android.widget.Spinner modes = request.findViewById(R.id.payment_mode);
        // Payment modes load asynchronously; index 2 is the mode that later appears as UPI in the
        // request detail.
        waitUntil(() -> modes.getCount() == 3);
        modes.setSelection(2);
        setText(request, R.id.pAmount, "400");
        setText(request, R.id.bank_name, "State Bank");
        request.findViewById(R.id.btnSubmit).performClick();
        String sent = alertMessage();
        // The request id is an R followed by digits, and the request goes to the retailer's
        // parent, Shah Distributors.
        assertTrue(sent, sent.matches("Top-up request R\\d+ sent to Shah Distributors\\."));
        resetDialogs();

        HomePage distributor = syncedDistributor();
        // Read after the distributor's login but before acceptance, so the later comparison sees
        // only the 400.
        BigDecimal retailer = backend.members.get("9876543210").balance;
        TopupRequestList list = tile(distributor, R.string.topuprequestlist, TopupRequestList.class);
        android.widget.ExpandableListView requests = list.findViewById(R.id.exp_list);
        assertEquals(1, requests.getExpandableListAdapter().getGroupCount());
        // Child 0 of group 0 is built through the adapter, since the group is never expanded on
        // screen.
        android.view.View detail = requests.getExpandableListAdapter().getChildView(0, 0, true, null, requests);
        assertTrue(((TextView) detail.findViewById(R.id.request_detail)).getText().toString().contains("UPI, State Bank"));
        detail.findViewById(R.id.request_accept).performClick();
        waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        // The balance is checked while the result dialog is still open; the request list is
        // expected to empty once OK is pressed.
        assertEquals(retailer.add(new BigDecimal("400")), backend.members.get("9876543210").balance);
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> requests.getExpandableListAdapter().getGroupCount() == 0);
    }

    @Test
    public void memberDebitThenTheMembersLedger() {
        BigDecimal retailer = backend.members.get("9876543210").balance;
        memberdebit debit = tile(syncedDistributor(), R.string.txt_mdebit, memberdebit.class);
        android.widget.AutoCompleteTextView member = debit.findViewById(R.id.autoCompleteTextView1);
        member.setText("Ravi");
        // Idling the main looper lets the autocomplete filter publish its suggestions before the
        // completion and the pick.
        shadowOf(Looper.getMainLooper()).idle();
        member.performCompletion();
        // The listener gets a ListView backed by the field's own adapter, as the dropdown would
        // be, so position 0 reads the first suggestion.
        ListView suggestions = new ListView(debit);
        suggestions.setAdapter(member.getAdapter());
        member.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        setText(debit, R.id.pAmount, "50");
        setText(debit, R.id.reason, "Excess top-up");
        // Editing the text after a pick must void that pick, so submitting now asks for a firm
        // with plsenterfirm.
        member.setText("Ravi Mob");
        debit.findViewById(R.id.btnSubmit).performClick();
        assertEquals("retyped after the pick", debit.getString(R.string.plsenterfirm), alertMessage());
        resetDialogs();
        // Picking again restores a valid member, and the amount and reason typed earlier are
        // reused.
        member.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        debit.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Rs 50.00 debited from Ravi Mobiles (RT1001).", alertMessage());
        assertEquals(retailer.subtract(new BigDecimal("50")), backend.members.get("9876543210").balance);
        resetDialogs();

        MemberLedger ledger = Robolectric.buildActivity(MemberLedger.class).setup().get();
        android.widget.AutoCompleteTextView firm = ledger.findViewById(R.id.autoCompleteTextView1);
        firm.setText("Ravi");
        shadowOf(Looper.getMainLooper()).idle();
        // Here the listener gets a null parent, so the ledger screen's pick at position 0 must
        // work without the parent view.
        firm.getOnItemClickListener().onItemClick(null, null, 0, 0);
        ledger.findViewById(R.id.btn).performClick();
        // Item 0 of this dialog leads to MemberLedgerReport, as the next assertion checks.
        shadowOf(alert()).clickOnItem(0);
        Intent report = nextStarted(ledger);
        assertEquals(MemberLedgerReport.class.getName(), report.getComponent().getClassName());
        // The latest ledger line names the parent that made the debit and carries the reason typed
        // on the debit screen.
        assertEquals("Debit by Shah Distributors: Excess top-up", LedgerTask.ledgerList.get(LedgerTask.ledgerList.size() - 1).getParticulars());
    }

    @Test
    public void distributorRegistersADownlineMemberWhoThenAppearsInTheMemberList() {
        HomePage home = syncedDistributor();
        // The state table must hold its four rows before the form opens; the end of this test
        // shows the form asks for a state when the table is empty.
        waitUntil(() -> home.getStateList(home, com.norvalia.HelperLib.DatabaseHelper.STATE_TABLE).size() == 4);
        Registration registration = tile(home, R.string.txt_Registration, Registration.class);
        android.widget.Spinner scheme = registration.findViewById(R.id.sScheme);
        // The scheme spinner becomes visible with two entries once schemes load; index 1 in each
        // spinner is the named choice the text checks look for.
        waitUntil(() -> scheme.getVisibility() == android.view.View.VISIBLE && scheme.getCount() == 2);
        android.widget.Spinner pattern = registration.findViewById(R.id.sDiscount), group = registration.findViewById(R.id.sGroup);
        assertEquals(2, pattern.getCount());
        assertTrue(RechargeTest.texts(pattern.getAdapter().getView(1, null, pattern)).contains("Premium Retailer"));
        assertTrue(RechargeTest.texts(group.getAdapter().getView(1, null, group)).contains("South Zone"));
        assertTrue(RechargeTest.texts(scheme.getAdapter().getView(1, null, scheme)).contains("Gold Retailer Scheme"));
        pattern.setSelection(1);
        group.setSelection(1);
        scheme.setSelection(1);
        setText(registration, R.id.firm, "Kumar Telecom");
        setText(registration, R.id.fname, "Sanjay");
        setText(registration, R.id.lname, "Kumar");
        setText(registration, R.id.mobile, "9000012345");
        setText(registration, R.id.pincode, "560002");
        registration.findViewById(R.id.btnRegister).performClick();
        // The member list is asked for once the registration has succeeded, not on the status of an earlier reply.
        java.util.List<Object> sent = new java.util.ArrayList<>();
        // The filter records each queued request's tag and returns false, because add returns
        // true, so nothing is cancelled and the queue is only listed.
        com.norvalia.AppController.getInstance().getRequestQueue().cancelAll(request -> !sent.add(request.getTag()));
        assertTrue(sent.contains("MemberRegistration"));
        assertFalse(sent.contains("GetMemberList"));
        waitUntil(() -> backend.members.containsKey("9000012345"));
        stubserver.Backend.Member added = backend.members.get("9000012345");
        assertEquals("9123456780", added.parent);
        // Choosing index 1 in each spinner sends the id "2" for pattern, group and scheme.
        assertEquals(java.util.List.of("2", "2", "2", "560002"), java.util.List.of(added.patternId, added.groupId, added.schemeId, added.pincode));
        waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Once the success dialog is closed, the member list reloads to two members.
        waitUntil(() -> registration.getAllMembers(registration).size() == 2);

        // A spinner asked for while one shows is that one, so one dismiss closes it.
        com.norvalia.BasePage.showProgress(registration);
        com.norvalia.BasePage.showProgress(registration);
        com.norvalia.BasePage.dismissProgress();
        // No ProgressDialog may still be showing after the single dismiss.
        assertFalse(org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing()));

        // With schemes on and no state list on the device yet, the form asks for a state.
        new com.norvalia.HelperLib.DatabaseHelper(home).clearTable(com.norvalia.HelperLib.DatabaseHelper.STATE_TABLE);
        // Opened after the state table is cleared, so this form finds no states on the device.
        Registration noStates = tile(home, R.string.txt_Registration, Registration.class);
        waitUntil(() -> noStates.schemeEnabled);
        setText(noStates, R.id.firm, "Rao Mobiles");
        setText(noStates, R.id.fname, "Vijay");
        setText(noStates, R.id.lname, "Rao");
        setText(noStates, R.id.mobile, "9000012346");
        // Each spinner gets index 1 and the text fields are filled with no pincode, yet the
        // refusal that follows is about the state.
        for (int spinner : new int[]{R.id.sDiscount, R.id.sGroup, R.id.sScheme}) ((android.widget.Spinner) noStates.findViewById(spinner)).setSelection(1);
        resetDialogs();
        noStates.findViewById(R.id.btnRegister).performClick();
        assertEquals("Please Select State", alertMessage());
    }

    @Test
    public void kycUploadSendsTheProofsWithTheirFormats() throws Exception {
        KYCUpload downline = tile(login("9123456780", "dist@123"), R.string.kyc_upload, KYCUpload.class);
        // A distributor sees the member picker on the KYC screen; a retailer, uploading for
        // itself, does not.
        assertEquals(android.view.View.VISIBLE, downline.findViewById(R.id.memberLayou).getVisibility());
        KYCUpload kyc = tile(login("9876543210", "retail@123"), R.string.kyc_upload, KYCUpload.class);
        assertEquals(android.view.View.GONE, kyc.findViewById(R.id.memberLayou).getVisibility());

        // An 8 by 8 PNG with no file extension serves as the picked picture for both proofs.
        java.io.File picture = new java.io.File(kyc.getCacheDir(), "pan-photo");
        android.graphics.Bitmap image = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            image.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        for (int view : new int[]{R.id.proof_pancard_image, R.id.proof_aadhaarcard_image}) {
            kyc.findViewById(view).performClick();
            // Item 0 of the source dialog starts a picker for a result, and that picker's Intent
            // is answered with the file's URI.
            shadowOf(alert()).clickOnItem(0);
            shadowOf(Looper.getMainLooper()).idle();
            Intent pick = shadowOf(kyc).getNextStartedActivityForResult().intent;
            shadowOf(kyc).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
            shadowOf(Looper.getMainLooper()).idle();
            resetDialogs();
        }
        setText(kyc, R.id.proof_pancard_no, "ABCDE1234F");
        setText(kyc, R.id.proof_aadhaarcard_no, "123412341234");
        kyc.findViewById(R.id.submitBtn).performClick();
        assertEquals("KYC documents received for RT1001: PAN, AADHAAR.", alertMessage());
        java.util.Map<String, Object> aadhaar = (java.util.Map<String, Object>) backend.kyc.get("RT1001").get("AADHAAR");
        // The Aadhaar proof is recorded with format jpg and a nonzero byte count, even though the
        // picked file is a PNG.
        assertEquals("jpg", aadhaar.get("FORMAT"));
        assertTrue((Integer) aadhaar.get("BYTES") > 0);
        // The back of the Aadhaar card is never picked, so it arrives with zero bytes.
        assertEquals(0, ((java.util.Map<String, Object>) backend.kyc.get("RT1001").get("AADHAAR_BACK")).get("BYTES"));
    }
}
