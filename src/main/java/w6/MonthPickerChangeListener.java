/*
 * A month-wheel listener that stores the new month and recomputes pickerCalendar from the new
 * month and the day wheel's current value. It then redraws the preview through
 * DayPickerChangeListener.showPreview.
 */
package w6;

import android.widget.NumberPicker;

import com.evtavo.hourlyreminder.alarm.Alarm;
import com.evtavo.hourlyreminder.alarm.preference.AlarmRepeatTypeBehaviorPreference;

/** A new month on the wheel moves the start date and redraws the preview list. */
public class MonthPickerChangeListener implements NumberPicker.OnValueChangeListener {
    public final AlarmRepeatTypeBehaviorPreference preference;
    public final Alarm alarm;

    public MonthPickerChangeListener(AlarmRepeatTypeBehaviorPreference preference, Alarm alarm) {
        this.preference = preference;
        this.alarm = alarm;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        preference.startMonth = newVal;
        // The day is read from dayPicker at this moment, so month and day always reach
        // adjustCalendar as a matching pair.
        preference.adjustCalendar(preference.pickerCalendar, alarm, false, true, true, false, newVal, preference.dayPicker.getValue());
        DayPickerChangeListener.showPreview(preference);
    }
}
