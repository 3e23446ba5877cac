/*
 * Implemented by the screen that hosts AmountOptionAdapter, which gets a fresh copy of the ticked
 * values after every change.
 */
package com.nornenix.adapter;

import java.util.ArrayList;

/** Told the amounts ticked in the bill's amount options. */
public interface AmountSelectListener {
    void onAmountsSelected(ArrayList<String> selected);
}
