/*
 * After a count from the list, asks the activity to show its sound snackbar on the content view.
 */
package listeners;

import androidx.lifecycle.Observer;

import com.evtavo.counter.counter.CounterViewModel;
import com.evtavo.counter.counter.CountersActivity;

import a6.CounterItem;
import t5.Event;

/**
 * After counting from the list, warns when the media volume is off.
 */
public class StepObserver implements Observer<Event<CounterItem>> {
    public final CountersActivity activity;
    public final CounterViewModel viewModel;

    public StepObserver(CountersActivity activity, CounterViewModel viewModel) {
        this.activity = activity;
        this.viewModel = viewModel;
    }

    @Override
    public void onChanged(Event<CounterItem> event) {
        // The counter itself is not read here; any non-null content passes control to
        // showSoundSnackBar, which decides what appears.
        if (event.getContentIfNotHandled() != null) {
            activity.showSoundSnackBar(activity.findViewById(android.R.id.content));
        }
    }
}
