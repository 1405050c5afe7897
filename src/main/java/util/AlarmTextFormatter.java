package util;

import android.content.Context;
import android.text.format.DateFormat;

/**
 * Texts of alarm times.
 */
public final class AlarmTextFormatter {

    /**
     * 14:05 gives "14:05" in 24-hour form, otherwise "2:05 PM", or "PM 2:05" with amPmFirst.
     */
    public static String formatTime(Context context, long time, boolean use24Hour, boolean amPmFirst) {
        String pattern;
        if (use24Hour) {
            pattern = "kk:mm";
        } else if (amPmFirst) {
            pattern = "aa h:mm";
        } else {
            pattern = "h:mm aa";
        }
        return DateFormat.format(pattern, time).toString();
    }

    /**
     * The time now as spoken before its suffix: "14:05" in 24-hour form, else "2:05".
     */
    public static String getAlarmPrefix(Context context) {
        return DateFormat.format(DateFormat.is24HourFormat(context) ? "kk:mm" : "h:mm", System.currentTimeMillis()).toString();
    }

    /**
     * " AM" or " PM" in 12-hour form, "" in 24-hour form.
     */
    public static String getAlarmSuffix(Context context) {
        return DateFormat.is24HourFormat(context) ? "" : DateFormat.format(" aa", System.currentTimeMillis()).toString();
    }
}
