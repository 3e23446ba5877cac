/*
 * Receives the loaded list of top-up requests through a single method.
 */
package com.norvalia.listeners;

import com.norvalia.model.TopupRequestItem;

import java.util.ArrayList;

public interface TopupRequestCallback {
    void onResult(ArrayList<TopupRequestItem> requests);
}
