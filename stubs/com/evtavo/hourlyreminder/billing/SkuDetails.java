// Stand-in for the in-app billing helper's SkuDetails (Google's TrivialDrive sample code): a product and its price as the store lists it.
package com.evtavo.hourlyreminder.billing;

public class SkuDetails {
    /** The one price the stand-in store lists for every product. */
    private static final String PRICE = "$0.99";

    private final String sku;

    /**
     * This takes the sku itself, while the real class parses the store's JSON.
     */
    public SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return PRICE;
    }
}
