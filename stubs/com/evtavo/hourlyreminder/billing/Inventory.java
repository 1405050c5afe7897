// Stand-in for the in-app billing helper's Inventory (Google's TrivialDrive sample code): the products' details and what was bought.
package com.evtavo.hourlyreminder.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, SkuDetails> skuDetails = new HashMap<>();
    private final Map<String, Purchase> purchases = new HashMap<>();

    Inventory() {
    }

    void add(String sku, boolean owned) {
        // Every sku gets details built from its id alone, so each one carries the stub's single
        // price.
        skuDetails.put(sku, new SkuDetails(sku));
        if (owned) {
            purchases.put(sku, new Purchase(sku));
        }
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }
}
