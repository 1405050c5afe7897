// Stand-in for the in-app billing helper's Purchase (Google's TrivialDrive sample code): a product that was bought.
package com.evtavo.hourlyreminder.billing;

public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    /**
     * This value is fixed, while the real purchase returns the payload sent with it.
     */
    public String getDeveloperPayload() {
        return "";
    }
}
