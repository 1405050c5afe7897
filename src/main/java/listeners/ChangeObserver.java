/*
 * Observes a LiveData of Event values and reloads the counters through viewModel.refresh.
 */
package listeners;

import android.app.Activity;

import androidx.lifecycle.Observer;

import com.evtavo.counter.counter.CounterViewModel;

import t5.Event;

/**
 * Counters changed elsewhere (a reminder rang, an auto reset) are loaded again.
 */
public class ChangeObserver implements Observer<Event<Integer>> {
    public final Activity activity;
    public final CounterViewModel viewModel;

    public ChangeObserver(Activity activity, CounterViewModel viewModel) {
        this.activity = activity;
        this.viewModel = viewModel;
    }

    @Override
    public void onChanged(Event<Integer> event) {
        // Null content skips the refresh. Otherwise the integer the event carries is not used.
        if (event.getContentIfNotHandled() != null) {
            viewModel.refresh();
        }
    }
}
