/*
 * Holds one order as a JSON object. The getters read fields from that object, and toJSON hands the
 * same object to the server calls.
 */
package com.quatetia.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One order: either the game's whole order JSON, or a product id, price, currency and order id.
 */
public class PaymentParam {
    private final JSONObject json;

    public PaymentParam(JSONObject json) {
        // A null JSON becomes an empty object, so both getters then return empty strings.
        this.json = json == null ? new JSONObject() : json;
    }

    public PaymentParam(String productId, String price, String currency, String orderId) {
        json = new JSONObject();
        try {
            json.put("productId", productId).put("price", price).put("currency", currency).put("orderId", orderId);
        } catch (JSONException e) {
            // The checked JSONException is rethrown unchecked.
            throw new IllegalArgumentException(e);
        }
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public JSONObject toJSON() {
        return json;
    }
}
