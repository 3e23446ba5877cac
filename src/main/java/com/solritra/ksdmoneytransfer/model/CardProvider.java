/*
 * Lets a page-scroll listener reach each page's CardView and scale from the shared base elevation.
 */
package com.solritra.ksdmoneytransfer.model;

import androidx.cardview.widget.CardView;

/** A pager adapter whose pages are cards: the card at a position and their base elevation. */
public interface CardProvider {
    CardView getCardView(int position);

    float getElevation();
}
