/*
 * Shows a settings menu with a single refresh entry, reusing the report list layout, its
 * other_recycler_view and ReportAdapter. onCreate colors the action bar from the theme and then
 * calls loadRefreshItem. That call needs the layout already set so that findCachedView can find
 * the list. Back navigation returns to NPHomePage.
 */
package com.nornenix;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornenix.adapter.ReportAdapter;
import com.nornenix.transaction.AppConfig;
import com.nornenix.transaction.MenuItem2;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class NPSettingsList extends MainActivity{
    /**
     * Holds just the refresh item once loadRefreshItem has run.
     */
    private ArrayList<MenuItem2> reportItems;
    public Map<Integer, View> viewCache = new LinkedHashMap();

    /**
     * Builds a fresh list on each call, so a repeat call replaces the adapter's list rather than
     * adding a second refresh item. The item is also appended to MainActivity's menu items through
     * addMenuItem, then fetched back with getLastMenuItem to set its title and icon.
     */
    private final void loadRefreshItem() {
        this.reportItems = new ArrayList();
        this.addMenuItem(new MenuItem2());

        MenuItem2 item = this.getLastMenuItem();
        Intrinsics.checkNotNull(item);
        String title = this.getResources().getString(R.string.nprefresh);
        Intrinsics.checkNotNullExpressionValue(title, "resources.getString(R.string.nprefresh)");
        item.setTitle(title);

        item = this.getLastMenuItem();
        Intrinsics.checkNotNull(item);
        item.setIcon(R.drawable.nprefresh);

        ArrayList<MenuItem2> list = this.reportItems;
        Intrinsics.checkNotNull(list);
        list.add(this.getLastMenuItem());

        ArrayList<MenuItem2> items = this.reportItems;
        ReportAdapter adapter;
        // reportItems was assigned at the start of this method, so the adapter is always created
        // and the null branch does not run here.
        if(items == null) {
            adapter = null;
        } else {
            adapter = new ReportAdapter(this, items);
        }

        ((RecyclerView)this.findCachedView(R.id.other_recycler_view)).setLayoutManager((RecyclerView.LayoutManager)(new GridLayoutManager((MainActivity)this, 1)));
        ((RecyclerView)this.findCachedView(R.id.other_recycler_view)).setItemAnimator((RecyclerView.ItemAnimator)(new DefaultItemAnimator()));
        ((RecyclerView)this.findCachedView(R.id.other_recycler_view)).setAdapter((RecyclerView.Adapter)adapter);
    }

    /**
     * Caches each found view by id. A lookup that finds nothing is not cached and returns null.
     */
    public View findCachedView(int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        if(view == null) {
            view = this.findViewById(id);
            if(view == null) {
                view = null;
            } else {
                cache.put(id, view);
            }
        }

        return view;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, NPHomePage.class);
        this.startActivity(intent);
        this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.npactivity_reportlist);

        // Set the action bar background color
        String themeColor = AppConfig.getThemeColor();
        // Throws IllegalArgumentException if the configured theme color is not a parseable color
        // string.
        int color = Color.parseColor(themeColor);
        ColorDrawable colorDrawable = new ColorDrawable(color);

        ActionBar actionBar = getSupportActionBar();
        Intrinsics.checkNotNull(actionBar);
        Intrinsics.checkNotNullExpressionValue(actionBar, "supportActionBar!!");
        actionBar.setBackgroundDrawable(colorDrawable);

        this.loadRefreshItem();
    }
}
