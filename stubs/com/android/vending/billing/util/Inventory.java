package com.android.vending.billing.util;

/** Stand-in for Google Play's inventory; the stand-in store holds no purchases. */
public class Inventory {
    public boolean hasPurchase(String sku) {
        return false;
    }

    public Purchase getPurchase(String sku) {
        return null;
    }
}
