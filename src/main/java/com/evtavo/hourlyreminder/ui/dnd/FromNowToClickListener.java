/*
 * On a click of the from-to switch, redraws the fragment's categories from both switches,
 * reschedules the daily alarm and reports the click handled.
 */
package com.evtavo.hourlyreminder.ui.dnd;

import android.content.Context;

import androidx.preference.Preference;

import com.evtavo.hourlyreminder.ui.dnd.DoNotDisturbSettingsActivity.DndSettingsFragment;

/**
 * Runs after the from-to switch changed: the rows follow both switches, and the daily refresh at
 * the start time (with the Wi-Fi check jobs) is scheduled again.
 */
public final class FromNowToClickListener implements Preference.OnPreferenceClickListener {
    public final DndSettingsFragment fragment;
    public final Context context;

    public FromNowToClickListener(DndSettingsFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        fragment.refreshCategories();
        // Unlike the always-on listener, this passes the held context itself, not its application
        // context.
        DndSettingsFragment.scheduleDailyAlarm(context);
        return true;
    }
}
