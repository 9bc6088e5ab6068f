/*
 * Stand-in for Play Billing (a billing service, not rebuilt): what a purchase flow buys, and for which order.
 */
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {
    final ProductDetails productDetails;
    final String obfuscatedAccountId;

    private BillingFlowParams(ProductDetails productDetails, String obfuscatedAccountId) {
        this.productDetails = productDetails;
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private List<ProductDetailsParams> list;
        private String obfuscatedAccountId;

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            this.list = list;
            return this;
        }

        public Builder setObfuscatedAccountId(String id) {
            obfuscatedAccountId = id;
            return this;
        }

        public BillingFlowParams build() {
            // Only the first ProductDetailsParams is kept, whereas the library keeps the whole
            // list. A null list throws NullPointerException and an empty one
            // IndexOutOfBoundsException.
            return new BillingFlowParams(list.get(0).productDetails, obfuscatedAccountId);
        }
    }

    public static class ProductDetailsParams {
        final ProductDetails productDetails;

        private ProductDetailsParams(ProductDetails productDetails) {
            this.productDetails = productDetails;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private ProductDetails productDetails;

            public Builder setProductDetails(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams(productDetails);
            }
        }
    }
}
