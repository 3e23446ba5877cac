/*
 * Holds a menu entry's icon resource and title and writes them into an item view's img_item and
 * txt_item children.
 */
package com.solritra.pay2umoneytransfer.menu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solritra.pay2umoneytransfer.R;

/** Fills a menu page with its icon and title. */
public class MenuItemBinder {
    /**
     * An immutable pair of icon resource id and title; bind reads its package-private fields.
     */
    public static class MenuItem2 {
        final int icon;
        final String title;

        public MenuItem2(int icon, String title) {
            this.icon = icon;
            this.title = title;
        }
    }

    /**
     * The view must contain both ids, or the call on the null result of findViewById throws.
     */
    public static void bind(View itemView, MenuItem2 item) {
        ((ImageView) itemView.findViewById(R.id.img_item)).setImageResource(item.icon);
        ((TextView) itemView.findViewById(R.id.txt_item)).setText(item.title);
    }
}
