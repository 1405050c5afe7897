/*
 * Shows a short deleted toast for each delete event. The Integer content is only checked for null
 * and never read.
 */
package listeners;

import android.app.Activity;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.evtavo.hourlyreminder.R;

import t5.Event;

/**
 * Confirms that a counter was deleted.
 */
public class RemoveObserver implements Observer<Event<Integer>> {
    public final Activity activity;

    public RemoveObserver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Event<Integer> event) {
        // Null content shows no toast.
        if (event.getContentIfNotHandled() != null) {
            Toast.makeText(activity, R.string.deleted, Toast.LENGTH_SHORT).show();
        }
    }
}
