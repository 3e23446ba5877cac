/*
 * Lists the reports from a string array and opens the screen for the tapped row. The outstanding
 * row is different: it first loads data from the server and opens its report only when that load
 * succeeds. Back always goes to the home screen, not to whichever screen opened this one.
 */
package com.velratec;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norvalia.session.UserSession;
import com.norvalia.tasks.MemberOutstandingTask;

/** The reports: member list, member ledger, discount ledger, outstanding and transaction report. */
public class ReportList extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_list);
        ListView reports = findViewById(R.id.report_list);
        // Rows come from R.array.reports in that array's order. The switch below maps positions to
        // screens, so reordering the array changes which screen each row opens.
        reports.setAdapter(new ArrayAdapter<>(this, R.layout.listview_raw, R.id.desc, getResources().getStringArray(R.array.reports)));
        reports.setOnItemClickListener((parent, view, position, id) -> {
            switch (position) {
                case 0: startActivity(new Intent(this, MemberList.class)); break;
                case 1: startActivity(new Intent(this, MemberLedger.class)); break;
                case 2: startActivity(new Intent(this, MemberDiscLedgerReportInput.class)); break;
                case 3: loadOutstanding(); break;
                // Every position from 4 upward, not only 4, opens the transaction report input.
                default: startActivity(new Intent(this, TransactionReportInput.class));
            }
        });
    }

    /** The outstanding of every downline member, then its report. */
    private void loadOutstanding() {
        if (!isNetworkAvailable(this)) {
            showAlert(this, getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        new MemberOutstandingTask(this, list -> {
            // The callback ignores its list and reads the status the task left in UserSession.
            // Code "0" opens the report; any other code shows the server's message.
            if (UserSession.getStatusCode().equals("0")) {
                startActivity(new Intent(this, MemberOutstanding.class));
            } else {
                showAlert(this, UserSession.getStatusMessage(), R.drawable.error);
            }
        }, "", selectedWallet, "MEMBERID", "MEMBERCODE", "FIRMNAME", "REFILL", "RECEIVED", "DEBIT", "OUTSTANDING")
                .fetch("GetMemberOutstanding");
    }

    @Override
    public void onBackPressed() {
        Intent home = new Intent(this, HomePage.class);
        // With CLEAR_TOP, an existing HomePage in the task is brought forward and the activities
        // above it are removed; finish() also closes this screen.
        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(home);
        finish();
    }
}
