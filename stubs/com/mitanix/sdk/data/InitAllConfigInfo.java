/*
 * Stand-in for the host SDK's config loader: fetches the config at the URL set through
 * XLSDK.setConfigUrl and keeps its region scope. A re-request hands the stored JSON back to the game.
 */
package com.mitanix.sdk.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.mitanix.sdk.XLSDK;
import com.mitanix.util.HttpUtil;

import org.json.JSONObject;

public class InitAllConfigInfo {
    private static final InitAllConfigInfo instance = new InitAllConfigInfo();
    private volatile String regionScope = "";
    private boolean againRequestConfigUrl;
    private String againRequestJsonData = "";

    public static InitAllConfigInfo getInstance() {
        return instance;
    }

    public void initAllConfigUrl() {
        initAllConfigUrl2(false);
    }

    public void initAllConfigUrl2(boolean again) {
        HttpUtil.HttpGet(XLSDK.getInstance().getConfigUrl(), new HttpUtil.HttpCallBack() {
            @Override
            public void onSuccess(Object data) {
                try {
                    regionScope = new JSONObject((String) data).optString("regionScope");
                } catch (Exception e) {
                    onFail(e);
                    return;
                }
                if (again && againRequestConfigUrl) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("code", 0);
                    bundle.putString("data", againRequestJsonData);
                    new Handler(Looper.getMainLooper()).post(() -> XLSDK.getInstance().onResult(45, "config", bundle));
                }
            }

            @Override
            public void onFail(Object error) {
                System.out.println("InitAllConfigInfo: config request failed " + error);
            }
        });
    }

    public void setAgainRequestConfigUrl(boolean again) {
        againRequestConfigUrl = again;
    }

    public void setAgainRequestJsonData(String json) {
        againRequestJsonData = json;
    }

    public String getRegionScope() {
        return regionScope;
    }
}
