package listeners;

import androidx.lifecycle.Observer;

import com.evtavo.counter.counter.CountersActivity;

import t5.Event;

/**
 * Opens the chosen counter's detail.
 */
public class SelectObserver implements Observer<Event<Integer>> {
    public final CountersActivity activity;

    public SelectObserver(CountersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Event<Integer> event) {
        Integer counterId = event.getContentIfNotHandled();
        if (counterId != null) {
            activity.openCounterDetail(counterId, 0);
        }
    }
}
