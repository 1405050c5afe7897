/*
 * Opens the detail screen for the counter chosen in the list, passing both values of the pair in
 * the same order.
 */
package listeners;

import androidx.lifecycle.Observer;

import com.evtavo.counter.counter.CountersActivity;

import t5.Event;

/**
 * Opens the chosen counter's detail.
 */
public class SelectObserver implements Observer<Event<CountersActivity.IdPair>> {
    public final CountersActivity activity;

    public SelectObserver(CountersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Event<CountersActivity.IdPair> event) {
        CountersActivity.IdPair idPair = event.getContentIfNotHandled();
        // Null content opens nothing.
        if (idPair != null) {
            activity.openCounterDetail(idPair.first, idPair.second);
        }
    }
}
