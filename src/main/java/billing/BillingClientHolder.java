/*
 * Shares one billing client through a static slot. endConnection empties the slot only for the
 * wrapper stored there, so closing an older wrapper leaves a newer one in place.
 */
package billing;

import com.evtavo.feature.inapp.billing.BillingClientWrapper;

/**
 * The billing client the board's pro check uses. enabled says the newer client (not the older
 * in-app helper) answers the checks; the connection is closed on every pause.
 */
public class BillingClientHolder {
    public static boolean enabled = true;
    public static BillingClientWrapper client;

    public static void endConnection(BillingClientWrapper wrapper) {
        if (wrapper != null && wrapper == client) {
            client = null;
        }
    }
}
