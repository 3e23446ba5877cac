/*
 * Lists the wallet transfers that the wallet report screen saved in AppConfig, one
 * walletrpt_npcustom_row each, and returns to that report screen on back.
 * AppConfig.saveTransactions files a list here only when its first row is a SettlementItem, so the
 * rows must be saved that way before this screen starts.
 */
package com.nornenix;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornenix.adapter.TransactionReportAdapter;
import com.nornenix.transaction.AppConfig;

/** The wallet transfers found by NPWalletReport. */
public final class NPWalletrptlist extends MainActivity {
    @Override
    public void onBackPressed() {
        // After super finishes this screen, a new report screen is started with the same
        // slide-back animation that the other report lists use.
        super.onBackPressed();
        startActivity(new Intent(this, NPWalletReport.class));
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_npwalletrptlist);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(AppConfig.getThemeColor())));
        RecyclerView list = findViewById(R.id.list_walletReport);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setItemAnimator(new DefaultItemAnimator());
        list.setAdapter(new TransactionReportAdapter(this, AppConfig.getWalletTransactions(), R.layout.walletrpt_npcustom_row));
    }
}
