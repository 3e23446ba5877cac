/*
 * Shows the locally stored members in a RecyclerView and narrows them by the text in the
 * member-code box. onCreate loads every member through the inherited getAllMembers. Typing three
 * or more characters replaces the list with rows from searchMembers, which reads
 * DatabaseHelper.searchRecords on MEMBER_TABLE, and clearing the box loads everything again. Each
 * reload builds a new adapter and layout manager rather than updating the old ones.
 */
package com.velratec;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.beans.MemberItem;
import com.velratec.util.CrashHandler;

import java.util.ArrayList;
import com.crashlytics.android.Crashlytics;
import com.norvalia.AppState;

public class MemberList extends BaseActivity {

    /**
     * Replaced wholesale on each load or search; each adapter keeps the list it was built with.
     */
    ArrayList<MemberItem> memberList;
    RecyclerView memberRecycler;
    EditText memberCodeInput;
    /**
     * Created anew on each searchMembers call and closed before it returns.
     */
    DatabaseHelper memberDbHelper;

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

      @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberlist);

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.lbl_memberlst) + "</font>"));

        memberList = new ArrayList<>();

        memberRecycler = (RecyclerView) findViewById(R.id.listMemberlist);
        memberCodeInput = (EditText) findViewById(R.id.membercode);

        try {
            // If loading or adapter setup throws, the recycler is left without an adapter and the
            // exception is sent to Crashlytics.
            memberList = getAllMembers(this);

            MemberListAdapter adapter = new MemberListAdapter(this, memberList, R.layout.memberlist_custom_row, "topuptransfer");
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            memberRecycler.setLayoutManager(mLayoutManager);
            memberRecycler.setItemAnimator(new DefaultItemAnimator());
            memberRecycler.setAdapter(adapter);

        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }

        memberCodeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

                // Only an empty box triggers a reload here. Non-empty text is handled in
                // onTextChanged, which runs before this method for the same edit.
                if (memberCodeInput.getText().toString().equals("")) {

                    try {

                        memberList = getAllMembers(MemberList.this);

                        MemberListAdapter adapter = new MemberListAdapter(MemberList.this, memberList, R.layout.memberlist_custom_row, "topuptransfer");
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(MemberList.this);
                        memberRecycler.setLayoutManager(mLayoutManager);
                        memberRecycler.setItemAnimator(new DefaultItemAnimator());
                        memberRecycler.setAdapter(adapter);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }

                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String _membercode = s.toString();
                Log.d("text", "" + _membercode);

                int textlength = _membercode.length();

                if (memberCodeInput != null) {

                    // With one or two characters nothing changes and the list keeps its last
                    // contents; for example, typing a, b, c queries the table only on the third
                    // key.
                    if (textlength >= 3) {
                        memberList = searchMembers(_membercode, DatabaseHelper.MEMBER_TABLE);
                        // An empty search result leaves the previous rows on screen instead of
                        // showing an empty list.
                        if (memberList.size() > 0) {
                            MemberListAdapter adapter = new MemberListAdapter(MemberList.this, memberList, R.layout.memberlist_custom_row, "topuptransfer");
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(MemberList.this);
                            memberRecycler.setLayoutManager(mLayoutManager);
                            memberRecycler.setItemAnimator(new DefaultItemAnimator());
                            memberRecycler.setAdapter(adapter);
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds members from the rows searchRecords returns for the table and key; an empty result gives
     * an empty list, not null, unless creating the list fails.
     */
    protected ArrayList<MemberItem> searchMembers(String search_key,String search_type) {
        // The list is created first inside the try, so a failure partway through still returns the
        // rows added before it.
        ArrayList<MemberItem> al = null;
        memberDbHelper = new DatabaseHelper(this);
        Cursor cursor = null;

        try {

            al = new ArrayList<MemberItem>();

            // The key and table name are passed through unchanged; any matching is done inside
            // searchRecords.
            cursor = memberDbHelper.searchRecords(search_key, search_type);

            // A null or empty cursor skips the loop, so the result is an empty list.
            if (cursor != null && cursor.getCount() > 0) {

                // The do-while reads the current row before advancing, so it needs moveToFirst;
                // the count check above guarantees that a first row exists.
                cursor.moveToFirst();

                do {
                    MemberItem cm = new MemberItem();
                    // getColumnIndex gives -1 for a missing column, and getString(-1) throws,
                    // which sends control to the catch below.
                    String name = cursor.getString(cursor.getColumnIndex("MemberName"));
                    String memcode = cursor.getString(cursor.getColumnIndex("MemberCode"));

                    // The member id is read but not stored on the MemberItem.
                    cursor.getString(cursor.getColumnIndex("MemberId"));

                    String firmname = cursor.getString(cursor.getColumnIndex("FirmName"));

                    String mobileno = cursor.getString(cursor.getColumnIndex("MobileNumber"));

                    String commision = cursor.getString(cursor.getColumnIndex("Commision"));

                    String balance = cursor.getString(cursor.getColumnIndex("Balance"));

                    String dmrbalance = cursor.getString(cursor.getColumnIndex("DMRBal"));

                    cm.setMemberName(name);
                    cm.setMemberCode(memcode);
                    cm.setFirmName(firmname);
                    cm.setMobileNumber(mobileno);
                    cm.setCommission(commision);
                    cm.setBalance(balance);
                    cm.setDmrBalance(dmrbalance);
                    al.add(cm);

                } while (cursor.moveToNext());

            }
        } catch (Exception ex) {
            // A failure shows a long toast with the exception text, then still returns whatever
            // rows were read.
            Toast.makeText(this, "Bus_City_search - 3" + ex.toString(), Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        } finally {
            // The cursor and helper are closed on every path, including after the toast.
            if (cursor != null) {
                cursor.close();
            }
            memberDbHelper.close();
        }

        return al;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        // Same menu choice as the other report screens, based on AppState.userLevel against
        // requiredLevel.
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
