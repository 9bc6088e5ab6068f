/*
 * Stand-in for Play Billing (a billing service, not rebuilt): a catalogue of products with prices. It answers
 * unpaid: a purchase flow ends in an error unless test code sets {@code paid}. Paid purchases stay
 * owned until consumed. Listeners are called later on the main thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    /** Product id to {price in micros, currency}. */
    static final Map<String, Object[]> CATALOGUE = new LinkedHashMap<>();
    static final List<Purchase> OWNED = new ArrayList<>();
    static boolean paid;

    static {
        CATALOGUE.put("com.phantasy.twzb.gem60", new Object[]{990000L, "USD"});
        CATALOGUE.put("com.phantasy.twzb.pass", new Object[]{1990000L, "USD"});
        CATALOGUE.put("com.phantasy.twzb.gem300", new Object[]{4990000L, "USD"});
    }

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ERROR = 6;
    }

    public interface ProductType {
        String INAPP = "inapp";
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // The connection always succeeds on the next main-looper turn, and
        // onBillingServiceDisconnected is never called here, whereas the real service can fail or
        // drop.
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            Object[] price = CATALOGUE.get(product.productId);
            if (price != null) found.add(new ProductDetails(product.productId, (Long) price[0], (String) price[1]));
        }
        BillingResult result = ready ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        main.post(() -> responseListener.onProductDetailsResponse(result, ready ? found : new ArrayList<>()));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        String productId = params.productDetails.getProductId();
        // No purchase screen is shown; the outcome depends only on paid. A product still owned can
        // be bought again here, where the library answers ITEM_ALREADY_OWNED.
        main.post(() -> {
            if (!paid) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ERROR, "payment declined"), null);
                return;
            }
            Purchase purchase = new Purchase(productId, UUID.randomUUID().toString());
            OWNED.add(purchase);
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), purchases);
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        boolean removed = OWNED.removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken));
        BillingResult result = new BillingResult(removed ? BillingResponseCode.OK : BillingResponseCode.ITEM_UNAVAILABLE, "");
        main.post(() -> consumeListener.onConsumeResponse(result, params.purchaseToken));
    }

    public void queryPurchasesAsync(String productType, PurchasesResponseListener responseListener) {
        List<Purchase> owned = new ArrayList<>(OWNED);
        main.post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), owned));
    }
}
