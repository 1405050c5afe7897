/*
 * A day-wheel listener that stores the new day and recomputes pickerCalendar from the month wheel
 * and the new day. It then rewrites the preview text through showPreview, which the month-wheel
 * listener also uses.
 */
package w6;

import android.widget.NumberPicker;

import com.evtavo.hourlyreminder.alarm.Alarm;
import com.evtavo.hourlyreminder.alarm.preference.AlarmRepeatTypeBehaviorPreference;

/** A new day on the wheel moves the start date and redraws the preview list. */
public class DayPickerChangeListener implements NumberPicker.OnValueChangeListener {
    public final AlarmRepeatTypeBehaviorPreference preference;
    public final Alarm alarm;

    public DayPickerChangeListener(AlarmRepeatTypeBehaviorPreference preference, Alarm alarm) {
        this.preference = preference;
        this.alarm = alarm;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        preference.startDay = newVal;
        // The month is read from monthPicker at this moment, so changing the day keeps whichever
        // month is on screen.
        preference.adjustCalendar(preference.pickerCalendar, alarm, false, true, true, false, preference.monthPicker.getValue(), newVal);
        showPreview(preference);
    }

    static void showPreview(AlarmRepeatTypeBehaviorPreference preference) {
        preference.nextView.setText(preference.buildPreviewText(preference.pickerCalendar, false) + "\n...");
        // Scrolling back to 0,0 shows the top of the new list, even if the old list was scrolled
        // down.
        preference.nextView.scrollTo(0, 0);
    }
}
