/*
 * Receives one string; the request tasks shown pass it the status code from UserSession, not the
 * reply text.
 */
package com.norvalia.interfaces;

public interface ResponseCallback {
    void onResponse(String result);
}
