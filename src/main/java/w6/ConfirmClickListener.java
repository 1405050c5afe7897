/*
 * A dialog confirm handler that copies the pickers' state into the alarm and mirrors it onto the
 * settings fragment when one exists. It then recomputes the summary text and passes it on.
 */
package w6;

import android.content.DialogInterface;

import com.evtavo.hourlyreminder.alarm.Alarm;
import com.evtavo.hourlyreminder.alarm.preference.AlarmRepeatTypeBehaviorPreference;

import settings.AlarmSettingsFragment;

/**
 * OK of the month-and-day dialog: the wheels' month and day, with the year the preview settled
 * on, become the alarm's date, and the row's summary and the stored alarm follow.
 */
public class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final AlarmRepeatTypeBehaviorPreference preference;
    public final Alarm alarm;

    public ConfirmClickListener(AlarmRepeatTypeBehaviorPreference preference, Alarm alarm) {
        this.preference = preference;
        this.alarm = alarm;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The fragment comes from a static field and can be null; the alarm is still updated in
        // that case.
        AlarmSettingsFragment fragment = AlarmSettingsFragment.instance;
        // The year is taken from startYear, not from a wheel, because only month and day have
        // pickers.
        alarm.year = preference.startYear;
        alarm.month = preference.monthPicker.getValue();
        alarm.day = preference.dayPicker.getValue();
        if (fragment != null) {
            fragment.selectedYear = alarm.year;
            fragment.selectedMonth = alarm.month;
            fragment.selectedDay = alarm.day;
        }
        // applyRepeatType returns the summary text, and callChangeListener hands it to the
        // preference's listener before the dialog closes.
        String summary = preference.applyRepeatType(preference.repeatType, alarm, false);
        preference.callChangeListener(summary);
        dialog.dismiss();
    }
}
