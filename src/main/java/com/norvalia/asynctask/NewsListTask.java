package com.norvalia.asynctask;

import android.content.Context;

import com.norvalia.XmlRequestBuilder;
import com.norvalia.interfaces.StringCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** The news the server has for the member; the callback gets how many there are. */
public class NewsListTask extends SoapTask {
    /** The latest news texts, for the home screen. */
    public static final ArrayList<String> news = new ArrayList<>();
    private final StringCallback callback;

    public NewsListTask(Context context, StringCallback callback) {
        super(context);
        this.callback = callback;
    }

    public void fetchNews(String method) {
        send(method, XmlRequestBuilder.buildBasicRequest("GNEWS"), false);
    }

    @Override
    protected void onSuccess(Object message, JSONObject reply) throws JSONException {
        JSONArray rows = rows(message);
        news.clear();
        for (int i = 0; i < rows.length(); i++) news.add(rows.getJSONObject(i).getString("NEWS"));
    }

    @Override
    protected void done() {
        callback.onResult(String.valueOf(news.size()));
    }
}
