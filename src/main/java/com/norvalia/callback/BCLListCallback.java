/*
 * Receives the DTH detail list once it is loaded; BCLListTask passes its shared static box-type
 * list itself, not a copy.
 */
package com.norvalia.callback;

import com.norvalia.model.DTHDetailItem;

import java.util.ArrayList;

public interface BCLListCallback {
    void onResult(ArrayList<DTHDetailItem> result);
}
