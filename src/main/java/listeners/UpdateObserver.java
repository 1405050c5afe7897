/*
 * Marks the list changed in the app's preferences whenever a counter is stored; RefreshObserver
 * clears the mark again.
 */
package listeners;

import androidx.lifecycle.Observer;

import com.evtavo.counter.counter.CounterViewModel;

import a6.CounterItem;
import m6.NumberFormatter;
import t5.Event;

/**
 * A stored counter marks the list changed, so the list loads again when it starts.
 */
public class UpdateObserver implements Observer<Event<CounterItem>> {
    public final CounterViewModel viewModel;

    public UpdateObserver(CounterViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onChanged(Event<CounterItem> event) {
        // Null content leaves the mark as it was; the application from the view model supplies the
        // context.
        if (event.getContentIfNotHandled() != null) {
            NumberFormatter.markChanged(viewModel.getApplication());
        }
    }
}
