/*
 * Can be run from any thread. It posts the closing of the wait dialog to the main looper, where
 * view work has to happen.
 */
package listeners;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evtavo.hourlyreminder.preference.HourlyTextPreference;

/**
 * Closes the hourly dialog's wait dialog on the main thread.
 */
public final class HourlyDialogRunnable implements Runnable {
    public final HourlyTextPreference preference;
    public final Context context;

    public HourlyDialogRunnable(HourlyTextPreference preference, Context context) {
        this.preference = preference;
        this.context = context;
    }

    @Override
    public final void run() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only a dialog that is still showing is dismissed; one already closed is left
                // alone.
                if (preference.waitDialog != null && preference.waitDialog.isShowing()) {
                    preference.waitDialog.dismiss();
                }
                // The field is cleared either way, so later checks find no wait dialog.
                preference.waitDialog = null;
            }
        });
    }
}
