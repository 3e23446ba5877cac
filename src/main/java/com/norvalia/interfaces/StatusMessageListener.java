/*
 * Its one method takes no arguments, so the implementer must find the status to show on its own.
 */
package com.norvalia.interfaces;

/** A screen that shows the status of the last request it made. */
public interface StatusMessageListener {
    void showStatusMessage();
}
