/*
 * Shows the transaction report as a plain list whose rows come from the shared reportList held by
 * TransactionReportTask; this screen starts no fetch of its own, so it displays whatever that list
 * holds. Back returns to TransactionReportInput, and the menu and pause handling match
 * TopupTransfer.
 */
package com.velratec;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import com.norvalia.BasePage;
import com.norvalia.tasks.TransactionReportTask;
import com.velratec.adapter.TransactionReportAdapter;
import com.velratec.util.CrashHandler;
import com.norvalia.AppState;

public class TransactionReport extends BaseActivity {
    TransactionReportAdapter adapter;
    ListView lv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreport);

        // Installs CrashHandler only when the current default handler is not already one, so
        // reopening the screen does not replace it again.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        androidx.appcompat.app.ActionBar ab = getSupportActionBar();

        ab.setBackgroundDrawable(
                new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        ab.setTitle(Html.fromHtml("<font color='#FFFFFF'>"+ getResources().getString(R.string.trnreport) +"</font>"));

        lv = (ListView) this.findViewById(R.id.listTrnReport);
        // The adapter is handed TransactionReportTask.reportList directly, with each row inflated
        // from trnreport_custom_row.
        adapter = new TransactionReportAdapter(TransactionReport.this, R.layout.trnreport_custom_row, TransactionReportTask.reportList);
        lv.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {

            MenuInflater inflater = getMenuInflater();
            // Users whose userLevel reaches requiredLevel get menu_rt, and others only the
            // sign-out menu; true is returned even after a logged NumberFormatException.
            if (com.norvalia.AppState.userLevel >= com.norvalia.AppState.requiredLevel)
                inflater.inflate(R.menu.menu_rt, menu);
            else
                inflater.inflate(R.menu.menu_signout, menu);
        } catch (NumberFormatException ex) {
            com.balsikandar.crashreporter.CrashReporter.logException(ex);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // With the drawer closed, back opens TransactionReportInput with FLAG_ACTIVITY_CLEAR_TOP
        // and finishes this screen instead of returning to the previous activity.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            Intent in = new Intent(this, TransactionReportInput.class);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(in);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        switch (id) {
            case R.id.action_recharge_status:
                fetchLastRecharge(this);
                break;
            case R.id.action_signout:
                signOut(this);
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses BasePage's progress indicator when the screen leaves the foreground, so it is
        // not left showing over the next screen.
        BasePage.dismissProgress();
    }
}
