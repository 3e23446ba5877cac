/*
 * Runs the home screen: it builds the tile grid for the member's type, shows the balance and news,
 * and listens for three local broadcasts. "home_bal_update" refreshes the balance or the news, and
 * "token_send" ends a sync. "drawer_menu" carries a drawer entry's title, which is matched against
 * string resources to log out, show the grid, open a screen or show a dialog. The receivers are
 * registered in onCreate and removed in onDestroy, and the first start after a login also runs a
 * user sync.
 */
package com.velratec;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import com.norvalia.BasePage;
import com.norvalia.ThemeSettings;
import com.norvalia.XmlRequestBuilder;
import com.norvalia.asynctask.NewsListTask;
import com.norvalia.asynctask.SoapTask;
import com.norvalia.model.GridMenuItem;
import com.norvalia.session.UserSession;
import com.velratec.adapter.HomeMenuAdapter;
import com.velratec.home.DashboardActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home screen inside BasePage's drawer shell: the services grid, the balance and the news
 * count, kept up to date by BasePage's local broadcasts, and the drawer titles handed to it.
 */
public class HomePage extends BaseActivity implements DashboardActivity {
    GridView menuGrid;
    TextView balanceView, newsView;

    /**
     * One broadcast may carry both flags, so the balance and the news are each updated whenever
     * their own flag is true.
     */
    private final BroadcastReceiver balanceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("isBal", false)) showBalance();
            if (intent.getBooleanExtra("isNews", false)) {
                // The count comes from the "news" extra, and under it come the headlines
                // NewsListTask last fetched, one per line.
                newsView.setText(getString(R.string.news_count, intent.getStringExtra("news"))
                        + "\n" + String.join("\n", NewsListTask.news));
            }
        }
    };

    private final BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The progress dialog is closed unless the sender asks for it to stay up.
            if (!intent.getBooleanExtra("progressNeed", false)) dismissProgress();
            // The sync of a fresh login ends quietly; one from the drawer says it is done.
            if (intent.getBooleanExtra("success_dialog", false)) {
                // Because freshLogin is cleared here, only the first sync after a login is silent,
                // and every later sync shows the alert.
                if (freshLogin) freshLogin = false;
                else showAlert(HomePage.this, getString(R.string.sync_done), R.drawable.success);
            }
        }
    };

    private final BroadcastReceiver drawerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Drawer entries are told apart only by their displayed title compared with string
            // resources, so the drawer's titles and these resources must match exactly.
            String title = intent.getStringExtra("menu_name");
            if (title.equals(getString(R.string.btn_logout))) {
                signOut(HomePage.this);
            } else if (title.equals(getString(R.string.home_page))) {
                switchPage(0);
            } else if (title.equals(getString(R.string.trnstatus))) {
                startActivity(new Intent(HomePage.this, TransactionStatus.class));
            } else if (title.equals(getString(R.string.ministatement))) {
                showMiniStatement();
            } else if (title.equals(getString(R.string.notification_txt))) {
                // The dialog waits for the fetch; its callback joins the fetched headlines with a
                // blank line between each.
                new NewsListTask(HomePage.this, count -> show(title, String.join("\n\n", NewsListTask.news))).fetchNews("GetNewsList");
            } else if (title.equals(getString(R.string.contactus))) {
                show(title, getString(R.string.contact_text, footerUrl));
            } else {
                // Any title not matched above shows the coming-soon text instead of opening
                // anything.
                show(title, getString(R.string.comingsoon));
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
        menuGrid.setAdapter(new HomeMenuAdapter(this, R.layout.grid_item, menuItems(), (RelativeLayout) findViewById(R.id.home_root)));
        showBalance();
        // Registration comes after the first showBalance, so the view already holds the session
        // balance before any broadcast arrives.
        registerLocalReceiver(this, balanceReceiver, "home_bal_update");
        registerLocalReceiver(this, tokenReceiver, "token_send");
        registerLocalReceiver(this, drawerReceiver, "drawer_menu");
        // The login screen marks a fresh login: its lists (operators, states, the downline) are filled first.
        if (firstLaunch) {
            // Clearing the flag before syncing stops any later onCreate that checks it from
            // starting a second sync.
            firstLaunch = false;
            syncUser();
        }
    }

    @Override
    protected void onDestroy() {
        // Each receiver registered in onCreate is removed here, so no broadcast reaches the views
        // of a destroyed screen.
        unregisterLocalReceiver(this, balanceReceiver);
        unregisterLocalReceiver(this, tokenReceiver);
        unregisterLocalReceiver(this, drawerReceiver);
        super.onDestroy();
    }

    /**
     * A retailer's tiles are the services, with the icons of the chosen theme; a distributor's are
     * the wallet tiles. Titles the member's menu leaves unset are not offered.
     */
    private java.util.ArrayList<GridMenuItem> menuItems() {
        // Member type "3" gets the retailer tiles; every other type gets the wallet tiles.
        boolean retailer = UserSession.getMemberType().equals("3");
        String[] titles = retailer ? BasePage.getMenuTitles(this) : BasePage.getWalletMenuTitles(this);
        // Retailer icons follow ThemeSettings.themeName. Theme1, Theme2 and Theme3 choose their
        // own sets, and any other name, including null, gets the default set.
        int[] icons = !retailer ? BasePage.getWalletMenuIds() : "Theme1".equals(ThemeSettings.themeName) ? BasePage.getTheme1Icons()
                : "Theme2".equals(ThemeSettings.themeName) ? BasePage.getTheme2Icons()
                : "Theme3".equals(ThemeSettings.themeName) ? BasePage.getTheme3Icons() : BasePage.getDefaultIcons();
        java.util.ArrayList<GridMenuItem> items = new java.util.ArrayList<>();
        // Titles and icons are parallel arrays. A null title is skipped but the index still
        // advances, so title 3 keeps icon 3 even when title 2 is dropped.
        for (int i = 0; i < titles.length; i++) if (titles[i] != null) items.add(new GridMenuItem(titles[i], icons[i]));
        return items;
    }

    /** Back from a screen that a tile opened: the tile finished the home, so it is started again. */
    public static void backFrom(android.app.Activity screen) {
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing home screen forward and closes the screens
        // above it; when there is none, a new home screen starts. The caller then finishes itself.
        screen.startActivity(new Intent(screen, HomePage.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        screen.finish();
    }

    private void showBalance() {
        balanceView.setText(getString(R.string.home_balance, UserSession.getBalance()));
    }

    private void show(String title, String message) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton("Ok", null).show();
    }

    /** The last entries of the member's ledger. */
    private void showMiniStatement() {
        final StringBuilder lines = new StringBuilder();
        new SoapTask(this) {
            @Override
            protected void onSuccess(Object message, JSONObject reply) throws JSONException {
                // Each row from the reply becomes two lines followed by a blank line.
                JSONArray rows = rows(message);
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    // For example, a row with CRAMT 100, DRAMT 0 and BALANCE 500 ends with "Cr 100
                    // Dr 0  Bal 500".
                    lines.append(row.getString("TRNDATE")).append("  ").append(row.getString("PARTICULARS"))
                            .append("\nCr ").append(row.getString("CRAMT")).append("  Dr ").append(row.getString("DRAMT"))
                            .append("  Bal ").append(row.getString("BALANCE")).append("\n\n");
                }
            }

            @Override
            protected void done() {
                // The status code picks the text. "0" shows the collected lines with the trailing
                // blank line trimmed; anything else shows the server's message.
                show(getString(R.string.ministatement), UserSession.getStatusCode().equals("0")
                        ? lines.toString().trim() : UserSession.getStatusMessage());
            }
        }.send("GetMiniStatement", XmlRequestBuilder.buildMiniLedgerRequest(), true);
    }

    /** Page 0 is the services grid: close the drawer and show the grid from its top. */
    @Override
    public void switchPage(int page) {
        // The drawer closes first so the grid is visible, and setSelection(0) scrolls the grid
        // back to its first tile.
        drawerLayout.closeDrawer(GravityCompat.START);
        menuGrid.setSelection(page);
    }
}
