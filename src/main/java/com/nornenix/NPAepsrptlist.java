package com.nornenix;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.c_2;

import com.nornenix.adapter.ReceiptAdapter;
import com.nornenix.transaction.AepsReportItem;
import com.nornenix.transaction.AppConfig;

import g.i.b.d_2;
import g.l.f_2;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Lists AEPS or mATM receipt rows from AppConfig.getaepsrnrpt(), which both modes share.
 */
public final class NPAepsrptlist extends MainActivity {
    public NPAepsrptlist() {
        // The map is created and dropped at once, so construction keeps no view cache.
        new LinkedHashMap<>();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, NPAEPSReport.class));
        overridePendingTransition(AnimRes.pull_in_left, AnimRes.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutRes.activity_npwalletrptlist);
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(AppConfig.getThemeColor()));
        androidx.appcompat.app.a_2 actionBar = this.T();
        d_2.b(actionBar);
        d_2.c(actionBar, "supportActionBar!!");
        actionBar.r(colorDrawable);
        RecyclerView mRecyclerView = (RecyclerView)this.findViewById(IdRes.list_walletReport);
        ReceiptAdapter recyclerViewAdapter;
        // True when page_type contains "matm" (case-sensitive); a missing extra counts as false
        // and shows the "aeps" layout.
        if (f_2.g(this.getIntent().getStringExtra("page_type"), "matm", false, 2, (Object)null)) {
            ArrayList<AepsReportItem> list = AppConfig.getaepsrnrpt();
            d_2.c(list, "getaepsrnrpt()");
            recyclerViewAdapter = new ReceiptAdapter(list, this, "matm");
        } else {
            ArrayList<AepsReportItem> list = AppConfig.getaepsrnrpt();
            d_2.c(list, "getaepsrnrpt()");
            recyclerViewAdapter = new ReceiptAdapter(list, this, "aeps");
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new c_2());
        mRecyclerView.setAdapter(recyclerViewAdapter);

    }


}
