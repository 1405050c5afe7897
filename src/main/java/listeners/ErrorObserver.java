/*
 * Shows the error text carried by an Event as a long toast on the activity.
 */
package listeners;

import android.app.Activity;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import t5.Event;

/**
 * Shows an error text as a toast.
 */
public class ErrorObserver implements Observer<Event<String>> {
    public final Activity activity;

    public ErrorObserver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Event<String> event) {
        String text = event.getContentIfNotHandled();
        // Only non-null content produces a toast.
        if (text != null) {
            Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
        }
    }
}
