/*
 * Builds a switch preference that registers on and off summaries and picks its icon by theme. The
 * constructor chooses one summary from isChecked at construction time, passes it to
 * PrefUtils.logEvent, and then registers both summaries so the switch swaps them itself when
 * toggled.
 */
package com.evtavo.hourlyreminder.alarm.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.preference.SwitchPreference;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.tools.AppLogger;

import java.util.Calendar;

import util.PrefUtils;
import util.AppUtils;

/**
 * Switch preference whose summary follows its checked state and whose icon follows the theme.
 */
public class HolidayEnableAlternativePreference extends SwitchPreference {
    public HolidayEnableAlternativePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // An exception in the summary step is only logged, so the icon below is still set.
        try {
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);

            String summary;
            if (isChecked()) {
                summary = getContext().getString
                        (R.string.alarm_holiday_alternative_enable_summary_on);
            } else {
                summary = context.getString
                        (R.string.alarm_holiday_alternative_enable_summary_off);
            }

            // The summary logged here is a one-time snapshot taken at construction; later toggles
            // are not logged by this class.
            PrefUtils.logEvent(context, "[알람 대체휴일]", "대체 공휴일",
                    summary);

            setSummaryOn(R.string.alarm_holiday_alternative_enable_summary_on);
            setSummaryOff(R.string.alarm_holiday_alternative_enable_summary_off);
        } catch (Exception e) {
            Log.e(AppLogger.LOG_PREFIX, "HolidayEnableAlternativePreference() " + e.getMessage());
        }

        // The icon is chosen once, so the theme in force at construction decides it.
        if (AppUtils.isDarkTheme(context)) {
            setIcon(R.drawable.ic_nature_people_white_24dp);
        } else {
            setIcon(R.drawable.ic_nature_people_black_24dp);
        }
    }

}
