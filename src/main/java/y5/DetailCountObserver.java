/*
 * Reacts to each count event from CounterDetailViewModel by marking the detail screen's result as
 * OK and logging the counter's name and new value. Marking the result lets the screen that opened
 * the detail know something changed.
 */
package y5;

import android.app.Activity;

import androidx.lifecycle.Observer;

import com.evtavo.counter.counterDetail.CounterDetailActivity;

import a6.CounterItem;
import t5.Event;

/**
 * Each count is logged, and the list loads again when this screen closes.
 */
public class DetailCountObserver implements Observer<Event<CounterItem>> {
    public final CounterDetailActivity activity;
    public final CounterDetailViewModel viewModel;

    public DetailCountObserver(CounterDetailActivity activity, CounterDetailViewModel viewModel) {
        this.activity = activity;
        this.viewModel = viewModel;
    }

    @Override
    public void onChanged(Event<CounterItem> value) {
        // A null content means nothing is logged and the result is left as it was.
        CounterItem counter = value.getContentIfNotHandled();
        if (counter != null) {
            activity.setResult(Activity.RESULT_OK);
            // Passes the value as String.valueOf of a double, so 3 is logged as "3.0".
            activity.logDetailEvent(counter.name, "count", String.valueOf(counter.value));
        }
    }
}
