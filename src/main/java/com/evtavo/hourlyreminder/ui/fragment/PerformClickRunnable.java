/*
 * Clicks the fragment's refresh button layout, if present; ClickActionRunnable runs it on the UI
 * thread right after turning the app on.
 */
package com.evtavo.hourlyreminder.ui.fragment;

public final class PerformClickRunnable implements Runnable {

    public final ClickActionRunnable clickAction;

    public PerformClickRunnable(ClickActionRunnable clickAction) {
        this.clickAction = clickAction;
    }

    @Override
    public final void run() {
        if (clickAction.listener.fragment.refreshButtonLayout != null) {
            clickAction.listener.fragment.refreshButtonLayout.callOnClick();
        }
    }
}
