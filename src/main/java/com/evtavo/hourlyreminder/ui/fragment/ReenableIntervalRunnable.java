/*
 * Reschedules interval alarms through IntervalPreference, but only when the app is switched on and
 * the interval setting is enabled. IntervalCheckTask runs it on the UI thread.
 */
package com.evtavo.hourlyreminder.ui.fragment;

import com.evtavo.hourlyreminder.alarm.IntervalPreference;

import util.PrefUtils;

public final class ReenableIntervalRunnable implements Runnable {

    public final IntervalCheckTask task;

    public ReenableIntervalRunnable(IntervalCheckTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        if (PrefUtils.isAppOn(task.fragment.mContext)) {
            if (IntervalPreference.isIntervalEnabled(task.fragment.mContext)) {
                IntervalPreference.rescheduleIfEnabled(task.fragment.mContext);
            }
        }
    }
}
