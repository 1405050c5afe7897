/*
 * Builds one BillingClientWrapper from the in-app and subscription product ids joined into a
 * single array, in-app ids first. Registered as a lifecycle observer, each resume of its owner
 * calls refresh, which asks for purchases and then for one-time product details. getSkuDetails
 * narrows the wrapper's shared productDetails list to one product for each caller.
 */
package com.evtavo.hourlyreminder.zAdsInApp.billing;

import android.app.Application;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.evtavo.feature.inapp.billing.BillingClientWrapper;
import com.evtavo.hourlyreminder.billing.SkuDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Talks to the billing client for the in-app and subscription products. As a lifecycle observer
 * it asks for the purchases and the product details each time its owner resumes.
 */
public class BillingDataSource implements DefaultLifecycleObserver {
    public static volatile BillingDataSource instance;

    public final BillingClientWrapper billingClient;

    public BillingDataSource(Application application, String[] inappSkus, String[] subsSkus, String[] consumableSkus) {
        // Copied into an ArrayList because Arrays.asList has a fixed size and addAll on it would
        // throw.
        List<String> skus = new ArrayList<>(Arrays.asList(inappSkus));
        skus.addAll(Arrays.asList(subsSkus));
        billingClient = new BillingClientWrapper(skus.toArray(new String[0]));
    }

    public void refresh() {
        billingClient.queryPurchases();
        billingClient.queryOneTimeProducts();
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        refresh();
    }

    /** The product's details, each time the client reports them. */
    public LiveData<SkuDetails> getSkuDetails(final String sku) {
        final MediatorLiveData<SkuDetails> details = new MediatorLiveData<>();
        // Each call makes its own mediator. Every new list is scanned in full, so a repeated id
        // leaves the last match, and a list without the id leaves the previous value unchanged.
        details.addSource(billingClient.productDetails, new Observer<List<SkuDetails>>() {
            @Override
            public void onChanged(List<SkuDetails> list) {
                for (SkuDetails item : list) {
                    if (item.getSku().equals(sku)) {
                        details.setValue(item);
                    }
                }
            }
        });
        return details;
    }
}
