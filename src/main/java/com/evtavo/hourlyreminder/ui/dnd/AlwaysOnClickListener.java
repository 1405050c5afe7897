/*
 * On a click of the always-on switch, redraws the fragment's categories and then reschedules the
 * Wi-Fi jobs.
 */
package com.evtavo.hourlyreminder.ui.dnd;

import android.content.Context;

import androidx.preference.Preference;

import com.evtavo.hourlyreminder.ui.dnd.DoNotDisturbSettingsActivity.DndSettingsFragment;

/**
 * Runs after the always-on switch changed (and, being exclusive, may have turned the from-to
 * switch off): the rows follow both switches and the Wi-Fi check jobs the rules now on.
 */
public final class AlwaysOnClickListener implements Preference.OnPreferenceClickListener {
    public final DndSettingsFragment fragment;
    public final Context context;

    public AlwaysOnClickListener(DndSettingsFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        fragment.refreshCategories();
        // Passes the application context, which outlives the settings screen.
        DndSettingsFragment.scheduleWifiJobs(context.getApplicationContext());
        // Returning true marks the click as handled.
        return true;
    }
}
