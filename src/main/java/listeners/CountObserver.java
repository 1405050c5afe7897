/*
 * Observes Event counts and writes each one into the action bar subtitle through the counter_count
 * string.
 */
package listeners;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.evtavo.hourlyreminder.R;

import t5.Event;

/**
 * The number of counters goes under the list screen's title.
 */
public class CountObserver implements Observer<Event<Integer>> {
    public final Activity activity;
    public final int kind;

    public CountObserver(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onChanged(Event<Integer> event) {
        Integer count = event.getContentIfNotHandled();
        // The subtitle is set only when the content is non-null, the activity is an
        // AppCompatActivity and it has a support action bar; otherwise the count is dropped. For a
        // count of 3, counter_count is formatted with 3.
        if (count != null && activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            ((AppCompatActivity) activity).getSupportActionBar().setSubtitle(activity.getString(R.string.counter_count, count));
        }
    }
}
