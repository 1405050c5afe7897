/*
 * Smooth scroller that scheduleReminder passes to ReminderRunnable, so a scrolled-to counter row
 * ends aligned with the top of the list.
 */
package com.evtavo.counter.counter;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * getVerticalSnapPreference() always returns SNAP_TO_START.
 */
public final class SnapScroller extends LinearSmoothScroller {
    public SnapScroller(Context ct) {
        super(ct);
    }

    @Override
    public final int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }
}
