/*
 * Shows a reloaded counter again when CounterDetailViewModel posts a refresh event. A refresh
 * event is posted only on a reload, after an edit.
 */
package y5;

import androidx.lifecycle.Observer;

import com.evtavo.counter.counterDetail.CounterDetailActivity;

import a6.CounterItem;
import t5.Event;

/**
 * A counter loaded again is shown again.
 */
public class DetailRefreshObserver implements Observer<Event<CounterItem>> {
    public final CounterDetailActivity activity;
    public final CounterDetailViewModel viewModel;

    public DetailRefreshObserver(CounterDetailActivity activity, CounterDetailViewModel viewModel) {
        this.activity = activity;
        this.viewModel = viewModel;
    }

    @Override
    public void onChanged(Event<CounterItem> value) {
        CounterItem counter = value.getContentIfNotHandled();
        // The fragment is reached through its static instance. If no fragment is registered, the
        // event is read anyway and the new data is not shown.
        if (counter != null && CounterDetailFragment.instance != null) {
            CounterDetailFragment.instance.showCounter(counter);
        }
    }
}
