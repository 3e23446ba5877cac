/*
 * Shows the stored AEPS report list from AppConfig.getaepsrnrpt() in a vertical RecyclerView
 * through ReceiptAdapter, passing "matm" or "aeps" as the adapter's third argument depending on
 * the page_type extra; back navigation returns to NPAEPSReport.
 */
package com.nornenix;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.nornenix.adapter.ReceiptAdapter;
import com.nornenix.transaction.AepsReportItem;
import com.nornenix.transaction.AppConfig;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import androidx.appcompat.app.ActionBar;

public final class NPAepsrptlist extends MainActivity {
    public NPAepsrptlist() {
        new LinkedHashMap<>();
    }

    /**
     * Lets the superclass handle back, then opens NPAEPSReport with a slide-right transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, NPAEPSReport.class));
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_npwalletrptlist);
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(AppConfig.getThemeColor()));
        ActionBar actionBar = this.getSupportActionBar();
        Intrinsics.checkNotNull(actionBar);
        Intrinsics.checkNotNullExpressionValue(actionBar, "supportActionBar!!");
        actionBar.setBackgroundDrawable(colorDrawable);
        // The layout must contain list_walletReport, or the calls below throw
        // NullPointerException.
        RecyclerView mRecyclerView = (RecyclerView)this.findViewById(R.id.list_walletReport);
        ReceiptAdapter recyclerViewAdapter;
        String pageType = this.getIntent().getStringExtra("page_type");
        // Case-sensitive substring test: a page_type of "matm_txn" gives "matm", while "MATM", any
        // other value or a missing extra gives "aeps"; both branches show the same list.
        if (pageType != null && StringsKt.contains(pageType, "matm", false)) {
            ArrayList<AepsReportItem> list = AppConfig.getaepsrnrpt();
            Intrinsics.checkNotNullExpressionValue(list, "getaepsrnrpt()");
            recyclerViewAdapter = new ReceiptAdapter(list, this, "matm");
        } else {
            ArrayList<AepsReportItem> list = AppConfig.getaepsrnrpt();
            Intrinsics.checkNotNullExpressionValue(list, "getaepsrnrpt()");
            recyclerViewAdapter = new ReceiptAdapter(list, this, "aeps");
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(recyclerViewAdapter);

    }


}
