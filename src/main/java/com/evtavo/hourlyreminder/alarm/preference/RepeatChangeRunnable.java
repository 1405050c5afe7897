/*
 * The background-thread step of a repeat type change. It holds the preference, fragment, index,
 * alarm and save flag, and posts a UiThreadRepeatRunnable to the fragment's activity.
 */
package com.evtavo.hourlyreminder.alarm.preference;

import android.app.Activity;

import settings.AlarmSettingsFragment;

import com.evtavo.hourlyreminder.alarm.Alarm;

import util.AppUtils;

public final class RepeatChangeRunnable implements Runnable {

    public final AlarmRepeatTypePreference preference;
    public final AlarmSettingsFragment fragment;
    public final int index;
    public final Alarm alarm;
    /**
     * The saveToDatabase value passed on by AlarmRepeatTypePreference.applyRepeatType.
     */
    public final boolean flag;

    public RepeatChangeRunnable(AlarmRepeatTypePreference preference, AlarmSettingsFragment fragment, int index, Alarm alarm, boolean flag) {
        this.preference = preference;
        this.fragment = fragment;
        this.index = index;
        this.alarm = alarm;
        this.flag = flag;
    }

    @Override
    public final void run() {
        try {
            Activity activity = fragment.getActivity();
            // When the fragment has no activity, the change is dropped without notice.
            if (activity != null) {
                activity.runOnUiThread(new UiThreadRepeatRunnable(this));
            }

        } catch (ClassCastException e) {
            AppUtils.showMessage(preference.context, "changeAlarmRepeatPreference() 2" + e.getMessage());
        }
    }
}
