/*
 * Finishes the detail activity when CounterDetailViewModel posts a dismiss event, which follows a
 * failed load or a delete.
 */
package y5;

import androidx.lifecycle.Observer;

import com.evtavo.counter.counterDetail.CounterDetailActivity;

import t5.Event;

/**
 * Closes the detail screen.
 */
public class DetailDismissObserver implements Observer<Event<Boolean>> {
    public final CounterDetailActivity activity;

    public DetailDismissObserver(CounterDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Event<Boolean> value) {
        // A null or false content leaves the activity open.
        if (Boolean.TRUE.equals(value.getContentIfNotHandled())) {
            activity.finish();
        }
    }
}
