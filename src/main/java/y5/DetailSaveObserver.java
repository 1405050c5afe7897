/*
 * Confirms a saved counter with a toast that puts its name into the counter_saved string resource.
 */
package y5;

import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.evtavo.counter.counterDetail.CounterDetailActivity;
import com.evtavo.hourlyreminder.R;

import t5.Event;

/**
 * A saved counter is announced by name.
 */
public class DetailSaveObserver implements Observer<Event<String>> {
    public final CounterDetailActivity activity;
    public final CounterDetailViewModel viewModel;

    public DetailSaveObserver(CounterDetailActivity activity, CounterDetailViewModel viewModel) {
        this.activity = activity;
        this.viewModel = viewModel;
    }

    @Override
    public void onChanged(Event<String> value) {
        String name = value.getContentIfNotHandled();
        if (name != null) {
            // The name is passed as a format argument, so the resource needs a matching
            // placeholder to show it.
            Toast.makeText(activity, activity.getString(R.string.counter_saved, name), Toast.LENGTH_SHORT).show();
        }
    }
}
