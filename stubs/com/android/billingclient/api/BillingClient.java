// Stand-in for the Play Billing library's client: there is no Play Store here. The store it talks
// to is the static Store below, which holds no product and no purchase (the user has not paid)
// until a test's own call adds one; a purchase added reaches the last client's listener, as one
// made in the purchase flow does. Calls answer at once on the caller's thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";
    }

    public static final class SkuType {
        public static final String SUBS = "subs";
    }

    /** The store's catalogue and the user's purchases; only tests add to them. */
    public static final class Store {
        static final List<SkuDetails> products = new ArrayList<>();
        static final List<Purchase> purchases = new ArrayList<>();
        static BillingClient client;

        public static void addProduct(SkuDetails product) {
            products.add(product);
        }

        public static void addPurchase(Purchase purchase) {
            purchases.add(purchase);
            if (client != null) client.listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), List.of(purchase));
        }

        public static void clear() {
            products.clear();
            purchases.clear();
            client = null;
        }
    }

    final PurchasesUpdatedListener listener;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
        Store.client = this;
    }

    public static final class Builder {
        PurchasesUpdatedListener listener;

        Builder() {}

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public BillingResult isFeatureSupported(String feature) {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "connected"));
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), new ArrayList<>(Store.purchases));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails product : Store.products)
            if (params.skus.contains(product.getSku())) found.add(product);
        listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found);
    }

    /** The purchase screen opens, and no purchase comes of it. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return new BillingResult(BillingResponseCode.OK, "flow opened");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        for (Purchase purchase : Store.purchases)
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) purchase.acknowledged = true;
        listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK, "acknowledged"));
    }
}
