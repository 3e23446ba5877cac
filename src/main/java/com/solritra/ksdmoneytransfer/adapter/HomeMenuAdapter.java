/*
 * Feeds a ViewPager with two fixed menu pages and opens a screen when one is tapped. The
 * constructor builds the page list and the inflater. instantiateItem then inflates the item layout
 * for each page, fills it through ItemViewBinder and attaches a click listener. That listener uses
 * the page's position to choose which activity to start.
 */
package com.solritra.ksdmoneytransfer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.solritra.ksdmoneytransfer.KSDMTRefund;
import com.solritra.ksdmoneytransfer.KSDMTSend;
import com.solritra.ksdmoneytransfer.ui.ItemViewBinder;
import com.solritra.ksdmoneytransfer.R;

public class HomeMenuAdapter extends PagerAdapter {


    private Context context;
    private LayoutInflater inflater;

    /**
     * The order of this array matters: index 0 and index 1 must line up with the cases in the
     * click switch in instantiateItem.
     */
    private final ItemViewBinder.ItemInfo[] menuItems;

    public HomeMenuAdapter(Context context) {
        this.menuItems = new ItemViewBinder.ItemInfo[]{
                new ItemViewBinder.ItemInfo(R.drawable.ic_send_money, "Send Money"),
                new ItemViewBinder.ItemInfo(R.drawable.ic_transaction_report, "Transaction Report")
        };

        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager treat every existing page as gone after
        // notifyDataSetChanged, so all pages are rebuilt.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return menuItems.length;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View view = inflater.inflate(R.layout.item, container, false);
        ItemViewBinder.bindItem(view, menuItems[position]);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = null;

                // Each listener captures its own position: page 0 opens KSDMTSend, page 1 opens
                // KSDMTRefund, and any other position returns without starting anything. The cast
                // below needs context to be an Activity, or it throws ClassCastException.
                switch (position) {
                    case 0:
                        i = new Intent(context, KSDMTSend.class);
                        break;

                    case 1:
                        i = new Intent(context, KSDMTRefund.class);
                        break;

                    default:
                        return;
                }

                ((Activity) context).startActivity(i);

            }
        });

        container.addView(view);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so a page matches only its
        // own view.
        return view.equals(object);
    }
}
