/*
 * Keeps 24 hours and AM/PM mutually exclusive and redraws the time row from the fixed alarmTime on
 * each change.
 */
package sentencedialog;

import android.content.Context;
import android.widget.CompoundButton;

import com.evtavo.hourlyreminder.alarm.preference.AlarmDefaultTextPreference;

import util.AlarmTextFormatter;

/** 24 hours and AM/PM exclude each other; the time row shows the alarm's time the new way. */
public final class Check24hListener implements CompoundButton.OnCheckedChangeListener {
    public final AlarmDefaultTextPreference preference;
    public final Context context;
    /**
     * Captured once at construction, so later changes to the alarm's time are not reflected.
     */
    public final long alarmTime;

    public Check24hListener(AlarmDefaultTextPreference preference, Context context, long alarmTime) {
        this.preference = preference;
        this.context = context;
        this.alarmTime = alarmTime;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            preference.checkAmPm.setChecked(false);
        }
        // checkAmPm is read after the uncheck above, so checking 24 hours always formats with
        // AM/PM off; unchecking 24 hours leaves AM/PM as it was.
        preference.currentTimeText.setText(AlarmTextFormatter.formatTime(context, alarmTime, isChecked, preference.checkAmPm.isChecked()));
    }
}
