/*
 * Observer of one-time counter-id events that calls the fragment's scheduleReminder with the id
 * and the value 500.
 */
package u5;

import androidx.lifecycle.Observer;

import com.evtavo.counter.counter.CountersFragment;

import t5.Event;

/**
 * After a counter's reminder changed, the list scrolls to that counter once the reload is shown.
 */
public class ReminderObserver implements Observer<Event<Integer>> {
    public final CountersFragment fragment;

    public ReminderObserver(CountersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Event<Integer> event) {
        Integer counterId = event.getContentIfNotHandled();
        // null means an earlier delivery already took the event, so an observer that subscribes
        // again does nothing.
        if (counterId != null) {
            fragment.scheduleReminder(counterId, 500);
        }
    }
}
