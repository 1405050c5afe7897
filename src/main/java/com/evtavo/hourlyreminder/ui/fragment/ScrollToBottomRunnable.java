/*
 * Smoothly scrolls the fragment's scroll view toward the bottom, using the root view's measured
 * height as the target offset. Before the root view exists it does nothing.
 */
package com.evtavo.hourlyreminder.ui.fragment;

import android.widget.ScrollView;

import com.evtavo.hourlyreminder.R;

public final class ScrollToBottomRunnable implements Runnable {

    public final OnTimeClickListener listener;

    public ScrollToBottomRunnable(OnTimeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (listener.fragment.rootView != null) {
            ((ScrollView) listener.fragment.rootView.findViewById(R.id.fragment_on_time_scroll_view))
                    .smoothScrollTo(0, listener.fragment.rootView.getMeasuredHeight());
        }
    }
}
