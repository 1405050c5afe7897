package com.evtavo.hourlyreminder.preference;

import android.net.Uri;

import com.evtavo.hourlyreminder.ui.fragment.ActiveFragmentHolder;

import java.util.Objects;

/**
 * Runs on a UI thread. Hands the chosen name and URI to a BellPreference as a pending change, then
 * applies it.
 */
public final class MusicOnTimeListActivity$SelectionSaveRunnable$SelectionApplyRunnable implements Runnable {
    public final MusicOnTimeListActivity$SelectionSaveRunnable saveRunnable;

    public MusicOnTimeListActivity$SelectionSaveRunnable$SelectionApplyRunnable(MusicOnTimeListActivity$SelectionSaveRunnable saveRunnable) {
        this.saveRunnable = saveRunnable;
    }

    @Override
    public final void run() {
        MusicOnTimeListActivity$SelectionSaveRunnable action = this.saveRunnable;
        String title = BellPreference.getInstance(action.owner.activity).ringtoneTitle;
        ActiveFragmentHolder holder = ActiveFragmentHolder.getActive();
        Objects.toString(holder);
        MusicOnTimeListActivity activity = action.owner;
        BellPreference pref2;
        Uri uri;
        // Prefers the active fragment's bell preference and falls back to the BellPreference
        // instance. Does nothing if neither exists.
        if (holder != null && (pref2 = holder.bellPreference) != null) {
            String selectedName = activity.selectedName;
            uri = activity.selectedUri;
            pref2.hasPendingChange = true;
            pref2.pendingTitle = selectedName;
            // A null URI is passed on unchanged.
            pref2.pendingUri = uri;
            pref2.applyChanges(activity.activity);
        } else {
            BellPreference preference1 = BellPreference.getInstance(activity.activity);
            Objects.toString(preference1);
            if (preference1 != null) {
                String selectedName = activity.selectedName;
                uri = activity.selectedUri;
                preference1.hasPendingChange = true;
                preference1.pendingTitle = selectedName;
                preference1.pendingUri = uri;
                preference1.applyChanges(activity.activity);
            }
        }
    }
}
