package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

/**
 * Stand-in for the Fast Android Networking library, which is not served here: posts go through
 * OkHttp and their callbacks arrive on the main thread.
 */
public class AndroidNetworking {
    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }
}
