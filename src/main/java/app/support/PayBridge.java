/*
 * A payment channel's operations: setup with init and start, a readiness check, pay, a price
 * lookup reported to a PriceCallback, the extras map, the PaymentListener, activity results and
 * the channel's name.
 */
package app.support;

import android.app.Activity;
import android.content.Intent;

import com.quatetia.sdk.PaymentParam;
import com.quatetia.sdk.interf.PaymentListener;

import java.util.Map;


public interface PayBridge {
    void init();

    void start(Activity activity);

    boolean isReady();

    void pay(PaymentParam orderParam);

    void queryPrice(String sku, PriceCallback callback);

    Map<String, Map<String, String>> getExtras();

    void setListener(PaymentListener orderCallback);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    String getChannel();
}
