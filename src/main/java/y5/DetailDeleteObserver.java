/*
 * Marks the detail screen's result as OK when CounterDetailViewModel posts a delete event, so the
 * screen that opened it sees a change.
 */
package y5;

import android.app.Activity;

import androidx.lifecycle.Observer;

import com.evtavo.counter.counterDetail.CounterDetailActivity;

import t5.Event;

/**
 * A deleted counter makes the list load again when this screen closes.
 */
public class DetailDeleteObserver implements Observer<Event<Integer>> {
    public final CounterDetailActivity activity;
    public final CounterDetailViewModel viewModel;

    public DetailDeleteObserver(CounterDetailActivity activity, CounterDetailViewModel viewModel) {
        this.activity = activity;
        this.viewModel = viewModel;
    }

    @Override
    public void onChanged(Event<Integer> value) {
        // Only the presence of the content matters. The deleted id itself is not used.
        if (value.getContentIfNotHandled() != null) {
            activity.setResult(Activity.RESULT_OK);
        }
    }
}
