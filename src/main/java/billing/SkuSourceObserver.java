/*
 * Combines four product-detail sources into one list value. On any change it reads the current
 * value of every source, in constructor order, and publishes the non-null ones to the shared
 * MediatorLiveData. The combined value therefore reflects all four sources at that moment, not
 * only the one that fired.
 */
package billing;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.evtavo.hourlyreminder.billing.SkuDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Whichever of the four products' details arrives, the combined value becomes the details known
 * so far, in the order lifetime, one month, three months, one year.
 */
public class SkuSourceObserver implements androidx.lifecycle.Observer<SkuDetails> {
    public final BillingRepository repository;
    public final MediatorLiveData<Object> skuStates;
    public final List<LiveData<SkuDetails>> sources = new ArrayList<>();
    public final int sourceIndex;

    public SkuSourceObserver(BillingRepository repository, MediatorLiveData<Object> skuStates, LiveData<SkuDetails> lifetimeSku,
                             LiveData<SkuDetails> oneMonthSku, LiveData<SkuDetails> threeMonthSku, LiveData<SkuDetails> oneYearSku, int sourceIndex) {
        this.repository = repository;
        this.skuStates = skuStates;
        sources.add(lifetimeSku);
        sources.add(oneMonthSku);
        sources.add(threeMonthSku);
        sources.add(oneYearSku);
        this.sourceIndex = sourceIndex;
    }

    @Override
    public void onChanged(SkuDetails details) {
        // Example: with only the one-month and one-year details loaded, the list is [one month,
        // one year]; with none loaded it is an empty list, not null.
        List<SkuDetails> known = new ArrayList<>();
        for (LiveData<SkuDetails> source : sources) {
            if (source.getValue() != null) {
                known.add(source.getValue());
            }
        }
        // setValue requires the main thread, which is where LiveData delivers onChanged.
        skuStates.setValue(known);
    }
}
