/*
 * Receives the loaded ledger rows as one list through a single method.
 */
package com.norvalia.interfaces;

import com.norvalia.beans.LedgerItem;

import java.util.ArrayList;

public interface LedgerCallback {
    void onLedgerLoaded(ArrayList<LedgerItem> ledger);
}
