/*
 * Displays the total-outstanding text and the row list that MemberOutstandingTask leaves in its
 * static fields, reading both once in onCreate. Nothing is passed in the intent, so the screen
 * reflects whatever those fields hold when it opens. Back returns to ReportList.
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
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.norvalia.tasks.MemberOutstandingTask;
import com.velratec.adapter.OutstandingRowAdapter;
import com.velratec.util.CrashHandler;
import com.crashlytics.android.Crashlytics;
import com.norvalia.AppState;

/**
 * Shows the outstanding total and rows the last MemberOutstandingTask left in its static fields.
 */
public class MemberOutstanding extends BaseActivity {

	ListView outstandingList;
	TextView totalOutstandingText;
	
	@Override
	public void onBackPressed() {

        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START))
            drawerLayout.closeDrawer(Gravity.START);
        else {
            // Back closes an open drawer first; otherwise this screen finishes and ReportList is
            // brought to the top with CLEAR_TOP.
            finish();
            Intent intent = new Intent(this, ReportList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
	}

	/** Called when the activity is first created. */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memberoutstanding);

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
		
		ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
		actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>"+getResources().getString(R.string.moutstanding)+"</font>"));

        totalOutstandingText = (TextView) findViewById(R.id.txt_ttloutstanding);
		// The total is read once here and is not refreshed while the screen stays open.
		totalOutstandingText.setText(MemberOutstandingTask.totalOutstanding);
		
		outstandingList = (ListView) findViewById(R.id.listMoutstanding);
		
		try {
			// If building the adapter throws, the error goes to Crashlytics and the list stays
			// blank instead of the screen closing.
			OutstandingRowAdapter adapter = new OutstandingRowAdapter(this, R.layout.moutstanding_custom_layout, MemberOutstandingTask.outstandingList);
			outstandingList.setAdapter(adapter);
		}
		catch (Exception e) {
			e.printStackTrace();
		   Crashlytics.logException(e);
		}
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        // menu_rt for users whose level is at least requiredLevel, menu_signout for the rest.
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

        // Runs on every pause, whether or not anything is showing.
        dismissProgress();
    }

}
