/*
 * Shows the member discount ledger rows in a list, with the same options menu and sign-out
 * handling as the input form, and a back path to that form. The rows come from the static list on
 * LedgerTask; the input form opens this screen only when its ledger callback sees status code "0".
 */
package com.velratec;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.norvalia.BasePage;
import com.norvalia.AppState;
import com.norvalia.asynctask.LedgerTask;
import com.velratec.adapter.LedgerAdapter;
import com.velratec.util.CrashHandler;

public class MemberDiscLedgerReport extends BaseActivity {
    ListView ledgerList;

    @Override
    public void onBackPressed() {
        // An open drawer is only closed. Otherwise the input form is started with
        // FLAG_ACTIVITY_CLEAR_TOP, which removes activities above an existing instance of it, and
        // this screen finishes.
        if (null != drawerLayout && drawerLayout.isDrawerOpen(8388611)) {
            drawerLayout.closeDrawer(8388611);
        }else {
            Intent intent = new Intent(this, MemberDiscLedgerReportInput.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        int OPTION = AppState.userLevel >= AppState.requiredLevel ?
                R.menu.menu_rt : R.menu.menu_signout;

        getMenuInflater().inflate(OPTION, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Every id returns true, unmatched ones included, so no selection is passed on to the
        // superclass.
        switch (id) {
            case R.id.action_recharge_status:
                fetchLastRecharge(MemberDiscLedgerReport.this);
                break;
            case R.id.action_signout:
                signOut(MemberDiscLedgerReport.this);
                break;
            default:
                break;
        }

        return true;
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress indicator BasePage is still showing, so it does not outlive this
        // screen.
        BasePage.dismissProgress();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberledger_report);

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler))
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(MemberDiscLedgerReport.this));

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" +getResources().getString(R.string.lbl_memberdiscledger) + "</font>"));
        ledgerList = (ListView) findViewById(R.id.listmLedger);

        // The adapter reads the static LedgerTask.ledgerList as it stands when this screen is
        // created, with ledger_custom_row as the layout of each row.
        LedgerAdapter ledgerAdapter = new LedgerAdapter(MemberDiscLedgerReport.this, R.layout.ledger_custom_row, LedgerTask.ledgerList);
        ledgerList.setAdapter(ledgerAdapter);
    }
}
