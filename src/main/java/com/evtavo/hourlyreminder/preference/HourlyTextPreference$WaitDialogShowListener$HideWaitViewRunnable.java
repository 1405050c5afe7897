package com.evtavo.hourlyreminder.preference;

import android.view.View;

/**
 * Posted from the hourly dialog's delayed scroll step to hide the shared wait view once scrolling
 * has begun.
 */
public final class HourlyTextPreference$WaitDialogShowListener$HideWaitViewRunnable implements Runnable {

    @Override
    public final void run() {
        View progressBar = HourlyTextPreference.contentProgressBar;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
