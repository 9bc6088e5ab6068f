package com.mitanix.sdk.channel;

/**
 * The channel's single instance, the Google build, which the host creates and calls.
 */
public class QuateTiaSDK extends QuateTiaGoogleInstance {
    private static final QuateTiaSDK instance = new QuateTiaSDK();

    private QuateTiaSDK() {
    }

    public static QuateTiaSDK getInstance() {
        return instance;
    }
}
