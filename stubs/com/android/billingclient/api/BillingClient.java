// Stand-in for Play Billing, a billing service. Its products and prices are the catalogue that the run
// gives (addProduct); a purchase is not paid, and the flow answers ERROR, unless a test's own call
// (letPaymentsGoThroughForTest) lets payments go through. Owned purchases are kept for the account.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    /**
     * Catalogue and purchases are static, so every client shares them.
     */
    private static Map<String, ProductDetails> catalogue = new LinkedHashMap<>();
    private static List<Purchase> purchases = new ArrayList<>();
    private static boolean paymentsGoThrough;

    private final PurchasesUpdatedListener listener;
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static void addProduct(String productId, String productType, String price) {
        catalogue.put(productId, new ProductDetails(productId, productType, price));
    }

    public static void letPaymentsGoThroughForTest() {
        paymentsGoThrough = true;
    }

    /**
     * The context is ignored here.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * Does nothing in this stub.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private BillingResult result(int code) {
        return new BillingResult(connected ? code : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    private static Purchase purchase(String token) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseToken().equals(token)) return purchase;
        }
        return null;
    }

    /**
     * Connects and calls back OK at once on the caller's thread, unlike Play Billing, which
     * connects asynchronously. onBillingServiceDisconnected is never called.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        connected = true;
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            ProductDetails details = catalogue.get(product.productId);
            if (connected && details != null && details.productType.equals(product.productType)) found.add(details);
        }
        detailsListener.onProductDetailsResponse(result(BillingResponseCode.OK), found);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) return result(BillingResponseCode.OK);
        if (!paymentsGoThrough) {
            // No purchase screen is shown before this answer.
            listener.onPurchasesUpdated(result(BillingResponseCode.ERROR), null);
        } else {
            ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
            // Tokens come from the purchase count and product id, so the first purchase of d250
            // gets token1 followed by that id.
            Purchase purchase = new Purchase(details, "token" + (purchases.size() + 1) + details.getProductId());
            purchases.add(purchase);
            listener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase));
        }
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        Purchase purchase = purchase(params.purchaseToken);
        if (purchase != null && connected) purchase.acknowledged = true;
        ackListener.onAcknowledgePurchaseResponse(result(purchase == null ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.OK));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        Purchase purchase = purchase(params.purchaseToken);
        if (connected) purchases.remove(purchase);
        consumeListener.onConsumeResponse(result(purchase == null ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.OK), params.purchaseToken);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        List<Purchase> owned = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (connected && purchase.details.productType.equals(params.productType)) owned.add(purchase);
        }
        purchasesListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), owned);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener skuListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            ProductDetails details = catalogue.get(sku);
            if (connected && details != null && details.productType.equals(params.type)) found.add(new SkuDetails(sku, details.price));
        }
        skuListener.onSkuDetailsResponse(result(BillingResponseCode.OK), found);
    }
}
