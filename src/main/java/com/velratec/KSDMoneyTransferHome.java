/*
 * Hosts the KSD money-transfer pages in a ViewPager, whose pages come from that module's own
 * HomeMenuAdapter. Back leaves through HomePage.backFrom, returning to the home screen.
 */
package com.velratec;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.solritra.ksdmoneytransfer.adapter.HomeMenuAdapter;

/** The KSD money-transfer home: the module's pager of its Send Money and Transaction Report pages. */
public class KSDMoneyTransferHome extends AppCompatActivity {
    @Override
    public void onBackPressed() {
        HomePage.backFrom(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksd_mt_home);
        ((ViewPager) findViewById(R.id.viewPager)).setAdapter(new HomeMenuAdapter(this));
    }
}
