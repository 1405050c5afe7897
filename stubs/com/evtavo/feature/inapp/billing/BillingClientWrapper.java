// Stand-in for the app's newer Play billing client wrapper (com.evtavo.feature.inapp.billing, not available): no store here, so it answers unpaid.
package com.evtavo.feature.inapp.billing;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;

import com.evtavo.hourlyreminder.billing.SkuDetails;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingClientWrapper {
    /** Test hook: products a test has bought. Nothing in the app adds to it. */
    public static final Set<String> ownedForTest = new HashSet<>();

    /** The connection to the store; there is none on this machine. */
    public Object billingClient;
    /** Ids of the bought products, posted by queryPurchases(). */
    public final MutableLiveData<List<String>> purchases = new MutableLiveData<>();
    /** Details of the products this client was made for, posted by queryOneTimeProducts(). */
    public final MutableLiveData<List<SkuDetails>> productDetails = new MutableLiveData<>();

    private final String[] products;

    public BillingClientWrapper(String... products) {
        this.products = products;
    }

    /** The store's answer: only the test hook's products are bought. */
    public List<String> purchasedProducts() {
        return new ArrayList<>(ownedForTest);
    }

    public void queryPurchases() {
        purchases.postValue(purchasedProducts());
    }

    /** There is no store to buy from: the answer is "billing unavailable", so the purchases come back as they were. */
    public void launchBillingFlow(Activity activity, String product) {
        queryPurchases();
    }

    public void queryOneTimeProducts() {
        List<SkuDetails> details = new ArrayList<>();
        for (String product : products) {
            details.add(new SkuDetails(product));
        }
        productDetails.postValue(details);
    }
}
