/*
 * Observer that hands each non-null counter list to the fragment's adapter.
 */
package u5;

import androidx.lifecycle.Observer;

import com.evtavo.counter.counter.CountersFragment;

import java.util.List;

import a6.CounterItem;

/**
 * Fills the counter list with each load.
 */
public class ListObserver implements Observer<List<CounterItem>> {
    public final CountersFragment fragment;

    public ListObserver(CountersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(List<CounterItem> counters) {
        // Skipped while the fragment has no adapter yet or when the list is null, so the list
        // already shown stays.
        if (fragment.adapter != null && counters != null) {
            fragment.adapter.replaceData(counters);
        }
    }
}
