/*
 * Inflates the Pay2U menu layout and gives its ViewPager a MenuPagerAdapter built on the host
 * activity, which supplies the pages.
 */
package com.solritra.pay2umoneytransfer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.solritra.pay2umoneytransfer.beneficiary.MenuPagerAdapter;

/** The Pay2U menu: send money, refund and report, one page each. */
public class MoneyTransferFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.pay2u_menu, container, false);
        ((ViewPager) view.findViewById(R.id.menu_pager)).setAdapter(new MenuPagerAdapter(getActivity()));
        return view;
    }
}
