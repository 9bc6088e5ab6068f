/*
 * Stand-in for the host SDK's payment order: product id, price in cents and order id.
 */
package com.mitanix.sdk;

public class PayParams {
    private final String productId;
    private final int price;
    private final String orderID;

    public PayParams(String productId, int price, String orderID) {
        this.productId = productId;
        this.price = price;
        this.orderID = orderID;
    }

    public String getProductId() {
        return productId;
    }

    public int getPrice() {
        return price;
    }

    public String getOrderID() {
        return orderID;
    }

    @Override
    public String toString() {
        return "PayParams{productId=" + productId + ", price=" + price + ", orderID=" + orderID + "}";
    }
}
