/*
 * Redraws the time and date preview of the default-sentence dialog from the current checkbox
 * states, without storing anything. Hour24CheckedListener calls it directly after its box changes.
 */
package listeners;

import android.content.Context;
import android.view.View;

import com.evtavo.hourlyreminder.preference.DefaultTextPreference;
import com.evtavo.hourlyreminder.tools.ReminderUtils;
import com.evtavo.hourlyreminder.tools.luna.LunaUtils;

import java.util.Date;

import util.LunaTextFormatter;

/**
 * A tap on the time row of the default-sentence dialog shows the time and date again as the
 * dialog's options now give them.
 */
public final class TimeClickListener implements View.OnClickListener {
    public final DefaultTextPreference preference;
    public final Context context;

    public TimeClickListener(DefaultTextPreference preference, Context context) {
        this.preference = preference;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        DefaultTextPreference pref = preference;
        // The time text depends only on the AM/PM and 24-hour boxes.
        pref.currentTimeView.setText(ReminderUtils.getSpeakTimeStr(context, pref.ampmCheckBox.isChecked(), pref.hour24CheckBox.isChecked()));
        // The date line uses the current moment. The year, day and weekday boxes build the format
        // text, the luna date and ganji boxes are passed on, and the result goes into
        // currentDateView.
        LunaUtils.getLunaInfo(context, new Date(), LunaTextFormatter.buildLunaText(context, pref.yearCheckBox.isChecked(),
                pref.dayCheckBox.isChecked(), pref.weekdayCheckBox.isChecked()),
                pref.lunaDateCheckBox.isChecked(), pref.ganjiCheckBox.isChecked(), pref.currentDateView);
    }
}
