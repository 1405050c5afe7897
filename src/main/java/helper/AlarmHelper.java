/*
 * Static helpers only, reading alarms from AlarmStore and reminder settings from their preferences
 * and ReminderUtils. hasRepeat guards getRepeatText, and getActiveAlarm, getTimeText and
 * getRepeatHeader supply the remaining texts. cancelAlarm clears an hour's notification using the
 * hour-plus-one id rule.
 */
package helper;

import android.app.NotificationManager;
import android.content.Context;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.Alarm;
import com.evtavo.hourlyreminder.alarm.AlarmStore;
import com.evtavo.hourlyreminder.preference.HourlyTextPreference;
import com.evtavo.hourlyreminder.preference.TextOfRepeatIntervalPreference;
import com.evtavo.hourlyreminder.tools.ReminderUtils;

/**
 * The next on-time reminder and its texts, for the board and the reminder screen. The on-time
 * reminders are the alarms with ids 1 to 24, one per hour.
 */
public final class AlarmHelper {

    /** The next enabled on-time reminder, or null. */
    public static Alarm getActiveAlarm(Context context) {
        return AlarmStore.getNextAlarm(context, true);
    }

    /** Whether any weekday and hour holds a sentence; with today, only today's hours count. */
    public static boolean hasHourlySentence(Context context, boolean today) {
        // With today, the scan covers the single day index from PrefUtils. Otherwise it covers
        // indexes 0 to 6, up to 7 × 24 = 168 reads before returning false.
        int firstDay = today ? util.PrefUtils.getTodayIndex() : 0;
        int lastDay = today ? firstDay : 6;
        for (int day = firstDay; day <= lastDay; day++) {
            for (int hour = 0; hour < 24; hour++) {
                // Returns at the first hour whose stored text is not empty.
                if (!HourlyTextPreference.readHourlyText(day, context, hour).equalsIgnoreCase("")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Takes away the notification the hour's reminder left (its id is the hour plus one). */
    public static void cancelAlarm(int hour, Context context) {
        // A negative hour is ignored. For example, hour 0 cancels notification id 1 and hour 23
        // cancels id 24.
        if (hour < 0) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(hour + 1);
        }
    }

    /** Whether the reminder is repeated (more than once); withInterval also needs an interval set. */
    public static boolean hasRepeat(Context context, boolean withInterval) {
        // A repeat value of 1 means a single play and counts as no repeat. With withInterval, an
        // interval of 0 also gives false.
        return ReminderUtils.getRepeatValue(context) > 1
                && (!withInterval || TextOfRepeatIntervalPreference.readRepeatInterval(context) > 0);
    }

    /** "Repeat 3 count", with the interval in seconds when withInterval is set; "" without a repeat. */
    public static String getRepeatText(Context context, boolean withInterval) {
        // Only the repeat count is checked here; whenever withInterval is set, the interval is
        // read and shown as stored.
        if (!hasRepeat(context, false)) {
            return "";
        }
        // Example: repeat value 3 and interval 10 give repeat_content, then 3, a space and
        // repeat_title. With withInterval, " (", 10, custom_seconds and ")" follow.
        String text = context.getString(R.string.repeat_content) + ReminderUtils.getRepeatValue(context)
                + " " + context.getString(R.string.repeat_title);
        if (withInterval) {
            text += " (" + TextOfRepeatIntervalPreference.readRepeatInterval(context)
                    + context.getString(R.string.custom_seconds) + ")";
        }
        return text;
    }

    /** The heading of the reminder screen's closing text. */
    public static String getRepeatHeader(Context context) {
        return context.getString(R.string.hourly_reminder);
    }

    /** The time now as spoken, with AM/PM when amPm is set. */
    public static String getTimeText(Context context, boolean amPm) {
        // The 24-hour setting is read here and passed on together with amPm.
        return ReminderUtils.getSpeakTimeStr(context, amPm, ReminderUtils.is24ClockMode(context));
    }
}
