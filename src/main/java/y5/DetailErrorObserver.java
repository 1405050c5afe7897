/*
 * Shows each error text from CounterDetailViewModel, such as the failed-load message, as a short
 * toast over the detail activity.
 */
package y5;

import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.evtavo.counter.counterDetail.CounterDetailActivity;

import t5.Event;

/**
 * Errors are shown as a toast.
 */
public class DetailErrorObserver implements Observer<Event<String>> {
    public final CounterDetailActivity activity;
    public final CounterDetailViewModel viewModel;

    public DetailErrorObserver(CounterDetailActivity activity, CounterDetailViewModel viewModel) {
        this.activity = activity;
        this.viewModel = viewModel;
    }

    @Override
    public void onChanged(Event<String> value) {
        String message = value.getContentIfNotHandled();
        if (message != null) {
            // The error toast is shown just before the dismiss event closes the screen, and it
            // stays visible after the screen closes.
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }
}
