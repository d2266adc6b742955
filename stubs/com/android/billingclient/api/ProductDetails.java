// Stand-in for Play Billing's ProductDetails: a subscription has one offer.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class ProductDetails {
    final String productId, productType, price;

    ProductDetails(String productId, String productType, String price) {
        this.productId = productId;
        this.productType = productType;
        this.price = price;
    }

    public static class SubscriptionOfferDetails {
        private final String offerToken;

        SubscriptionOfferDetails(String offerToken) {
            this.offerToken = offerToken;
        }

        public String getOfferToken() {
            return offerToken;
        }
    }

    public String getProductId() {
        return productId;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        if (!BillingClient.ProductType.SUBS.equals(productType)) return null;
        // The offer token is built from the product id rather than issued by the store.
        return Collections.singletonList(new SubscriptionOfferDetails("offer-" + productId));
    }
}
