/*
 * Builds one request from a tag, a path and a JSON body. start posts the body on a new thread and
 * hands the parsed answer, or the error, to the callback through the main-thread handler. The tag
 * is only kept for getTag.
 */
package com.quatetia.sdk.network;

import android.os.Handler;
import android.os.Looper;

import app.support.ActivityHolder;
import app.support.DeviceInfo;
import app.support.HttpCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * One POST of JSON to the SDK server named by the manifest's "Quatetia_ServerUrl". It runs on a
 * worker thread; the JSON answer, or the transport or parse error, reaches the callback on the main
 * thread.
 */
public class HttpRequest {
    private static final String SERVER_URL_KEY = "Quatetia_ServerUrl";
    /**
     * One handler on the main looper is shared by all requests, so every callback runs on the UI
     * thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String tag;
    private final String path;
    private final JSONObject body;
    private HttpCallback callback;

    public HttpRequest(String tag, String path, JSONObject body) {
        this.tag = tag;
        this.path = path;
        this.body = body;
    }

    /**
     * Must be called before start, because the worker reads this field when it finishes; with no
     * callback the answer is dropped.
     */
    public void setCallback(HttpCallback callback) {
        this.callback = callback;
    }

    public String getTag() {
        return tag;
    }

    public void start() {
        // The base URL is read on the calling thread and joined to the path with no separator. For
        // example, a base ending in "/" followed by "app/settings" forms the full address.
        String url = DeviceInfo.getMetaDataString(ActivityHolder.getContext(), SERVER_URL_KEY) + path;
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Connecting and reading each wait at most 5000 ms before failing.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                ByteArrayOutputStream read = new ByteArrayOutputStream();
                // An error status makes getInputStream throw, so such answers reach onFailure, as
                // does a body that isn't valid JSON.
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) read.write(buffer, 0, n);
                }
                JSONObject answer = new JSONObject(read.toString("UTF-8"));
                if (callback != null) MAIN.post(() -> callback.onSuccess(this, answer));
            } catch (Exception e) {
                if (callback != null) MAIN.post(() -> callback.onFailure(this, e));
            }
        }).start();
    }
}
