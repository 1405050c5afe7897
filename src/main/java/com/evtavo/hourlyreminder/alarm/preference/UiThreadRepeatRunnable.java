/*
 * Runs on the UI thread and passes the held index, alarm and save flag to the behavior
 * preference's three-argument applyRepeatType.
 */
package com.evtavo.hourlyreminder.alarm.preference;

public final class UiThreadRepeatRunnable implements Runnable {

    public final RepeatChangeRunnable outer;

    public UiThreadRepeatRunnable(RepeatChangeRunnable outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        outer.fragment.repeatBehaviorPreference.applyRepeatType(outer.index, outer.alarm, outer.flag);
    }
}
