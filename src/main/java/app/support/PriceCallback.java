/*
 * Receives a looked-up price as a currency string and a price string.
 */
package app.support;


public interface PriceCallback {
    void onPrice(String currency, String price);
}
