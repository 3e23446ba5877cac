/*
 * Feeds a ViewPager with three fixed menu pages and opens the matching screen when a page is
 * tapped. instantiateItem inflates each page, fills it from the menuItems entry at the same index
 * and adds it to the container, and destroyItem removes it again. The page view itself serves as
 * the key object that isViewFromObject compares.
 */
package com.solritra.pay2umoneytransfer.beneficiary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.solritra.pay2umoneytransfer.R;
import com.solritra.pay2umoneytransfer.Pay2UMTRefund;
import com.solritra.pay2umoneytransfer.Pay2UMTReport;
import com.solritra.pay2umoneytransfer.Pay2UMTSend;
import com.solritra.pay2umoneytransfer.menu.MenuItemBinder;

public class MenuPagerAdapter extends PagerAdapter {

    /**
     * Page clicks cast this to Activity to start screens, so it must be an Activity.
     */
    private Context context;
    private LayoutInflater inflater;

    public MenuPagerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    /**
     * POSITION_NONE makes notifyDataSetChanged discard and re-create every page.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {

        // Tied to menuItems, so any entry added there also needs a matching case in the click
        // switch.
        return menuItems.length;
    }

    /**
     * The order sets each page's position: 0 opens Pay2UMTSend, 1 Pay2UMTRefund and 2
     * Pay2UMTReport.
     */
    private final MenuItemBinder.MenuItem2[] menuItems = {new MenuItemBinder.MenuItem2(R.drawable.ic_send_money, "Send Money"),
            new MenuItemBinder.MenuItem2(R.drawable.ic_transaction_refund, "Transaction Refund"),
            new MenuItemBinder.MenuItem2(R.drawable.ic_transaction_report, "Transaction Report")};

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {

        // Inflated unattached because addView below adds it to the container.
        View view = inflater.inflate(R.layout.item, container, false);
        MenuItemBinder.bind(view, menuItems[position]);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent;
                // The switch uses the position captured for this page; any other value does
                // nothing.
                switch (position) {

                    case 0:
                        intent = new Intent(context, Pay2UMTSend.class);
                        ((Activity) context).startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(context, Pay2UMTRefund.class);
                        ((Activity) context).startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(context, Pay2UMTReport.class);
                        ((Activity) context).startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
        container.addView(view);

        // The returned view becomes the key object later passed to destroyItem and
        // isViewFromObject.
        return view;
    }
}
