/*
 * Receives a loaded list of key-value items through a single method.
 */
package com.norvalia.interfaces;

import com.norvalia.beans.KeyValueItem;
import java.util.ArrayList;

public interface KeyValueListCallback {
    void onKeyValueList(ArrayList<KeyValueItem> list);
}
