/*
 * Rebuilds the options menu when a sort mode arrives, so the icon can change; the mode value
 * itself is only checked for null and never read here.
 */
package listeners;

import android.app.Activity;

import androidx.lifecycle.Observer;

import t5.Event;

/**
 * A new sort mode changes the sort icon of the menu.
 */
public class ModeObserver implements Observer<Event<Integer>> {
    public final Activity activity;

    public ModeObserver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Event<Integer> event) {
        if (event.getContentIfNotHandled() != null) {
            activity.invalidateOptionsMenu();
        }
    }
}
