/*
 * Stand-in for the host SDK's analytics base class that a channel extends.
 */
package com.mitanix.sdk;

import android.app.Activity;

public abstract class IAnalytics {
    protected Activity activity;
    protected boolean isInitState;

    public IAnalytics(Activity activity) {
        this.activity = activity;
    }

    public abstract void start();

    public abstract boolean getInitState();

    public abstract void gameEvent(String eventEntity);

    public abstract String getSdkAppId();

    public abstract String getSyncSdkInfo(String type, String message);
}
