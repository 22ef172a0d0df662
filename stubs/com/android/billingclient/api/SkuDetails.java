// Stand-in for the Play Billing library's product details: a product id with its price.
package com.android.billingclient.api;

public class SkuDetails {
    final String sku, price, currency;

    public SkuDetails(String sku, String price, String currency) {
        this.sku = sku;
        this.price = price;
        this.currency = currency;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return currency;
    }

    @Override
    public String toString() {
        return sku + " " + price + " " + currency;
    }
}
