/*
 * Runs on the UI thread after TimeChangedListener handles a time change. When the fragment
 * instance exists and the alarm's repeat type is 3 or higher, it regenerates the repeat-behaviour
 * text with applyRepeatType. If the preference's current summary matches that text, ignoring case,
 * it cancels the shared toast held in PrefUtils. Whatever the repeat type, it then calls the time
 * preference's change listener with this runnable as the new value.
 */
package com.evtavo.hourlyreminder.alarm.preference;

import android.widget.Toast;

import androidx.preference.Preference;

import com.evtavo.hourlyreminder.alarm.Alarm;

import settings.AlarmSettingsFragment;

import util.PrefUtils;

public final class CancelToastRunnable implements Runnable {
    public final TimeChangedListener listener;

    public CancelToastRunnable(TimeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        int changeCount = this.listener.preference.changeCount;
        AlarmSettingsFragment fragment = AlarmSettingsFragment.instance;
        if (fragment != null) {
            // Set by TimeChangedListener before this runnable was posted.
            Alarm current = this.listener.preference.alarm;
            boolean lowRepeatType;
            // Repeat types below 3 skip the summary comparison and the toast cancel.
            if (current.repeatType < 3) {
                lowRepeatType = true;
            } else {
                lowRepeatType = false;
            }

            if (!lowRepeatType) {
                Preference preference = fragment.repeatBehaviorPreference;
                if (preference != null) {
                    if (preference.getSummary() != null) {
                        String sTitle = fragment.repeatBehaviorPreference.getSummary().toString();
                        AlarmRepeatTypeBehaviorPreference behaviorPreference = fragment.repeatBehaviorPreference;
                        Alarm alarm = this.listener.preference.alarm;
                        // The toast is cancelled only when the displayed summary already equals
                        // the freshly generated text.
                        if (sTitle.equalsIgnoreCase(behaviorPreference.applyRepeatType(alarm.repeatType, alarm, false))) {
                            Toast toast = PrefUtils.toast;
                            if (toast != null) {
                                toast.cancel();
                            }
                        }
                    }
                }
            }
            // Reached for every repeat type as long as the fragment exists; this runnable itself
            // is passed as the new value.
            this.listener.preference.callChangeListener(this);
        }
    }
}
