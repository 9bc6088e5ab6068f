/*
 * Callback for named events carrying a Bundle, and for currency amounts with their type.
 */
package app.support;

import android.os.Bundle;

public interface MessageCallback {
    void onEvent(String eventId, Bundle bundle);

    void onValue(double currencyAmount, String currencyType);
}
