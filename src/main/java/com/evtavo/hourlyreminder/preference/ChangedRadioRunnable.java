/*
 * Switches the hourly-text dialog to another day once the previous day's edits are kept. It reads
 * the target preference and day from its task and posts the work to the main thread. There it sets
 * the selected day and clears the pending-save flag. It then reloads either the music titles or
 * the hourly texts, along with their buttons, before refreshing the header.
 */
package com.evtavo.hourlyreminder.preference;

import android.os.Handler;
import android.os.Looper;

/**
 * Once the edits of the day being left are kept, shows the chosen day (task.index): its
 * sentences or music and its hour labels.
 */
public final class ChangedRadioRunnable implements Runnable {
    public final HourlyTextPreference.ChangedRadioAsyncTask task;

    public ChangedRadioRunnable(HourlyTextPreference.ChangedRadioAsyncTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // All the view updates below run on the main looper, whatever thread calls run.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                HourlyTextPreference pref = task.ownerRef.get();
                // If the preference is no longer reachable, nothing happens.
                if (pref == null) {
                    return;
                }
                pref.selectedDay = task.index;
                // Cleared here, after the switch, so the next day change is not treated as still
                // waiting for a save.
                pref.savingRequested = false;
                if (pref.musicMode) {
                    HourlyTextPreference.applyMusicTitles(pref, pref.context);
                    pref.initHourButtonsForMusic();
                } else {
                    HourlyTextPreference.applyHourlyTexts(pref);
                    pref.updateHourButtons();
                }
                HourlyTextPreference.refreshHeaderViews(pref);
            }
        });
    }
}
