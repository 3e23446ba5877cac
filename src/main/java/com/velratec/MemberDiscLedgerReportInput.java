/*
 * Collects a from date and a to date for the member discount ledger and checks them. When a
 * network is available it runs LedgerTask with those dates, then opens MemberDiscLedgerReport on
 * success. Both dates start as today and are changed through DatePickerDialogs. Their callbacks
 * update static day, month and year fields, with the month kept one-based, and the matching text
 * view. On submit, the text views are read into fromDate and toDate, which are sent to the
 * service, while validateDates gets the numeric fields; each picker callback keeps the two in
 * step.
 */
package com.velratec;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.AppState;
import com.norvalia.asynctask.LedgerTask;
import com.norvalia.beans.LedgerItem;
import com.norvalia.interfaces.LedgerCallback;
import com.velratec.util.CrashHandler;

import java.util.ArrayList;
import java.util.Calendar;
import com.norvalia.session.UserSession;

public class MemberDiscLedgerReportInput extends BaseActivity {
    AutoCompleteTextView autoCompleteView;
    /**
     * Static, so these views and the date parts below are shared by every instance of this screen
     * and keep their values after it finishes, until onCreate sets them to today again.
     */
    static TextView fromDateView;
    static TextView toDateView;
    private DatePickerDialog fromDatePicker, toDatePicker;
    /**
     * Months here are one-based. Calendar.MONTH and DatePickerDialog use zero-based months, so one
     * is added when reading and one is subtracted when opening a picker; for example March is
     * index 2, stored as 3, and the picker is opened with 2.
     */
    private static int fromYear, fromMonth, fromDay, toYear, toMonth, toDay;
    String todayDate, fromDate, toDate;
    Button submitButton;
    Calendar calendar;

    @Override
    public void onBackPressed() {

        // An open drawer is only closed; otherwise this screen finishes and ReportList is started
        // with FLAG_ACTIVITY_CLEAR_TOP.
        if (null != drawerLayout && drawerLayout.isDrawerOpen(8388611)) {
            drawerLayout.closeDrawer(8388611);
        }else {
            finish();
            Intent intent = new Intent(this, ReportList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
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

        switch (id) {
            case R.id.action_recharge_status:
                fetchLastRecharge(MemberDiscLedgerReportInput.this);
                break;
            case R.id.action_signout:
                signOut(MemberDiscLedgerReportInput.this);
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        BasePage.dismissProgress();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberledger);

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler))
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(MemberDiscLedgerReportInput.this));

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" +getResources().getString(R.string.lbl_memberdiscledger) + "</font>"));
        fromDateView = (TextView) findViewById(R.id.setLedgerFromdate);
        toDateView = (TextView) findViewById(R.id.setLedgerTodate);
        submitButton = (Button) findViewById(R.id.btn);
        calendar = Calendar.getInstance();
        fromYear = calendar.get(Calendar.YEAR);
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        toYear = fromYear;
        toDay = fromDay;
        toMonth = fromMonth;

        // Day/month/year without zero padding; for example day 5 with month index 2 gives 5/3/
        // followed by the year.
        todayDate = "" + fromDay + "/" + fromMonth + "/" +fromYear;
        fromDateView.setText(todayDate);
        toDateView.setText(todayDate);

        fromDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the last from date chosen, or on today if none was picked
                // since onCreate.
                fromDatePicker = new DatePickerDialog(MemberDiscLedgerReportInput.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        fromDay = day;
                        fromMonth = month + 1;
                        fromYear = year;
                        // Text written after a pick ends with a space, unlike the first text set
                        // to today, and this text is what later goes out as fromDate.
                        fromDateView.setText(fromDay + "/" + fromMonth + "/" + fromYear + " ");
                    }
                }, fromYear, fromMonth - 1, fromDay);
                fromDatePicker.show();
            }
        });
        toDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the from picker for the to date, with its own fields; the two dates
                // are compared only later, in validateDates.
                toDatePicker = new DatePickerDialog(MemberDiscLedgerReportInput.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        toDay = day;
                        toMonth = month + 1;
                        toYear = year;

                        toDateView.setText(toDay + "/" + toMonth + "/" + toYear + " ");
                    }
                }, toYear, toMonth - 1, toDay);
                toDatePicker.show();
            }
        });

        autoCompleteView = (AutoCompleteTextView) findViewById(R.id
                .autoCompleteTextView1);

        autoCompleteView.setVisibility(View.GONE);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // If either date text is empty, the plsenterdate alert is shown and no request is
                // made.
                if (fromDateView.getText().toString().length() == 0 || (toDateView.getText().toString().length() == 0))

                {
                    BasePage.showAlert(MemberDiscLedgerReportInput.this, getResources().getString(R.string.plsenterdate), R.drawable.error);

                } else {
                    // The dates sent are taken from the views' text, in whatever form the pickers
                    // wrote, trailing space included.
                    fromDate = fromDateView.getText().toString();
                    toDate = toDateView.getText().toString();
                    // The range is checked with the stored numeric parts; the string passed
                    // selects the check mode in validateDates.
                    if(validateDates(MemberDiscLedgerReportInput.this, fromMonth, fromYear,
                            fromDay, toMonth, toYear, toDay, "validatebothFromToDate"))
                    {
                        // An exception thrown while building or starting the task is printed and
                        // not passed on, so the click handler returns normally.
                        try {
                            loadLedger(MemberDiscLedgerReportInput.this);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

            }
        });

    }

    /**
     * Calls GetMemberDiscLedger only when BasePage reports a network; otherwise it just shows the
     * checkinternet alert. Success is decided in the callback from UserSession's status code.
     */
    private void loadLedger(final Context context) {
        if (BasePage.isNetworkAvailable(MemberDiscLedgerReportInput.this)) {
            LedgerTask ledger = new LedgerTask(MemberDiscLedgerReportInput.this,
                    fromDate, toDate, new LedgerCallback() {
                @Override
                public void onLedgerLoaded(ArrayList<LedgerItem> arrayList) {
                    // Status code "0" opens the report screen, which takes its rows from
                    // LedgerTask.ledgerList; any other code shows UserSession's status message and
                    // keeps this form open.
                    if (UserSession.getStatusCode().equals("0")) {
                        Intent intent = new Intent(MemberDiscLedgerReportInput.this, MemberDiscLedgerReport.class);
                        MemberDiscLedgerReportInput.this.overridePendingTransition(
                                R.anim.pull_in_right,
                                R.anim.push_out_left);
                        MemberDiscLedgerReportInput.this.startActivity(intent);
                        // This form finishes after starting the report, so the report's back
                        // handling starts a new copy of it.
                        MemberDiscLedgerReportInput.this.finish();
                    } else {
                        BasePage.showAlert(MemberDiscLedgerReportInput.this,
                                UserSession.getStatusMessage(),
                                R.drawable.error);
                    }
                }
            }, "",
                    0,
                    "TRNDATE",
                    "PARTICULARS",
                    "CRAMT",
                    "DRAMT",
                    "BALANCE"
            );
            ledger.callService("GetMemberDiscLedger");
        } else {
            BasePage.showAlert(MemberDiscLedgerReportInput.this, getResources().getString(R.string.checkinternet), R.drawable.error);
        }

    }
}
