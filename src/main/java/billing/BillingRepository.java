/*
 * Names the product ids on sale and passes lookups and purchases on to the billing data source.
 * purchaseEvents is the client's own purchases LiveData, so observers see the client's updates
 * directly.
 */
package billing;

import android.app.Activity;

import androidx.lifecycle.LiveData;

import com.evtavo.hourlyreminder.billing.SkuDetails;
import com.evtavo.hourlyreminder.zAdsInApp.billing.BillingDataSource;

import java.util.List;

import localdb.LocalBillingDb;

/**
 * The products sold in the purchase screen and what the billing data source reports of them.
 */
public class BillingRepository {
    public static final String[] INAPP_SKUS = {"great_whole_life_hourlyreminder.evtavo.com"};
    public static final String[] SUBS_SKUS = {"sub_one_month_hourlyreminder.evtavo.com",
            "sub_three_month_hourlyreminder.evtavo.com", "sub_a_year_hourlyreminder.evtavo.com"};
    /**
     * No product is consumable, so the array is empty.
     */
    public static final String[] CONSUMABLE_SKUS = {};

    /** The data source; it refreshes the purchases whenever its lifecycle owner resumes. */
    public final BillingDataSource lifecycleObserver;
    /** Ids of the bought products, each time the store reports them. */
    public final LiveData<List<String>> purchaseEvents;

    public BillingRepository(BillingDataSource dataSource, LocalBillingDb localBillingDb) {
        this.lifecycleObserver = dataSource;
        // This is the same LiveData object as the client's, not a copy.
        this.purchaseEvents = dataSource.billingClient.purchases;
    }

    public LiveData<SkuDetails> getSkuDetails(String sku) {
        // Passed straight to the data source for the given id.
        return lifecycleObserver.getSkuDetails(sku);
    }

    /** Starts the purchase of the product; the store's answer comes back through purchaseEvents. */
    public void launchBillingFlow(Activity activity, String sku) {
        lifecycleObserver.billingClient.launchBillingFlow(activity, sku);
    }
}
