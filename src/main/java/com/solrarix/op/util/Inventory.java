/*
 * Keeps owned purchases keyed by SKU, filled during IabHelper's inventory query; a repeated SKU
 * replaces the earlier purchase, and an unknown SKU gives null.
 */
package com.solrarix.op.util;

import java.util.HashMap;
import java.util.Map;

/** The purchases that the user owns, by SKU. */
public class Inventory {

    private final Map<String, Purchase> purchases = new HashMap<>();

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
