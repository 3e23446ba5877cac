package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Stand-in for the Fast Android Networking library: one POST request, sent with OkHttp. */
public class ANRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();
    private final PostRequestBuilder builder;

    private ANRequest(PostRequestBuilder builder) {
        this.builder = builder;
    }

    public void getAsString(final StringRequestListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        MediaType type = builder.contentType == null ? null : MediaType.parse(builder.contentType);
        Request request = new Request.Builder().url(builder.url).tag(builder.tag)
                .post(RequestBody.create(type, builder.body == null ? new byte[0] : builder.body)).build();
        (builder.client != null ? builder.client : CLIENT).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> listener.onError(new ANError(0, null, "connectionError")));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body = response.body() == null ? "" : response.body().string();
                final int code = response.code();
                main.post(() -> {
                    // Only 2xx codes reach onResponse in this stub, unlike the library, which
                    // passes any code below 400 to onResponse.
                    if (code >= 200 && code < 300) listener.onResponse(body);
                    else listener.onError(new ANError(code, body, "responseFromServerError"));
                });
            }
        });
    }

    public static class PostRequestBuilder {
        final String url;
        String contentType;
        byte[] body;
        Object tag;
        Priority priority = Priority.MEDIUM;
        OkHttpClient client;

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public PostRequestBuilder addByteBody(byte[] body) {
            this.body = body;
            return this;
        }

        /** A form field: the body becomes the URL-encoded fields. */
        public PostRequestBuilder addBodyParameter(String key, String value) {
            String field = key + "=" + java.net.URLEncoder.encode(value, java.nio.charset.StandardCharsets.UTF_8);
            this.body = ((body == null ? "" : new String(body, java.nio.charset.StandardCharsets.UTF_8) + "&") + field)
                    .getBytes(java.nio.charset.StandardCharsets.UTF_8);
            return this;
        }

        public PostRequestBuilder addStringBody(String body) {
            this.body = body.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            return this;
        }

        public PostRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * The priority is stored but never read in this stub, unlike the library, which orders
         * queued requests by it.
         */
        public PostRequestBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public PostRequestBuilder setOkHttpClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
