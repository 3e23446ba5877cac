/*
 * Receives the loaded list of outstanding-account rows through a single method.
 */
package com.norvalia.interfaces;

import com.norvalia.models.OutstandingItem;

import java.util.ArrayList;

public interface OutstandingCallback {
    void onResult(ArrayList<OutstandingItem> outstandingList);
}
