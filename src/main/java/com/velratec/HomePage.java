package com.velratec;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import com.norvalia.asynctask.NewsListTask;
import com.norvalia.session.UserSession;
import com.velratec.home.DashboardActivity;

/**
 * The home screen inside BasePage's drawer shell: the services grid, the balance and the news
 * count, kept up to date by BasePage's local broadcasts, and the drawer titles handed to it.
 */
public class HomePage extends BaseActivity implements DashboardActivity {
    GridView menuGrid;
    TextView balanceView, newsView;

    private final BroadcastReceiver balanceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("isBal", false)) showBalance();
            if (intent.getBooleanExtra("isNews", false)) {
                newsView.setText(getString(R.string.news_count, intent.getStringExtra("news"))
                        + "\n" + String.join("\n", NewsListTask.news));
            }
        }
    };

    private final BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.getBooleanExtra("progressNeed", false)) dismissProgress();
            if (intent.getBooleanExtra("success_dialog", false)) {
                showAlert(HomePage.this, getString(R.string.sync_done), R.drawable.success);
            }
        }
    };

    private final BroadcastReceiver drawerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String title = intent.getStringExtra("menu_name");
            if (title.equals(getString(R.string.btn_logout))) {
                signOut(HomePage.this);
            } else if (title.equals(getString(R.string.home_page))) {
                switchPage(0);
            } else {
                new AlertDialog.Builder(HomePage.this).setTitle(title)
                        .setMessage(R.string.comingsoon).setPositiveButton("Ok", null).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        menuGrid = findViewById(R.id.menu_grid);
        balanceView = findViewById(R.id.home_balance);
        newsView = findViewById(R.id.home_news);
        showBalance();
        registerLocalReceiver(this, balanceReceiver, "home_bal_update");
        registerLocalReceiver(this, tokenReceiver, "token_send");
        registerLocalReceiver(this, drawerReceiver, "drawer_menu");
    }

    @Override
    protected void onDestroy() {
        unregisterLocalReceiver(this, balanceReceiver);
        unregisterLocalReceiver(this, tokenReceiver);
        unregisterLocalReceiver(this, drawerReceiver);
        super.onDestroy();
    }

    private void showBalance() {
        balanceView.setText(getString(R.string.home_balance, UserSession.getBalance()));
    }

    /** Page 0 is the services grid: close the drawer and show the grid from its top. */
    @Override
    public void switchPage(int page) {
        drawerLayout.closeDrawer(GravityCompat.START);
        menuGrid.setSelection(page);
    }
}
