/*
 * Stand-in for the host SDK's HTTP helper: a GET on a worker thread, the body to onSuccess and any
 * error (a transport failure or a non-2xx status) to onFail.
 */
package com.mitanix.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtil {
    public interface HttpCallBack {
        void onSuccess(Object data);

        void onFail(Object error);
    }

    public static void HttpGet(String url, HttpCallBack callBack) {
        new Thread(() -> {
            String body;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                if (connection.getResponseCode() / 100 != 2) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    body = out.toString(StandardCharsets.UTF_8);
                }
            } catch (Exception e) {
                callBack.onFail(e);
                return;
            }
            callBack.onSuccess(body);
        }).start();
    }
}
