/*
 * Shows a toast with the number of counters reset, filled into the counter_reset_count string.
 */
package listeners;

import android.app.Activity;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.evtavo.hourlyreminder.R;

import t5.Event;

/**
 * Says how many counters were reset.
 */
public class ResetObserver implements Observer<Event<Integer>> {
    public final Activity activity;

    public ResetObserver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Event<Integer> event) {
        Integer count = event.getContentIfNotHandled();
        // Null means there is no count to show. Zero is non-null, so a count of 0 still shows the
        // toast with 0 filled in.
        if (count != null) {
            Toast.makeText(activity, activity.getString(R.string.counter_reset_count, count), Toast.LENGTH_SHORT).show();
        }
    }
}
