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

/** The distributor's member list, top-up transfer and reports, after a real login and sync. */
@RunWith(RobolectricTestRunner.class)
public class MembersTest extends AppTestSupport {

    private static HomePage syncedDistributor() {
        HomePage home = login("9123456780", "dist@123");
        HomePageTest.tapDrawer(home, R.string.syncuser);
        alertMessage();
        resetDialogs();
        return home;
    }

    private static void openReport(ReportList reports, int position) {
        ListView list = reports.findViewById(R.id.report_list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void memberListRowOpensTopupWhichMovesBalance() {
        syncedDistributor();
        BigDecimal distributor = backend.members.get("9123456780").balance, retailer = backend.members.get("9876543210").balance;
        MemberList members = Robolectric.buildActivity(MemberList.class).setup().get();
        RecyclerView rows = members.findViewById(R.id.listMemberlist);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        assertEquals(1, rows.getAdapter().getItemCount());
        setText(members, R.id.membercode, "Ravi");
        RecyclerView found = members.findViewById(R.id.listMemberlist);
        found.measure(0, 0);
        found.layout(0, 0, 480, 800);
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = nextStarted(members);
        assertEquals("RT1001", open.getStringExtra("mcode"));

        TopupTransfer topup = Robolectric.buildActivity(TopupTransfer.class, open).setup().get();
        shadowOf(alert()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(() -> ((TextView) topup.findViewById(R.id.topup_bal)).getText().length() > 0);
        assertEquals(retailer.setScale(2).toPlainString(), ((TextView) topup.findViewById(R.id.topup_bal)).getText().toString());
        setText(topup, R.id.topup_amnt, "250");
        setText(topup, R.id.smspin, "4321");
        topup.findViewById(R.id.button).performClick();
        RechargeTest.confirm();
        assertEquals("Rs 250.00 transferred to Ravi Mobiles (RT1001).", alertMessage());
        assertEquals(distributor.subtract(new BigDecimal("250")), backend.members.get("9123456780").balance);
        assertEquals(retailer.add(new BigDecimal("250")), backend.members.get("9876543210").balance);
    }

    @Test
    public void reportsShowWhatWasDone() {
        syncedDistributor();
        ReportList reports = Robolectric.buildActivity(ReportList.class).setup().get();
        openReport(reports, 0);
        assertEquals(MemberList.class.getName(), nextStarted(reports).getComponent().getClassName());

        openReport(reports, 3);
        assertEquals(MemberOutstanding.class.getName(), nextStarted(reports).getComponent().getClassName());
        assertEquals("Ravi Mobiles", MemberOutstandingTask.outstandingList.get(0).getFirmName());

        openReport(reports, 2);
        MemberDiscLedgerReportInput discount = Robolectric.buildActivity(MemberDiscLedgerReportInput.class, nextStarted(reports)).setup().get();
        discount.findViewById(R.id.btn).performClick();
        assertEquals("No entries between these dates.", alertMessage());
        resetDialogs();

        openReport(reports, 4);
        TransactionReportInput input = Robolectric.buildActivity(TransactionReportInput.class, nextStarted(reports)).setup().get();
        setText(input, R.id.setLedgerFromdate, "1/1/2020");
        setText(input, R.id.setLedgerTodate, "31/12/2099");
        input.findViewById(R.id.btn).performClick();
        assertEquals("No transactions between these dates.", alertMessage());
    }

    @Test
    public void retailerLedgerAndTransactionReportListTheRecharge() {
        HomePage home = login("9876543210", "retail@123");
        HomePageTest.tapDrawer(home, R.string.syncuser);
        alertMessage();
        resetDialogs();
        Prepaid prepaid = Robolectric.buildActivity(Prepaid.class).setup().get();
        RechargeTest.select(prepaid.findViewById(R.id.oprList), "Airtel Prepaid");
        setText(prepaid, R.id.pCustomermobile, "9000000009");
        setText(prepaid, R.id.pAmount, "100");
        setText(prepaid, R.id.pPin, "1234");
        prepaid.findViewById(R.id.btnSubmit).performClick();
        RechargeTest.confirm();
        alertMessage();
        resetDialogs();

        MemberDiscLedgerReportInput discount = Robolectric.buildActivity(MemberDiscLedgerReportInput.class).setup().get();
        discount.findViewById(R.id.btn).performClick();
        Intent report = nextStarted(discount);
        assertEquals(MemberDiscLedgerReport.class.getName(), report.getComponent().getClassName());
        assertEquals("2.00", LedgerTask.ledgerList.get(LedgerTask.ledgerList.size() - 1).getCredit());

        TransactionReportInput input = Robolectric.buildActivity(TransactionReportInput.class).setup().get();
        setText(input, R.id.setLedgerFromdate, "1/1/2020");
        setText(input, R.id.setLedgerTodate, "31/12/2099");
        input.findViewById(R.id.btn).performClick();
        nextStarted(input);
        assertEquals("9000000009", TransactionReportTask.reportList.get(TransactionReportTask.reportList.size() - 1).getCustomerNo());
    }

    @Test
    public void topupRequestIsListedAndAccepted() {
        login("9876543210", "retail@123");
        TopupRequest request = Robolectric.buildActivity(TopupRequest.class).setup().get();
        android.widget.Spinner modes = request.findViewById(R.id.payment_mode);
        waitUntil(() -> modes.getCount() == 3);
        modes.setSelection(2);
        setText(request, R.id.pAmount, "400");
        setText(request, R.id.bank_name, "State Bank");
        request.findViewById(R.id.btnSubmit).performClick();
        String sent = alertMessage();
        assertTrue(sent, sent.matches("Top-up request R\\d+ sent to Shah Distributors\\."));
        resetDialogs();

        HomePage distributor = syncedDistributor();
        BigDecimal retailer = backend.members.get("9876543210").balance;
        boolean[] listed = new boolean[1];
        new com.norvalia.tasks.TopupRequestListTask(distributor, list -> listed[0] = true, "FIRMNAME", "ORDERID",
                "ORDERAMT", "MEMBERCODE", "TOPUPAMT", "BANKNAME", "PAYMENTMODE", "DISCPER", "DISCRS", "ORDERDATE", "WT", "WTN")
                .load("GetTopupRequestList");
        waitUntil(() -> listed[0]);
        TopupRequestList list = Robolectric.buildActivity(TopupRequestList.class).setup().get();
        android.widget.ExpandableListView requests = list.findViewById(R.id.exp_list);
        assertEquals(1, requests.getExpandableListAdapter().getGroupCount());
        android.view.View detail = requests.getExpandableListAdapter().getChildView(0, 0, true, null, requests);
        assertTrue(((TextView) detail.findViewById(R.id.request_detail)).getText().toString().contains("UPI, State Bank"));
        detail.findViewById(R.id.request_accept).performClick();
        waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertEquals(retailer.add(new BigDecimal("400")), backend.members.get("9876543210").balance);
    }

    @Test
    public void memberDebitThenTheMembersLedger() {
        syncedDistributor();
        BigDecimal retailer = backend.members.get("9876543210").balance;
        memberdebit debit = Robolectric.buildActivity(memberdebit.class).setup().get();
        android.widget.AutoCompleteTextView member = debit.findViewById(R.id.autoCompleteTextView1);
        member.setText("Ravi");
        shadowOf(Looper.getMainLooper()).idle();
        member.performCompletion();
        ListView suggestions = new ListView(debit);
        suggestions.setAdapter(member.getAdapter());
        member.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        setText(debit, R.id.pAmount, "50");
        setText(debit, R.id.reason, "Excess top-up");
        debit.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Rs 50.00 debited from Ravi Mobiles (RT1001).", alertMessage());
        assertEquals(retailer.subtract(new BigDecimal("50")), backend.members.get("9876543210").balance);
        resetDialogs();

        MemberLedger ledger = Robolectric.buildActivity(MemberLedger.class).setup().get();
        android.widget.AutoCompleteTextView firm = ledger.findViewById(R.id.autoCompleteTextView1);
        firm.setText("Ravi");
        shadowOf(Looper.getMainLooper()).idle();
        firm.getOnItemClickListener().onItemClick(null, null, 0, 0);
        ledger.findViewById(R.id.btn).performClick();
        shadowOf(alert()).clickOnItem(0);
        Intent report = nextStarted(ledger);
        assertEquals(MemberLedgerReport.class.getName(), report.getComponent().getClassName());
        assertEquals("Debit by Shah Distributors: Excess top-up", LedgerTask.ledgerList.get(LedgerTask.ledgerList.size() - 1).getParticulars());
    }

    @Test
    public void distributorRegistersADownlineMemberWhoThenAppearsInTheMemberList() {
        HomePage home = syncedDistributor();
        waitUntil(() -> home.getStateList(home, com.norvalia.HelperLib.DatabaseHelper.STATE_TABLE).size() == 4);
        Registration registration = Robolectric.buildActivity(Registration.class).setup().get();
        android.widget.Spinner scheme = registration.findViewById(R.id.sScheme);
        waitUntil(() -> scheme.getVisibility() == android.view.View.VISIBLE && scheme.getCount() == 2);
        assertEquals(2, ((android.widget.Spinner) registration.findViewById(R.id.sDiscount)).getCount());
        setText(registration, R.id.firm, "Kumar Telecom");
        setText(registration, R.id.fname, "Sanjay");
        setText(registration, R.id.lname, "Kumar");
        setText(registration, R.id.mobile, "9000012345");
        setText(registration, R.id.pincode, "560002");
        registration.findViewById(R.id.btnRegister).performClick();
        waitUntil(() -> backend.members.containsKey("9000012345"));
        assertEquals("9123456780", backend.members.get("9000012345").parent);
        waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> registration.getAllMembers(registration).size() == 2);
    }

    @Test
    public void kycUploadSendsTheProofsWithTheirFormats() throws Exception {
        login("9876543210", "retail@123");
        KYCUpload kyc = Robolectric.buildActivity(KYCUpload.class).setup().get();
        assertEquals(android.view.View.GONE, kyc.findViewById(R.id.memberLayou).getVisibility());

        java.io.File picture = new java.io.File(kyc.getCacheDir(), "pan-photo");
        android.graphics.Bitmap image = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            image.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        for (int view : new int[]{R.id.proof_pancard_image, R.id.proof_aadhaarcard_image}) {
            kyc.findViewById(view).performClick();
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
        assertEquals("jpg", aadhaar.get("FORMAT"));
        assertTrue((Integer) aadhaar.get("BYTES") > 0);
        assertEquals(0, ((java.util.Map<String, Object>) backend.kyc.get("RT1001").get("AADHAAR_BACK")).get("BYTES"));
    }
}
