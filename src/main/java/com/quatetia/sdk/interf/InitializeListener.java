/*
 * The outcome of QuatetiaSDK.init: a success or a failure message.
 */
package com.quatetia.sdk.interf;

public interface InitializeListener {
    void onInitializeSuccess();

    void onInitializeFailure(String message);
}
