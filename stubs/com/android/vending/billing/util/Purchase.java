package com.android.vending.billing.util;

/** Stand-in for a Google Play purchase: its sku, state (0 purchased) and order id. */
public class Purchase {
    private final String sku;
    private final String orderId;

    public Purchase(String sku, String orderId) {
        this.sku = sku;
        this.orderId = orderId;
    }

    public String getSku() {
        return sku;
    }

    public int getPurchaseState() {
        return 0;
    }

    public String getOrderId() {
        return orderId;
    }
}
