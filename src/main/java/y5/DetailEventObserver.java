/*
 * Writes each detail action text (count, reset, delete) to the Android log under the tag
 * CounterDetail.
 */
package y5;

import android.util.Log;

import androidx.lifecycle.Observer;

import t5.Event;

/**
 * What happened on the detail screen goes to the log.
 */
public class DetailEventObserver implements Observer<Event<String>> {
    @Override
    public void onChanged(Event<String> value) {
        String event = value.getContentIfNotHandled();
        if (event != null) {
            Log.i("CounterDetail", event);
        }
    }
}
