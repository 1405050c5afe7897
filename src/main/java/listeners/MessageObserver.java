/*
 * Shows each new message text as a short snackbar on the activity's content view.
 */
package listeners;

import android.app.Activity;

import androidx.lifecycle.Observer;

import com.google.android.material.snackbar.Snackbar;

import t5.Event;
import ui.ViewColorUtils;

/**
 * Shows a message, such as the name of a counter just saved, in a snackbar.
 */
public class MessageObserver implements Observer<Event<String>> {
    public final Activity activity;

    public MessageObserver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Event<String> event) {
        String text = event.getContentIfNotHandled();
        // Null content shows nothing. The content root, found by the platform id, serves as the
        // snackbar's anchor view.
        if (text != null) {
            ViewColorUtils.showSnackbar(activity.findViewById(android.R.id.content), text, Snackbar.LENGTH_SHORT);
        }
    }
}
