/*
 * Receives a loaded list of strings through a single method.
 */
package com.norvalia.interfaces;

import java.util.ArrayList;

public interface StringListCallback {
    void onStringList(ArrayList<String> list);
}
