/*
 * Stand-in for the host SDK's analytics: each game event is posted as JSON, with the area, to the
 * address set for the current area.
 */
package com.mitanix.analytics;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class XlcwAnalytics {
    private static final XlcwAnalytics instance = new XlcwAnalytics();
    private String httpAddress = "";
    private String area = "";

    public static XlcwAnalytics getInstance() {
        return instance;
    }

    public void setHttpAddress(String address) {
        httpAddress = address;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void gameEvent(String json) {
        String address = httpAddress;
        String currentArea = area;
        new Thread(() -> {
            try {
                byte[] body = new JSONObject().put("area", currentArea).put("event", new JSONObject(json))
                        .toString().getBytes(StandardCharsets.UTF_8);
                HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
                connection.getResponseCode();
                connection.disconnect();
            } catch (Exception e) {
                System.out.println("XlcwAnalytics: event not sent " + e);
            }
        }).start();
    }
}
