/*
 * Restarts the fragment's circular progress animation; IntervalCheckTask posts it 600 ms after its
 * post-execute step.
 */
package com.evtavo.hourlyreminder.ui.fragment;

public final class RefreshRunnable implements Runnable {

    public final IntervalCheckTask task;

    public RefreshRunnable(IntervalCheckTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.fragment.startCircularAnimation2();
    }
}
