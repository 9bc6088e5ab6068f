/*
 * Stand-in for the host SDK's activity callback: the channel overrides the lifecycle steps it needs.
 */
package com.mitanix.sdk;

import android.app.Activity;
import android.os.Bundle;

public class ActivityCallbackAdapter {
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onResume() {
    }
}
