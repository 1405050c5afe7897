/*
 * Handles each change made on the alarm time picker. It counts the event, refreshes the
 * preference's alarm from AlarmSettingsFragment.instance and switches the alarm on if it is off.
 * It then writes the new hour and minute to both the fragment fields and the alarm. Last, it posts
 * a CancelToastRunnable onto the fragment's activity UI thread. Failures are logged rather than
 * thrown.
 */
package com.evtavo.hourlyreminder.alarm.preference;

import android.app.Activity;
import android.content.Context;
import android.widget.CompoundButton;
import android.widget.TimePicker;

import com.evtavo.hourlyreminder.alarm.Alarm;

import settings.AlarmSettingsFragment;

import util.AppUtils;

public final class TimeChangedListener implements TimePicker.OnTimeChangedListener {
    public final AlarmTimePickerPreference preference;

    public TimeChangedListener(AlarmTimePickerPreference alarmTimePickerPreference) {
        this.preference = alarmTimePickerPreference;
    }

    @Override
    public final void onTimeChanged(TimePicker timePicker, int hour, int min) {
        Activity activity;
        // Counted before any check, so events that are later abandoned still increment it.
        this.preference.changeCount++;
        AlarmSettingsFragment fragment = AlarmSettingsFragment.instance;
        if (fragment != null) {

            // Re-fetched on every change, so the listener follows whichever alarm the fragment
            // currently holds.
            this.preference.alarm = fragment.getAlarm();

            if (this.preference.alarm == null) {
                AppUtils.logError(this.preference.context, "setAlarmTimePicker() 1 alarm is null");
                return;
            }

            CompoundButton switchAlarm = fragment.alarmSwitch;
            // Changing the time turns an unchecked alarm switch on.
            if (switchAlarm != null && !switchAlarm.isChecked()) {
                switchAlarm.setChecked(true);
            }

            Alarm alarm = this.preference.alarm;
            // The callback's hour is 0 to 23 even though the picker shows 12-hour mode, so 2 PM is
            // stored as 14.
            fragment.hour = hour;
            alarm.hour = hour;
            fragment.minute = min;
            alarm.minute = min;
        }
        // With no fragment, the previously fetched alarm is kept, and the handler stops only if
        // none was ever set.
        if (this.preference.alarm == null) {
            AppUtils.logError(this.preference.context, "setAlarmTimePicker() 2 alarm is null ");
            return;
        }

        try {
            Context context = this.preference.context;

            if (fragment != null) {
                try {
                    activity = fragment.getActivity();
                } catch (ClassCastException e) {
                    AppUtils.logError(context, "setOnTimeChangedListener() 1 ", e.getMessage());
                    return;
                }
            } else {
                activity = null;
            }
            // With no activity nothing is posted, so neither the toast cancel nor the change
            // listener runs for this event.
            if (activity != null) {
                activity.runOnUiThread(new CancelToastRunnable(this));
            }
        } catch (Exception e) {
            String errorHeader = TimeChangedListener.class.getSimpleName().concat(" dismissProgressDialog() ");
            AppUtils.logError(this.preference.context, errorHeader, e.getMessage());
        }
    }
}
