/*
 * Listens to a ViewPager's scrolling and sets the elevation of the two cards on either side of the
 * scroll point, so the card nearer the centre stands higher. The constructor registers the handler
 * with the pager. Each scroll event raises the current card by the share of it still in view and
 * the next card by the scroll offset.
 */
package com.solritra.ksdmoneytransfer.adapter;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

/** Raises the card being swiped in and lowers the one being swiped out, as the pager scrolls. */
public class PageChangeHandler implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {
    private final TransactionReportAdapter cards;

    public PageChangeHandler(ViewPager viewPager, TransactionReportAdapter cards) {
        this.cards = cards;
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        // offset runs from 0 to 1 as the next page slides in, so the current card's share falls
        // from 1 to 0.
        raise(position, 1 - offset);
        // The bound check skips the next card while the pager is on the last page.
        if (position + 1 < cards.getCount()) raise(position + 1, offset);
    }

    private void raise(int position, float share) {
        CardView card = cards.getCardView(position);
        // Elevation is base × (1 + 7 × share). With base 2 and offset 0.25, the current card gets
        // 2 × 6.25 = 12.5 and the next 2 × 2.75 = 5.5. A position whose card is null is skipped.
        if (card != null) card.setCardElevation(cards.getElevation() * (1 + 7 * share));
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void transformPage(View page, float position) {
    }
}
