// Stand-in for the in-app billing v3 helper IabHelper (Google's TrivialDrive sample code over the Play Store): no store here, so it answers unpaid.
package com.evtavo.hourlyreminder.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IabHelper {
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    /** Test hook: products a test has bought. Nothing in the app adds to it. */
    public static final Set<String> ownedForTest = new HashSet<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean disposed = false;

    /**
     * Both arguments are ignored; the real helper keeps the key to verify purchase signatures.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(final SetupFinishedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                // This stub always reports success, while the real helper first binds the store's
                // billing service and can report failure.
                listener.onSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    /** Lists every asked product with its details; only the test hook's products come back bought. */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryListener listener) {
        // Only the skus that were asked for enter the inventory, and each gets details even when
        // querySkuDetails is false; the real helper also lists every owned item and fetches
        // details only on request.
        final Inventory inventory = new Inventory();
        for (String sku : moreSkus) {
            inventory.add(sku, ownedForTest.contains(sku));
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    /** There is no store to buy from: the listener hears that billing is unavailable. */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, final PurchaseFinishedListener listener, String extraData) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "No store to buy from on this device."), null);
            }
        });
    }

    /** No purchase screen was ever opened, so no result is this helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
        handler.removeCallbacksAndMessages(null);
    }

    private void post(final Runnable callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed) {
                    callback.run();
                }
            }
        });
    }

    public interface SetupFinishedListener {
        void onSetupFinished(IabResult result);
    }

    public interface QueryInventoryListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface PurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface ConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
