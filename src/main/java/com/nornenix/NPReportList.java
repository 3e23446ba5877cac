/*
 * Shows the report menu as a one-column list, limited to the entries whose codes appear in the
 * rights from AppConfig.getNPRights(). Three parallel arrays give each entry's title, icon and
 * code by index. initMenuMap turns them into menuMap keyed by code. setupRecycler then filters by
 * rights, packs the allowed titles and icons into the front of menuTitles and drawableFetch, and
 * hands the resulting MenuItem2 list to ReportAdapter. onCreate must run initMenuMap before
 * setupRecycler, because setupRecycler reads menuMap and throws on a missing entry.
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
import com.nornenix.transaction.MenuDefault;
import com.nornenix.transaction.MenuItem2;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class NPReportList extends MainActivity {
    /**
     * Keyed by the codes from getMenuCodes. initMenuMap fills it and setupRecycler reads it; it
     * stays null until initMenuMap runs.
     */
    private HashMap<String, MenuDefault> menuMap;
    /**
     * initMenuMap reuses this field for each entry it builds, so after that loop it holds the
     * entry for the last code.
     */
    private MenuDefault currentEntry;
    /**
     * Holds only the entries that passed the rights check and have a nonzero icon; this is the
     * list given to ReportAdapter.
     */
    private ArrayList<MenuItem2> reportItems;
    /**
     * Views found by id, kept so that repeated findCachedView calls skip findViewById.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();
    /**
     * Sized like getMenuIcons. setupRecycler writes the allowed icons to its front and leaves the
     * remaining slots at 0, which marks them as unused.
     */
    public int[] drawableFetch;

    /**
     * Index i here lines up with index i in getMenuTitles and getMenuCodes; for example, index 2
     * pairs R.drawable.walletreport with the wallet report title and code "912". Reordering one
     * array without the others would attach icons and titles to the wrong codes.
     */
    public final int[] getMenuIcons() {
        return new int[] {R.drawable.np_billreport, R.drawable.icnp_other, R.drawable.walletreport, R.drawable.np_aepsrpt, R.drawable.np_settlemnetrpt, R.drawable.np_adhar};
    }

    /**
     * These codes are compared against the rights from AppConfig.getNPRights() and used as menuMap
     * keys. Each must stay unique, since a duplicate would leave menuMap holding only the later
     * entry.
     */
    public final String[] getMenuCodes() {
        return new String[] {"911", "917", "912", "913", "918", "919"};
    }

    /**
     * Looks the id up in viewCache first and falls back to findViewById. Only found views are
     * stored, so a miss returns null and is retried on the next call.
     */
    public View findCachedView(int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        if(view == null) {
            view = this.findViewById(id);

            if(view == null) {
                return (View)null;
            }

            cache.put(id, view);
            return view;
        }

        return view;
    }

    /**
     * Loads each title from string resources and stores it through the inherited setter. It then
     * returns the six values, read back through the matching getters, in the same order as
     * getMenuIcons and getMenuCodes. Both initMenuMap and setupRecycler call it, so the setters
     * run again on each call.
     */
    public final String[] getMenuTitles() {
        String title = this.getResources().getString(R.string.utilityreport);
        Intrinsics.checkNotNullExpressionValue(title, "resources.getString(R.string.utilityreport)");
        this.setUtilityTitle(title);
        title = this.getResources().getString(R.string.otherutilityreport);
        Intrinsics.checkNotNullExpressionValue(title, "resources.getString(R.string.otherutilityreport)");
        this.setOtherUtilityTitle(title);
        title = this.getResources().getString(R.string.walletreport);
        Intrinsics.checkNotNullExpressionValue(title, "resources.getString(R.string.walletreport)");
        this.setWalletTitle(title);
        title = this.getResources().getString(R.string.aepsreport);
        Intrinsics.checkNotNullExpressionValue(title, "resources.getString(R.string.aepsreport)");
        this.setAepsTitle(title);
        title = this.getResources().getString(R.string.np_settlemntrpt);
        Intrinsics.checkNotNullExpressionValue(title, "resources.getString(R.string.np_settlemntrpt)");
        this.setSettlementTitle(title);
        title = this.getResources().getString(R.string.np_aadharpayrpt);
        Intrinsics.checkNotNullExpressionValue(title, "resources.getString(R.string.np_aadharpayrpt)");
        this.setAadharTitle(title);
        return new String[] {this.getUtilityTitle(), this.getOtherUtilityTitle(), this.getWalletTitle(), this.getAepsTitle(), this.getSettlementTitle(), this.getAadharTitle()};
    }

    /**
     * Throws UninitializedPropertyAccessException if setDrawableFetch has not run; setupRecycler
     * sets the array before its first read.
     */
    public final int[] getDrawableFetch() {
        int[] icons = this.drawableFetch;
        if(icons == null) {
            Intrinsics.throwUninitializedPropertyAccessException("drawableFetch");
        }

        return icons;
    }

    public final HashMap<String, MenuDefault> getMenuMap() {
        return this.menuMap;
    }

    public final MenuDefault getCurrentEntry() {
        return this.currentEntry;
    }

    public final void setDrawableFetch(int[] icons) {
        Intrinsics.checkNotNullParameter(icons, "<set-?>");
        this.drawableFetch = icons;
    }

    /**
     * Copies the rights into a list and tests membership with equals, so "912" matches only that
     * exact string. A null rights array throws NullPointerException at rights.length.
     */
    private final boolean containsRight(String[] rights, String code) {
        return Arrays.asList(Arrays.copyOf(rights, rights.length)).contains(code);
    }

    /**
     * Builds the visible list in two passes. The first pass walks the six codes; for each code
     * present in the rights, it copies that menuMap entry's title and icon to slot j of menuTitles
     * and drawableFetch, packing allowed entries at the front in their original order. The second
     * pass turns every slot with a nonzero icon into a MenuItem2. Example: with rights holding
     * only "912" and "918", slots 0 and 1 get the wallet and settlement entries, slots 2 to 5 keep
     * icon 0, and two items are shown.
     */
    private final void setupRecycler() {
        // Get the titles of all menu items
        String[] menuTitles = this.getMenuTitles();

        // Initialize the drawableFetch array to hold the icons for each menu item
        int[] drawableFetch = new int[this.getMenuIcons().length];
        this.setDrawableFetch(drawableFetch);
        // Filter out menu items based on rights and populate drawableFetch
        int i = 0;
        // j counts the allowed entries and is the next slot to fill. Since j never exceeds i, the
        // packed entries never run past the array's length.
        int j = 0;
        for (int length = menuTitles.length; i < length; i++) {
            // Check if the menu item is in the list of allowed rights
            if (containsRight(AppConfig.getNPRights(), getMenuCodes()[i])) {
                // Retrieve the menu item from the map and set its title and icon
                HashMap<String, MenuDefault> map = menuMap;
                MenuDefault entry = map != null ? map.get(getMenuCodes()[i]) : null;  // Accessing the menu map
                // A null map (initMenuMap not yet run) or a code with no entry makes this check
                // throw NullPointerException, which is why onCreate builds the map first.
                Intrinsics.checkNotNull(entry);  // Ensure the entry is not null
                Intrinsics.checkNotNullExpressionValue(entry, "RTMenuDefault?.get(RTMenuCode()[i])!!");

                String title = entry.getTitle();
                Intrinsics.checkNotNull(title);
                menuTitles[j] = title;
                drawableFetch[j] = entry.getIcon();
                j++;
            }
        }

        int count = menuTitles.length;
        this.reportItems = new ArrayList();
        int next = 0;

        while(next < count) {
            int pos = next++;
            // Slots after the last packed entry still hold 0 from the new array, so this check
            // skips them even though menuTitles there still holds the unfiltered titles.
            if(this.getDrawableFetch()[pos] != 0) {
                // addMenuItem and getLastMenuItem come from MainActivity. The new item is appended
                // there, fetched back to set its title and icon, and then also added to
                // reportItems.
                this.addMenuItem(new MenuItem2());
                MenuItem2 item = this.getLastMenuItem();
                Intrinsics.checkNotNull(item);
                item.setTitle(menuTitles[pos]);
                item = this.getLastMenuItem();
                Intrinsics.checkNotNull(item);
                item.setIcon(this.getDrawableFetch()[pos]);
                ArrayList<MenuItem2> list = this.reportItems;
                Intrinsics.checkNotNull(list);
                list.add(this.getLastMenuItem());
            }
        }

        ArrayList<MenuItem2> items = this.reportItems;
        // reportItems was assigned above, so the adapter is always built here. findCachedView
        // below depends on setContentView having already run in onCreate.
        ReportAdapter adapter = items != null ? new ReportAdapter(this, items) : null;
        ((RecyclerView)this.findCachedView(R.id.other_recycler_view)).setLayoutManager((RecyclerView.LayoutManager)(new GridLayoutManager((MainActivity)this, 1)));
        ((RecyclerView)this.findCachedView(R.id.other_recycler_view)).setItemAnimator((RecyclerView.ItemAnimator)(new DefaultItemAnimator()));
        ((RecyclerView)this.findCachedView(R.id.other_recycler_view)).setAdapter((RecyclerView.Adapter)adapter);
    }


    /**
     * Creates one MenuDefault per title, copying the title and icon from the same index and
     * storing it under the code at that index. With distinct codes, menuMap ends with six entries.
     */
    private final void initMenuMap() {
        menuMap = new HashMap<>();
        String[] titles = getMenuTitles();
        int i = 0;
        int length = titles.length;
        while (i < length) {
            int pos = i++;
            currentEntry = new MenuDefault();
            MenuDefault entry = currentEntry;
            Intrinsics.checkNotNull(entry);
            entry.setTitle(titles[pos]);

            int[] icons = getMenuIcons();
            MenuDefault current = currentEntry;
            Intrinsics.checkNotNull(current);
            current.setIcon(icons[pos]);

            HashMap<String, MenuDefault> map = getMenuMap();
            Intrinsics.checkNotNull(map);
            map.put(getMenuCodes()[pos], currentEntry);
        }
    }


    /**
     * super.onBackPressed runs first, then NPHomePage starts with a slide transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, NPHomePage.class));
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.npactivity_reportlist);

        // Set the action bar background color
        String themeColor = AppConfig.getThemeColor();
        // Color.parseColor throws IllegalArgumentException if the configured theme color cannot be
        // parsed.
        int color = Color.parseColor(themeColor);
        ColorDrawable colorDrawable = new ColorDrawable(color);
        ActionBar actionBar = getSupportActionBar();
        // Throws NullPointerException if the theme provides no support action bar.
        Intrinsics.checkNotNull(actionBar);
        Intrinsics.checkNotNullExpressionValue(actionBar, "supportActionBar!!");
        actionBar.setBackgroundDrawable(colorDrawable);

        // Initialize menu map
        initMenuMap();

        // Set up RecyclerView
        setupRecycler();
    }
}
