/*
 * When the class is initialized, its static block registers a Google Play payment bridge under
 * GPay.KEY in the PluginRegistry singleton, then adds an exit callback and an app lifecycle hook.
 * Most bridge methods forward straight to the GPay singleton. queryPrice turns product details
 * into a currency code and a decimal price string, getChannel returns a fixed name, and
 * onActivityResult does nothing.
 */
package com.quatetia.gpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quatetia.sdk.PaymentParam;
import com.quatetia.sdk.interf.PaymentListener;

import app.support.AppHook;
import app.support.ExitCallback;
import app.support.GPay;
import app.support.PayBridge;
import app.support.PluginRegistry;
import app.support.PriceCallback;

import java.util.Map;

public class GpHandler {

    static {
        PluginRegistry.getInstance().register(GPay.KEY, new PayBridge() {
            @Override
            public void init() {
                GPay.getInstance().init();
            }

            @Override
            public void start(Activity activity) {
                GPay.getInstance().start(activity);
            }

            @Override
            public boolean isReady() {
                return GPay.getInstance().isReady();
            }

            @Override
            public void pay(PaymentParam orderParam) {
                GPay.getInstance().pay(orderParam);
            }

            @Override
            public void queryPrice(String sku, PriceCallback callback) {
                // Every path calls onPrice exactly once. Null details, or any exception while
                // reading the one-time offer (for example a missing offer), give two empty strings
                // instead of a price.
                GPay.getInstance().queryPrice(sku, details -> {
                    if (details == null) {
                        callback.onPrice("", "");
                        return;
                    }
                    try {
                        // The amount is in micros, so it is divided by a million as a double:
                        // 1990000 micros becomes "1.99", passed alongside the currency code.
                        callback.onPrice(details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode(),
                                String.valueOf(details.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000d / 1000d));
                    } catch (Exception e) {
                        callback.onPrice("", "");
                    }
                });
            }

            @Override
            public Map<String, Map<String, String>> getExtras() {
                return GPay.getInstance().getExtras();
            }

            @Override
            public void setListener(PaymentListener orderCallback) {
                GPay.getInstance().setListener(orderCallback);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {

            }

            @Override
            public String getChannel() {
                return "google-play";
            }
        });

        // GPay is disposed when the registry reports exit and refreshed on app create. The
        // remaining lifecycle hooks do nothing.
        PluginRegistry.getInstance().addCallback(new ExitCallback() {

            @Override
            public void onExit() {
                GPay.getInstance().dispose();
            }
        });
        PluginRegistry.getInstance().addCallback(new AppHook() {

            @Override
            public void onCreate(Context context) {
                GPay.getInstance().refresh();
            }

            @Override
            public void onDestroy(Context context) {
            }
            @Override
            public void onStop(Context context) {
            }
            @Override
            public void onResume(Context context) {
            }
        });
    }
}
