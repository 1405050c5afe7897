/*
 * Clicks the fragment's refresh button layout, if present; ClickActionRunnable posts it three
 * seconds after its immediate click.
 */
package com.evtavo.hourlyreminder.ui.fragment;

public final class DelayedClickRunnable implements Runnable {

    public final ClickActionRunnable clickAction;

    public DelayedClickRunnable(ClickActionRunnable clickAction) {
        this.clickAction = clickAction;
    }

    @Override
    public final void run() {
        if (clickAction.listener.fragment.refreshButtonLayout != null) {
            clickAction.listener.fragment.refreshButtonLayout.callOnClick();
        }
    }
}
