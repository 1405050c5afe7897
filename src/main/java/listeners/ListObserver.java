/*
 * Asks the activity to rebuild its options menu whenever a counter list arrives, so the menu items
 * match the new list.
 */
package listeners;

import android.app.Activity;

import androidx.lifecycle.Observer;

import a6.CounterItem;
import java.util.List;
import t5.Event;

/**
 * Each load of the counters refreshes the list screen's menu.
 */
public class ListObserver implements Observer<Event<List<CounterItem>>> {
    public final Activity activity;

    public ListObserver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Event<List<CounterItem>> event) {
        // Only null content is skipped; an empty list is still non-null and redraws the menu.
        if (event.getContentIfNotHandled() != null) {
            activity.invalidateOptionsMenu();
        }
    }
}
