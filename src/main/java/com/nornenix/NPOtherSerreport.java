package com.nornenix;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.c_2;

import com.nornenix.transaction.AppConfig;
import com.nornenix.transaction.ServiceItem;

import g.i.b.d_2;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Shows the utility transaction report held in AppConfig.
 */
public final class NPOtherSerreport extends MainActivity {
    public NPOtherSerreport() {
        // The map is created and dropped at once, so this class keeps no view cache.
        new LinkedHashMap<>();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, NPOtherUtilitytransactionReport.class);
        // Passes the page name back because the report screen expects the "pagenm" extra.
        intent.putExtra("pagenm", this.getResources().getString(StringRes.npotherutilityreport));
        this.startActivity(intent);
        this.overridePendingTransition(AnimRes.pull_in_left, AnimRes.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutRes.activity_npserreport);
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(AppConfig.getThemeColor()));
        androidx.appcompat.app.a_2 actionBar = this.T();
        d_2.b(actionBar);
        d_2.c(actionBar, "supportActionBar!!");
        actionBar.r(colorDrawable);
        RecyclerView mRecyclerView = (RecyclerView)this.findViewById(IdRes.list_serReport);
        UtilityReportAdapter recyclerViewAdapter;
        // Only the presence of page_type matters, not its value; without it the list gets no
        // adapter and stays empty.
        if (this.getIntent().hasExtra("page_type")) {
            mRecyclerView = (RecyclerView)this.findViewById(IdRes.list_serReport);
            ArrayList<ServiceItem> list = AppConfig.getutilitytrnrpt();
            d_2.c(list, "getutilitytrnrpt()");
            recyclerViewAdapter = new UtilityReportAdapter(list, this);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setItemAnimator(new c_2());
            mRecyclerView.setAdapter(recyclerViewAdapter);

        }
    }


}
