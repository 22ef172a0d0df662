// Stand-in for the Play Billing library's purchase: a product bought under a token, in a state,
// acknowledged or not.
package com.android.billingclient.api;

public class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    final String sku, purchaseToken;
    final int purchaseState;
    boolean acknowledged;

    public Purchase(String sku, String purchaseToken, int purchaseState, boolean acknowledged) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    @Override
    public String toString() {
        return sku + " " + purchaseToken + " state " + purchaseState + (acknowledged ? " acknowledged" : "");
    }
}
