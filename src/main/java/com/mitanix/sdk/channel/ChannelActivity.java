/*
 * Launcher activity that fills the window with a stretched splash image, then starts the channel
 * SDK and the host SDK with itself. Later, callers take the splash down through
 * removeSplashVideoView, while onResume is passed on to the host SDK.
 */
package com.mitanix.sdk.channel;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mitanix.sdk.XLSDK;
import com.phantasy.twzb.R;

/**
 * The app's launcher: shows the splash until the analytics start, hands itself to the channel's
 * init and forwards its lifecycle to the host SDK.
 */
public class ChannelActivity extends Activity {
    private ImageView splashView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        splashView = new ImageView(this);
        splashView.setScaleType(ImageView.ScaleType.FIT_XY);
        splashView.setImageResource(R.drawable.channel_splash);
        root.addView(splashView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        // Channel init comes first, so the channel already has this activity when the host SDK's
        // onCreate runs.
        QuateTiaSDK.getInstance().init(this);
        XLSDK.getInstance().onCreate(this, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        XLSDK.getInstance().onResume();
    }

    public void removeSplashVideoView() {
        if (splashView != null && splashView.getParent() != null) {
            ((ViewGroup) splashView.getParent()).removeView(splashView);
        }
        // Clearing the field makes a second call a no-op, and the parent check covers a splash
        // that was never attached.
        splashView = null;
    }
}
