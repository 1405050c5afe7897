/*
 * Dismisses the fragment's progress dialog if it is showing. The dismiss is skipped once the
 * fragment is detached, but the dialog reference is still cleared.
 */
package com.evtavo.hourlyreminder.ui.fragment;

public final class DismissDialogRunnable implements Runnable {

    public final DismissDialogTask task;

    public DismissDialogRunnable(DismissDialogTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        if (task.fragment.progressDialog != null && task.fragment.progressDialog.isShowing()) {
            if (!task.fragment.isDetachedFromFragment()) {
                task.fragment.progressDialog.dismiss();
            }
            task.fragment.progressDialog = null;
        }
    }
}
