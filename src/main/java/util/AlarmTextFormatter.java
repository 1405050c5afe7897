/*
 * Builds alarm display and speech strings with android.text.format.DateFormat: clock times by
 * pattern, the current time split into a prefix and an AM/PM suffix, an alarm's spoken text with
 * an optional label and time in front, a front-time-back summary, and the next alarm's time with
 * an optional weekday. format and formatNext follow the system 24-hour setting, while buildSummary
 * follows the alarm's own use24Hour.
 */
package util;

import android.content.Context;
import android.text.format.DateFormat;

import com.evtavo.hourlyreminder.alarm.Alarm;
import com.evtavo.hourlyreminder.alarm.AlarmStore;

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
        // "aa" gives the locale's AM/PM marker.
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
        // The leading space is in the pattern, so prefix plus suffix reads "2:05 PM".
        return DateFormat.is24HourFormat(context) ? "" : DateFormat.format(" aa", System.currentTimeMillis()).toString();
    }

    /**
     * What an alarm says: its speaking text, after its clock time with withTime and after its
     * label with withLabel. preview marks a preview of the alarm (the same text).
     */
    public static String format(Context context, Alarm alarm, boolean withTime, boolean preview, boolean withLabel) {
        String text = alarm.speakingText == null ? "" : alarm.speakingText;
        if (withLabel && alarm.label != null && !alarm.label.isEmpty()) {
            text = alarm.label + " " + text;
        }
        if (withTime) {
            // The label is prepended first and the time second, so the order is time, label, text.
            // For example, label Meds with text "take pills" at 08:30 in 24-hour form gives "08:30
            // Meds take pills".
            text = formatTime(context, alarm.time, DateFormat.is24HourFormat(context), false) + " " + text;
        }
        // trim removes the space left when speakingText is null or empty. With no label and no
        // time, the result is "".
        return text.trim();
    }

    /**
     * The sentence of an alarm's default-text row: its front text, its time (with withTime) and
     * its back text, each side left out when its flag is false; "" without an alarm.
     */
    public static String buildSummary(Context context, Alarm alarm, boolean withTime, boolean withFront, boolean withBack) {
        if (alarm == null) {
            return "";
        }
        String time = withTime ? formatTime(context, AlarmStore.getAlarmTime(alarm), alarm.use24Hour, false) : "";
        // Parts that are left out leave double spaces, which replaceAll squeezes to one. For
        // example, front "It is", time off and back "now" give "It is now".
        return ((withFront ? alarm.frontText : "") + " " + time + " " + (withBack ? alarm.backText : "")).trim().replaceAll(" +", " ");
    }

    /** The next alarm's clock time, with its weekday when withDay is set. */
    public static String formatNext(Context context, Alarm alarm, boolean withDay) {
        String time = formatTime(context, alarm.time, DateFormat.is24HourFormat(context), false);
        // "EEE" is the locale's short weekday, for example "Mon 14:05".
        return withDay ? DateFormat.format("EEE", alarm.time) + " " + time : time;
    }
}
