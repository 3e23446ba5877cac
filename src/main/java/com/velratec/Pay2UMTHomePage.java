/*
 * Shows MoneyTransferFragment inside frame_container, under an action bar with the status bar
 * colour and the white title "DMR 2". Back closes the drawer if it is open. Otherwise it finishes
 * this screen and opens HomePage with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.velratec;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;

import androidx.fragment.app.FragmentTransaction;

import com.solritra.pay2umoneytransfer.MoneyTransferFragment;

public class Pay2UMTHomePage extends BaseActivity {
    @Override
    public void onBackPressed() {
        // An open drawer takes the first back press, so the user leaves only with the drawer
        // closed.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            finish();
            Intent browserIntent = new Intent(Pay2UMTHomePage.this, HomePage.class);
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(browserIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_mt_homepage);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();

        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        String html_str = "<font color='#FFFFFF'>" + "DMR 2" + "</font>";
        actionBar.setTitle(Html.fromHtml(html_str));

        androidx.fragment.app.FragmentManager my_fm = getSupportFragmentManager();
        FragmentTransaction ft=my_fm.beginTransaction();
        // replace clears whatever fragment the container already holds.
        ft.replace(R.id.frame_container,new MoneyTransferFragment());
        ft.commit();
    }
}
