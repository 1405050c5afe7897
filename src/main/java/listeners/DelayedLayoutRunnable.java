/*
 * Finishes showing the hourly dialog. It refreshes the header views through
 * HourlyTextPreference.refreshHeaderViews, makes the board visible and hides the static
 * contentProgressBar shared by all instances. Last, it empties its handler.
 */
package listeners;

import android.os.Handler;
import android.view.View;

import com.evtavo.hourlyreminder.preference.HourlyTextPreference;

/**
 * Run shortly after the hourly dialog is filled: shows its header and board and drops the wait
 * view.
 */
public final class DelayedLayoutRunnable implements Runnable {
    public final HourlyTextPreference preference;
    public final Handler handler;

    public DelayedLayoutRunnable(HourlyTextPreference preference, Handler handler) {
        this.preference = preference;
        this.handler = handler;
    }

    @Override
    public final void run() {
        HourlyTextPreference.refreshHeaderViews(preference);
        // The board and the progress bar are each null-checked, so a missing view is skipped
        // instead of failing.
        if (preference.boardLayout != null) {
            preference.boardLayout.setVisibility(View.VISIBLE);
        }
        if (HourlyTextPreference.contentProgressBar != null) {
            HourlyTextPreference.contentProgressBar.setVisibility(View.GONE);
        }
        // Passing null also cancels any other posts still pending on this handler.
        handler.removeCallbacksAndMessages(null);
    }
}
