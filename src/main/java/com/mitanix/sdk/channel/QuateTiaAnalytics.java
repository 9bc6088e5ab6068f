/*
 * Channel analytics adapter that forwards game events to the SDK singleton and removes the splash
 * video on start when running in ChannelActivity. It answers synchronous info queries, but only
 * the continent query type returns data.
 */
package com.mitanix.sdk.channel;

import android.app.Activity;

import com.mitanix.sdk.IAnalytics;
import com.mitanix.sdk.data.InitAllConfigInfo;
import com.mitanix.tools.log.XlcwLog;

/**
 * 分析类
 */
public class QuateTiaAnalytics extends IAnalytics {
    private static final String TYPE_GET_CONTINENT = "QUATETIA_GET_CONTINENT";

    public QuateTiaAnalytics(Activity activity) {
        super(activity);
    }

    @Override
    public void start() {
        // A null activity makes start do nothing.
        if (activity == null) return;
        if(activity instanceof ChannelActivity){
            ((ChannelActivity) activity).removeSplashVideoView();
        }
    }

    @Override
    public boolean getInitState() {
        return isInitState;
    }

    @Override
    public void gameEvent(String eventEntity) {
        QuateTiaSDK.getInstance().gameEvent(eventEntity);
    }

    @Override
    public String getSdkAppId() {
        // This channel supplies no app id.
        return null;
    }

    @Override
    public String getSyncSdkInfo(String type, String message) {
        XlcwLog.protectedD(QuateTiaInstance.TAG, "getSyncSdkInfo >> type:" + type);
        switch (type) {
            // Any type other than this falls through to the empty string.
            case TYPE_GET_CONTINENT:
                return InitAllConfigInfo.getInstance().getRegionScope();

        }
        return "";
    }
}
