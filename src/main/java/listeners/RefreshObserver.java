/*
 * On a true refresh event, writes false under the list-changed key in the app's preferences.
 * UpdateObserver marks the list changed, and this observer clears that mark.
 */
package listeners;

import androidx.lifecycle.Observer;

import com.evtavo.counter.counter.CounterViewModel;

import m6.NumberFormatter;
import t5.Event;
import util.PrefUtils;

/**
 * A refresh clears the mark that the list was changed, as the list is loading anew.
 */
public class RefreshObserver implements Observer<Event<Boolean>> {
    public final CounterViewModel viewModel;

    public RefreshObserver(CounterViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onChanged(Event<Boolean> event) {
        // False or null content leaves the mark untouched.
        if (Boolean.TRUE.equals(event.getContentIfNotHandled())) {
            PrefUtils.setBoolean(viewModel.getApplication(), NumberFormatter.KEY_LIST_CHANGED, false);
        }
    }
}
