/*
 * Handles the confirm button of the reset dialog. It starts a ResetAsyncTask for the hourly
 * preference and closes the dialog.
 */
package com.evtavo.hourlyreminder.preference;

import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * Yes to "reset all sentences?": puts the default sentences back in the hourly dialog (saved
 * only with the dialog's Save).
 */
public final class ResetConfirmListener implements DialogInterface.OnClickListener {
    public final HourlyTextPreference preference;

    public ResetConfirmListener(HourlyTextPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The thread pool executor lets the reset run beside other AsyncTasks. The dialog is
        // dismissed at once, without waiting for it to finish.
        new HourlyTextPreference.ResetAsyncTask(preference).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        dialog.dismiss();
    }
}
