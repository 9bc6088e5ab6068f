/*
 * Payment events reported to the game, set through QuatetiaSDK.setPaymentListener.
 */
package com.quatetia.sdk.interf;

public interface PaymentListener {
    void setupHelperFailed(String message);

    void paymentStart(String productId);

    void paymentFailed(String message);

    void paymentSuccess(String productId);

    void otherPaymentFinish();
}
