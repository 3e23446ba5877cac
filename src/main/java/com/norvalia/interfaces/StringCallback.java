/*
 * Receives a single string result through a single method.
 */
package com.norvalia.interfaces;


public interface StringCallback {
    void onResult(String result);
}
