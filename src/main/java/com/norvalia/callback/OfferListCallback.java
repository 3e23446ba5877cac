/*
 * Receives the offer list; OfferListTask passes its static offers list itself, which the next load
 * clears.
 */
package com.norvalia.callback;

import com.norvalia.model.OfferItem;

import java.util.ArrayList;

public interface OfferListCallback {
    void onResult(ArrayList<OfferItem> result);
}
