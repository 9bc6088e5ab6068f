package com.android.billingclient.api;

/** Test code alone plays the store's side: a player who pays, or a purchase left unconsumed. */
public class PlayStore {
    public static void setPaid(boolean paid) {
        BillingClient.paid = paid;
    }

    public static void leaveUnconsumed(String productId) {
        BillingClient.OWNED.add(new Purchase(productId, "left-" + productId));
    }

    public static int unconsumed() {
        return BillingClient.OWNED.size();
    }
}
