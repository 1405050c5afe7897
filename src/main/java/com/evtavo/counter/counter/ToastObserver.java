/*
 * LiveData observer that takes each event's text through getContentIfNotHandled and shows it as a
 * short toast on the given activity.
 */
package com.evtavo.counter.counter;

import android.app.Activity;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import t5.Event;

/**
 * Shows the list screen's short texts as toasts.
 */
public class ToastObserver implements Observer<Event<String>> {
    public final Activity activity;

    public ToastObserver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Event<String> event) {
        String text = event.getContentIfNotHandled();
        // A null content shows nothing.
        if (text != null) {
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
    }
}
