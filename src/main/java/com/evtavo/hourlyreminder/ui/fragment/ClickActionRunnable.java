/*
 * Carries out a deferred tap: it turns the app on in preferences and runs the fragment's app-on
 * behavior and listener setup. It then clicks the refresh button once right away on the UI thread
 * and again three seconds later.
 */
package com.evtavo.hourlyreminder.ui.fragment;

import android.os.Looper;

import util.PrefUtils;

public final class ClickActionRunnable implements Runnable {

    public final ActionClickListener listener;

    public ClickActionRunnable(ActionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        PrefUtils.setAppOn(listener.context, true);
        listener.fragment.doAppOnBehavior(listener.context);
        listener.fragment.setupListeners(listener.context);

        if (listener.fragment.getActivity() != null) {
            listener.fragment.getActivity().runOnUiThread(new PerformClickRunnable(this));
        }

        android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
        // The second refresh runs on the main looper three seconds after the first.
        handler.postDelayed(new DelayedClickRunnable(this), 3000);
    }
}
