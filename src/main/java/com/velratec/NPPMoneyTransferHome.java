/*
 * Offers two buttons that open the NPP module's send-money and report screens on top of this one.
 * Back from here leaves through HomePage.backFrom, returning to the home screen.
 */
package com.velratec;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.solritra.nppmoneytransfer.NPPMTReport;
import com.solritra.nppmoneytransfer.NPPMTSend;

/** The NPP money-transfer home: opens the module's send screen or its transaction report. */
public class NPPMoneyTransferHome extends AppCompatActivity {
    @Override
    public void onBackPressed() {
        HomePage.backFrom(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.npp_mt_home);
        findViewById(R.id.btn_send_money).setOnClickListener(v -> startActivity(new Intent(this, NPPMTSend.class)));
        findViewById(R.id.btn_report).setOnClickListener(v -> startActivity(new Intent(this, NPPMTReport.class)));
    }
}
