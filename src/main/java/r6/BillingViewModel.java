/*
 * Owns one BillingClientWrapper over the in-app product list and exposes its purchases LiveData to
 * observers, so the wrapper lives as long as the view model.
 */
package r6;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import billing.BillingRepository;

import com.evtavo.feature.inapp.billing.BillingClientWrapper;

import java.util.List;

/**
 * Billing state of the alarm screen from API 26 on: the ids of the bought products, as the
 * billing client reports them after each query.
 */
public class BillingViewModel extends ViewModel {
    public final BillingClientWrapper billingWrapper = new BillingClientWrapper(BillingRepository.INAPP_SKUS);
    /**
     * The same LiveData object as billingWrapper.purchases, so observers see every update the
     * wrapper posts.
     */
    public final LiveData<List<String>> stateLiveData = billingWrapper.purchases;
}
