/*
 * Lists utility transaction receipts from AppConfig.getUtilityTransactions() in a vertical
 * RecyclerView through ReceiptListAdapter. It does so only when the starting intent carries a
 * "page_type" extra; without it the list gets no adapter and stays empty. Back navigation opens
 * NPUtilitytransactionReport and passes the utility report title as "pagenm".
 */
package com.nornenix;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornenix.transaction.AppConfig;
import com.nornenix.transaction.ServiceItem;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class NPSerreport extends MainActivity {
    public NPSerreport() {
        new LinkedHashMap<>();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, NPUtilitytransactionReport.class);
        intent.putExtra("pagenm", getResources().getString(R.string.utilityreport));
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_npserreport);

        // Set the action bar background color
        String themeColor = AppConfig.getThemeColor();
        // Color.parseColor throws IllegalArgumentException if the configured theme color cannot be
        // parsed.
        int color = Color.parseColor(themeColor);
        ColorDrawable colorDrawable = new ColorDrawable(color);
        ActionBar actionBar = getSupportActionBar();
        Intrinsics.checkNotNull(actionBar);
        Intrinsics.checkNotNullExpressionValue(actionBar, "supportActionBar!!");
        actionBar.setBackgroundDrawable(colorDrawable);

        // Get the RecyclerView and check for the intent extra
        RecyclerView listSerReport = findViewById(R.id.list_serReport);
        
        // Only the presence of the extra is checked; its value is never read.
        if (getIntent().hasExtra("page_type")) {
            RecyclerView reportList = findViewById(R.id.list_serReport);
            ArrayList<ServiceItem> transactions = AppConfig.getUtilityTransactions();
            // Throws NullPointerException if AppConfig returns no list, so no adapter is attached
            // in that case.
            Intrinsics.checkNotNullExpressionValue(transactions, "getutilitytrnrpt()");
            ReceiptListAdapter adapter = new ReceiptListAdapter(transactions, this);
            reportList.setLayoutManager((RecyclerView.LayoutManager)(new LinearLayoutManager(this)));
            reportList.setItemAnimator((RecyclerView.ItemAnimator)(new DefaultItemAnimator()));
            reportList.setAdapter((RecyclerView.Adapter)adapter);
        }

    }
}
