/*
 * Wraps one shared Play BillingClient for one-time in-app products. init builds the client and
 * connects, and on success refresh picks up pending purchases. pay first looks the product up with
 * queryPrice and then launches the billing flow. Play's purchase updates arrive in
 * onPurchasesUpdated, which consumes each purchase and reports it to the PaymentListener. The
 * activity from start and the listener from setListener are shared state read by pay and by the
 * async callbacks, so start must run before pay.
 */
package app.support;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.quatetia.sdk.PaymentParam;
import com.quatetia.sdk.interf.PaymentListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Play payment over Play Billing. A purchase is consumed before it counts as paid; purchases
 * left unconsumed are finished and reported by refresh once billing is connected.
 */
public class GPay {
    public static final String KEY = "GPay";
    private static final GPay instance = new GPay();
    /**
     * Per product id, the currency code and price in micros from the last successful lookup; a
     * later lookup of the same id replaces the entry, and insertion order is kept.
     */
    private final Map<String, Map<String, String>> extras = new LinkedHashMap<>();
    private BillingClient client;
    private Activity activity;
    /**
     * May be null; every report checks it first and is silently skipped without one.
     */
    private PaymentListener listener;

    public interface DetailsCallback {
        /** The product's details, or null when it is not in the store. */
        void onDetails(ProductDetails details);
    }

    public static GPay getInstance() {
        return instance;
    }

    public void init() {
        // Every purchase update from Play, whichever call started it, goes to onPurchasesUpdated.
        client = BillingClient.newBuilder(ActivityHolder.getContext()).setListener(this::onPurchasesUpdated)
                .enablePendingPurchases().build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Only a successful setup picks up unconsumed purchases; any other code goes
                    // to setupHelperFailed instead.
                    refresh();
                } else if (listener != null) {
                    listener.setupHelperFailed(result.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // No reconnect is tried here; until init runs again, isReady is false and pay and
                // queryPrice stop early.
                LogUtils.warn("billing disconnected");
            }
        });
    }

    public void start(Activity activity) {
        this.activity = activity;
    }

    public boolean isReady() {
        return client != null && client.isReady();
    }

    public void setListener(PaymentListener listener) {
        this.listener = listener;
    }

    public void pay(PaymentParam param) {
        String productId = param.getProductId();
        // paymentStart is reported before the readiness check, so a "not connected" failure still
        // follows a start event.
        if (listener != null) listener.paymentStart(productId);
        if (!isReady()) {
            if (listener != null) listener.setupHelperFailed("billing is not connected");
            return;
        }
        queryPrice(productId, details -> {
            if (details == null) {
                failed("product not found: " + productId);
                return;
            }
            BillingFlowParams params = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(
                            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build()))
                    .setObfuscatedAccountId(param.getOrderId())
                    .build();
            // The result only tells whether the flow opened; the purchase outcome comes later
            // through onPurchasesUpdated.
            BillingResult result = client.launchBillingFlow(activity, params);
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) failed(result.getDebugMessage());
        });
    }

    public void queryPrice(String productId, DetailsCallback callback) {
        if (!isReady()) {
            // Not connected: the callback gets null at once, on the calling thread.
            callback.onDetails(null);
            return;
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId).setProductType(BillingClient.ProductType.INAPP).build()))
                .build();
        client.queryProductDetailsAsync(params, (result, list) -> {
            // Only the first listed product is used; an error code or an empty list gives null.
            ProductDetails details = result.getResponseCode() == BillingClient.BillingResponseCode.OK && !list.isEmpty()
                    ? list.get(0) : null;
            if (details != null) {
                Map<String, String> extra = new HashMap<>();
                // Assumes an INAPP product with a one-time offer; e.g. a price of 1.99 is stored
                // as priceMicros "1990000".
                extra.put("currency", details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                extra.put("priceMicros", String.valueOf(details.getOneTimePurchaseOfferDetails().getPriceAmountMicros()));
                extras.put(productId, extra);
            }
            callback.onDetails(details);
        });
    }

    /** The currency and price of each product looked up so far, by product id. */
    public Map<String, Map<String, String>> getExtras() {
        return extras;
    }

    /** Finishes the purchases left unconsumed and reports them as paid. */
    public void refresh() {
        if (!isReady()) return;
        client.queryPurchasesAsync(BillingClient.ProductType.INAPP, (result, purchases) -> {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
            // Every unconsumed INAPP purchase is consumed, and each success is reported as paid.
            for (Purchase purchase : purchases) consume(purchase);
        });
    }

    public void dispose() {
        if (client != null) client.endConnection();
        // With client null, isReady is false, so later calls stop early until init runs again.
        client = null;
    }

    private void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        int code = result.getResponseCode();
        // OK with a null purchase list falls through to the failure branch below.
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) consume(purchase);
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            // A player cancel is reported as otherPaymentFinish, not as a failure.
            if (listener != null) listener.otherPaymentFinish();
        } else {
            failed(result.getDebugMessage());
        }
    }

    private void consume(Purchase purchase) {
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        client.consumeAsync(params, (result, token) -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // Reports only the purchase's first product id.
                if (listener != null) listener.paymentSuccess(purchase.getProducts().get(0));
            } else {
                failed(result.getDebugMessage());
            }
        });
    }

    private void failed(String message) {
        if (listener != null) listener.paymentFailed(message);
    }
}
