/*
 * Stand-in for Play Billing (a billing service, not rebuilt): its listener.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult result, String purchaseToken);
}
