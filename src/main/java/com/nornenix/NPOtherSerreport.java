/*
 * Shows the stored utility transaction list from AppConfig.getutilitytrnrpt() in a vertical
 * RecyclerView through UtilityReportAdapter, but only when the starting intent carries a page_type
 * extra; back navigation returns to NPOtherUtilitytransactionReport with its page name.
 */
package com.nornenix;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.nornenix.transaction.AppConfig;
import com.nornenix.transaction.ServiceItem;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import androidx.appcompat.app.ActionBar;

public final class NPOtherSerreport extends MainActivity {
    public NPOtherSerreport() {
        new LinkedHashMap<>();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, NPOtherUtilitytransactionReport.class);
        // Passes the page name from the string resource under the "pagenm" key to the report
        // screen it returns to.
        intent.putExtra("pagenm", this.getResources().getString(R.string.npotherutilityreport));
        this.startActivity(intent);
        this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_npserreport);
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(AppConfig.getThemeColor()));
        ActionBar actionBar = this.getSupportActionBar();
        Intrinsics.checkNotNull(actionBar);
        Intrinsics.checkNotNullExpressionValue(actionBar, "supportActionBar!!");
        actionBar.setBackgroundDrawable(colorDrawable);
        RecyclerView mRecyclerView = (RecyclerView)this.findViewById(R.id.list_serReport);
        UtilityReportAdapter recyclerViewAdapter;
        // Only the presence of the key matters, not its value; without it the RecyclerView gets no
        // layout manager or adapter and shows nothing.
        if (this.getIntent().hasExtra("page_type")) {
            mRecyclerView = (RecyclerView)this.findViewById(R.id.list_serReport);
            ArrayList<ServiceItem> list = AppConfig.getutilitytrnrpt();
            Intrinsics.checkNotNullExpressionValue(list, "getutilitytrnrpt()");
            recyclerViewAdapter = new UtilityReportAdapter(list, this);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setAdapter(recyclerViewAdapter);

        }
    }


}
