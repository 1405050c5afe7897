/*
 * Gives out one static holder through getInstance. Other code fills and reads its public fields
 * directly; the holder sets none of them itself.
 */
package com.evtavo.hourlyreminder.ui.fragment;

import android.widget.ImageButton;

import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import com.evtavo.hourlyreminder.preference.BellPreference;
import com.evtavo.hourlyreminder.preference.HourlyTextPreference;

/**
 * The on-time settings page in front, with the rows and buttons other screens update: its
 * hourly sentence and music rows, bell, whole-play and do-not-disturb switches and its preview
 * buttons. A page puts itself in active while it shows; null when none does.
 */
public class ActiveFragmentHolder {
    /**
     * Static, so any caller can see the current page. It is null when no page is registered, so
     * callers must check it before use.
     */
    public static ActiveFragmentHolder active;

    public HourlyTextPreference hourlyTextPreference;
    public HourlyTextPreference hourlyMusicPreference;
    public BellPreference bellPreference;
    public TwoStatePreference wholePlayPreference;
    public TwoStatePreference dndPreference;
    public ImageButton previewButton;
    public ImageButton playButton;
    public boolean inBackground;

    public static ActiveFragmentHolder getInstance() {
        return active;
    }

    public boolean isInBackground() {
        return inBackground;
    }

    /**
     * Skips null rows, so callers can pass a field that was never set.
     */
    public void updateSummary(Preference preference, String summary) {
        if (preference != null) {
            preference.setSummary(summary);
        }
    }
}
