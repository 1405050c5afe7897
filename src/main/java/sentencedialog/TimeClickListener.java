/*
 * Fills the time row's two texts. The time is taken from the preference's alarmData through
 * AlarmStore and formatted using the 24h and AM/PM boxes. The current date goes through LunaUtils,
 * with a pattern built from the year, day and weekday boxes and the luna and ganji boxes passed
 * alongside.
 */
package sentencedialog;

import android.content.Context;
import android.view.View;

import com.evtavo.hourlyreminder.alarm.preference.AlarmDefaultTextPreference;
import com.evtavo.hourlyreminder.alarm.AlarmStore;
import com.evtavo.hourlyreminder.tools.luna.LunaUtils;

import java.util.Date;

import util.AlarmTextFormatter;
import util.LunaTextFormatter;

/** A tap on the time row shows the alarm's time and today's date as the boxes ticked say them. */
public final class TimeClickListener implements View.OnClickListener {
    public final AlarmDefaultTextPreference preference;
    public final Context context;

    public TimeClickListener(AlarmDefaultTextPreference preference, Context context) {
        this.preference = preference;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        AlarmDefaultTextPreference pref = preference;
        pref.currentTimeText.setText(AlarmTextFormatter.formatTime(context, AlarmStore.getAlarmTime(pref.alarmData),
                pref.check24h.isChecked(), pref.checkAmPm.isChecked()));
        // currentDateText is passed in as the target of getLunaInfo; no text is returned here.
        LunaUtils.getLunaInfo(context, new Date(), LunaTextFormatter.buildLunaText(context, pref.checkYear.isChecked(),
                pref.checkDay.isChecked(), pref.checkWeekday.isChecked()),
                pref.checkLunaDate.isChecked(), pref.checkGanji.isChecked(), pref.currentDateText);
    }
}
