/*
 * Shows settlement report rows in a vertical list. The data comes from
 * AppConfig.getWalletReports(), and SettlementAdapter draws each row with the
 * settelmentrpt_npcustom_row layout inside the wallet report screen layout. Back navigation opens
 * NPSettlementReport.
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

import com.nornenix.adapter.SettlementAdapter;
import com.nornenix.transaction.AppConfig;
import com.nornenix.transaction.SettlementItem;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class NPSettlementrptlist extends MainActivity {
    public NPSettlementrptlist() {
        new LinkedHashMap<>();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed runs first, then NPSettlementReport starts with the same slide
        // transition the other report screens here use.
        Intent intent = new Intent(this, NPSettlementReport.class);
        this.startActivity(intent);
        this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list view list_walletReport comes from this layout, so the layout must be set before
        // the lookup below.
        this.setContentView(R.layout.activity_npwalletrptlist);

        // Set the action bar background color
        String themeColor = AppConfig.getThemeColor();
        int color = Color.parseColor(themeColor);
        ColorDrawable colorDrawable = new ColorDrawable(color);
        ActionBar actionBar = this.getSupportActionBar();
        Intrinsics.checkNotNull(actionBar);
        Intrinsics.checkNotNullExpressionValue(actionBar, "supportActionBar!!");
        actionBar.setBackgroundDrawable(colorDrawable);

        // Initialize RecyclerView
        RecyclerView listWalletReport = findViewById(R.id.list_walletReport);

        ArrayList<SettlementItem> reports = AppConfig.getWalletReports();
        // Throws NullPointerException if AppConfig returns no list, before any adapter is
        // attached.
        Intrinsics.checkNotNullExpressionValue(reports, "getwalletrpt()");
        int rowLayout = R.layout.settelmentrpt_npcustom_row;
        SettlementAdapter adapter = new SettlementAdapter(this,reports,rowLayout);
        listWalletReport.setLayoutManager((RecyclerView.LayoutManager)(new LinearLayoutManager(this)));
        listWalletReport.setItemAnimator((RecyclerView.ItemAnimator)(new DefaultItemAnimator()));
        listWalletReport.setAdapter((RecyclerView.Adapter)adapter);

    }


}
