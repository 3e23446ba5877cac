/*
 * Displays top-up requests in an expandable list whose data is the shared requestList held by
 * TopupRequestListTask, so the screen only renders what that list already contains. The adapter is
 * kept in a static field so that refreshAdapter can redraw the list from outside this activity
 * after the shared list changes, which requires onCreate to have run first. showStatusMessage
 * reads the outcome from UserSession: status "0" opens a dialog with the status message, and any
 * other code shows an error alert. Back navigation and the options menu follow the same pattern as
 * the app's other screens.
 */
package com.velratec;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ExpandableListView;

import com.norvalia.BasePage;
import com.norvalia.interfaces.StatusMessageListener;
import com.norvalia.tasks.TopupRequestListTask;
import com.velratec.adapter.TopupRequestAdapter;
import com.norvalia.AppState;
import com.norvalia.session.UserSession;

public class TopupRequestList extends BaseActivity implements StatusMessageListener {

    /**
     * Static so that refreshAdapter can reach it without an instance; it holds the adapter of the
     * most recently created screen and stays null until onCreate has run at least once.
     */
    private static TopupRequestAdapter adapter;

    @Override
    public void onBackPressed() {
        // Back first closes an open navigation drawer; only when the drawer is closed does it
        // leave this screen for HomePage, where FLAG_ACTIVITY_CLEAR_TOP removes activities above
        // an existing HomePage in the task instead of stacking another one.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            finish();
            Intent in = new Intent(this, HomePage.class);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(in);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topuprequestlist);

        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(
                new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        // The title text is wrapped in a font tag and passed through Html.fromHtml so that it
        // renders in white on the status-bar-coloured action bar.
        ab.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.topuprequestlist) + "</font>"));

        ExpandableListView expListView = (ExpandableListView) findViewById(R.id.exp_list);

        // The adapter is given TopupRequestListTask.requestList itself, so the list shows whatever
        // that shared list holds when it is drawn.
        adapter = new TopupRequestAdapter(this, TopupRequestListTask.requestList);
        expListView.setAdapter(adapter);
    }

    /**
     * Redraws from the shared request list; it must only be called after onCreate has assigned the
     * static adapter.
     */
    public static void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {

            MenuInflater inflater = getMenuInflater();
            // Users whose userLevel reaches requiredLevel get the fuller menu_rt, and everyone
            // else gets only the sign-out menu; true is still returned after a
            // NumberFormatException is logged.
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
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both actions go to inherited helpers; any other item is ignored but still reported as
        // handled by returning true.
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
    public void showStatusMessage() {
        // A status code of "0" means success and gets a plain dialog; any other code is shown as
        // an error alert with the same session message.
        if (UserSession.getStatusCode().equals("0")) {
            final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(TopupRequestList.this);
            builder.setTitle(R.string.app_name);
            builder.setMessage(UserSession.getStatusMessage());
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    TopupRequestAdapter trqa = new TopupRequestAdapter();
                    trqa.refresh();
                }
            });

            builder.show();
        } else {
            BasePage.showAlert(TopupRequestList.this, UserSession.getStatusMessage(), R.drawable.error);
        }
    }


}
