/*
 * Turns each one-shot save event from the view model into the activity's RESULT_OK intent,
 * carrying the counter's name and id. The screen is not closed here, so the last save before it
 * finishes decides the result.
 */
package w5;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.Observer;

import com.evtavo.counter.counterAddEdit.AddEditCounterActivity;

import a6.CounterItem;
import t5.Event;

/**
 * A saved counter becomes this screen's result: its name goes back to the screen that opened it.
 */
public class CounterObserver implements Observer<Event<CounterItem>> {
    public final AddEditCounterActivity activity;

    public CounterObserver(AddEditCounterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Event<CounterItem> event) {
        // Null means the event was already handled, so a redelivered event does not set the result
        // again.
        CounterItem counter = event.getContentIfNotHandled();
        if (counter != null) {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("COUNTER_NAME", counter.name)
                    .putExtra("COUNTER_ID", counter.id));
        }
    }
}
