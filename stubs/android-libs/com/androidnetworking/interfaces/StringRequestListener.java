package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

/** Stand-in for the Fast Android Networking library: receives a request's text reply or its error. */
public interface StringRequestListener {
    void onResponse(String response);

    void onError(ANError error);
}
