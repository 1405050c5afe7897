/*
 * Moves to the activity's UI thread to run DismissDialogRunnable and does nothing when the
 * fragment has no activity.
 */
package com.evtavo.hourlyreminder.ui.fragment;

import util.AppUtils;

public final class DismissDialogTask implements Runnable {

    public final OnTimeFragment fragment;

    public DismissDialogTask(OnTimeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.getActivity() != null) {
            try {
                // getActivity() is called a second time here, so a null pointer from the activity
                // going away in between is caught and logged.
                fragment.getActivity().runOnUiThread(new DismissDialogRunnable(this));
            } catch (NullPointerException e) {
                String callerClassName = DismissDialogTask.class.getSimpleName();
                AppUtils.logError(fragment.mContext, callerClassName + " dismissProgressDialog() 1 ", e.getMessage());
            }
        }
    }
}
