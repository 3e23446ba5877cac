/*
 * Lists the ledger rows held in the static LedgerTask.ledgerList, which MemberLedger opens after a
 * call reports status "0". Nothing comes through the intent, so the rows shown are whatever that
 * field holds when onCreate runs. Back leads to a fresh MemberLedger form rather than the one that
 * sent the request.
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

import androidx.appcompat.app.ActionBar;

import com.norvalia.asynctask.LedgerTask;
import com.velratec.adapter.LedgerAdapter;
import com.velratec.util.CrashHandler;
import com.norvalia.AppState;

/**
 * Shows the ledger rows the last GetMemberLedger call left in LedgerTask.ledgerList.
 */
public class MemberLedgerReport extends BaseActivity {

	ListView reportList;
	
	@Override
	public void onBackPressed() {

        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START))
            drawerLayout.closeDrawer(Gravity.START);
        else {
            // Back goes to the ledger form instead of simply popping, removing anything above an
            // existing MemberLedger in the task.
            Intent intent = new Intent(this, MemberLedger.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
	}

	/** Called when the activity is first created. */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memberledger_report);

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
		
		ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
		actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>"+getResources().getString(R.string.lbl_memberledger)+"</font>"));

		reportList = (ListView) findViewById(R.id.listmLedger);
		
		// The adapter is given the static list itself, read once here; the screen does not refresh
		// if that field changes later.
		LedgerAdapter adp = new LedgerAdapter(this, R.layout.ledger_custom_row, LedgerTask.ledgerList);
		reportList.setAdapter(adp);
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        // Same menu choice as the ledger form: menu_rt when userLevel is at least requiredLevel,
        // otherwise menu_signout.
        inflater.inflate((AppState.userLevel >= AppState.requiredLevel) ? R.menu.menu_rt : R.menu.menu_signout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case R.id.action_signout:

                signOut(this);

                break;
            case R.id.action_recharge_status:
                fetchLastRecharge(this);
                break;

        }
        // True is returned even for items not handled in the switch.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        dismissProgress();
    }

}
