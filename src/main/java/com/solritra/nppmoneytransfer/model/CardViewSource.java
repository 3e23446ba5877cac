/*
 * Same contract as the KSD CardProvider, for the NPP module's card pager adapters.
 */
package com.solritra.nppmoneytransfer.model;

import androidx.cardview.widget.CardView;

/** A pager adapter whose pages are cards: the card at a position and their base elevation. */
public interface CardViewSource {
    CardView getCardView(int position);

    float getElevation();
}
