/*
 * Builds the reminder text strings from stored preferences and from the hourly-text editor state
 * of the settings screen. getNextText wraps getDefaultText and puts a fixed resource string in
 * place of an empty result. hasTextFocus and getHourlySentence read static fields of
 * TextOfHourlyPreference and SettingsActivity, so those fields must already be filled before
 * either is called.
 */
package com.evtavo.hourlyreminder.tools;

import android.content.Context;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.preference.TextOfHourlyPreference;
import com.evtavo.hourlyreminder.ui.SettingsActivity;

public class HourlyTextTools {
    public static String logTag = "[ToolsOfHourlyText] ";
    /**
     * True only when a play was requested and the label has focus; amLabel is not touched at all
     * unless playRequested is set.
     */
    public static Boolean hasTextFocus() {
        if (TextOfHourlyPreference.playRequested) {
            if (TextOfHourlyPreference.amLabel.hasFocus() == true) {
                return true;
            }
        }

        return false;
    }

    /**
     * Joins the front text, an optional date and time, and the back text with single spaces, and
     * drops the front part and its space when front is empty. For example, front "Now", back
     * "Stretch", no date and time "10:00" on the widget give "Now 10:00 Stretch".
     */
    public static String getDefaultText(Context context, boolean isForWidget) {
        String front = ReminderUtils.getStringPreferenceOr("front_message", context.getString(R.string.default_speaking_text_summary), context);
        String back = ReminderUtils.getStringPreferenceOr("back_message", context.getString(R.string.default_speaking_text_back_summary), context);
        // Speaking the time counts as on when the setting has never been stored.
        boolean isTimeEnabled = ReminderUtils.getBoolPreference("key_setting_speak_time", true, context);

        String defaultMessage;
        // Only the widget form uses the speak-time setting; the other form is front and back
        // alone, whatever that setting holds.
        if (isForWidget) {
            if (isTimeEnabled) {
                String timeAndDate = "";
                String year = SpeechDateUtils.getDateText(context, false);
                String time = ReminderUtils.getDisplayTimeStr(context);

                // An empty date gives just the time, so no leading space is added.
                if (!year.equalsIgnoreCase("")) {
                    timeAndDate = year + " " + time;
                } else {
                    timeAndDate = time;
                }

                defaultMessage = (front.equalsIgnoreCase("") ? "" : (front + " ")) + timeAndDate + " " + back;
            } else {
                defaultMessage = (front.equalsIgnoreCase("") ? "" : (front + " ")) + back;
            }
        } else {
            defaultMessage = (front.equalsIgnoreCase("") ? "" : (front + " ")) + back;
        }
        AppLogger.logInfo(logTag + "getDefaultTextForBoard() front = " + front);
        return defaultMessage;
    }

    public static String getNextText(Context context, boolean isForWidget) {
        String defaultMessage = HourlyTextTools.getDefaultText(context, isForWidget);
        AppLogger.logInfo(logTag + "getNextTextForBoard() defaultMessage = " + defaultMessage);
        // The text is empty when front and back are both empty and no time was added.
        if (defaultMessage.equalsIgnoreCase("")) {
            defaultMessage = context.getString(R.string.hourly_sentence_none);
        }
        AppLogger.logInfo(logTag + "getNextTextForBoard defaultMessage =" + defaultMessage);
        return defaultMessage;
    }

    /**
     * With isIncreasd, the hour advances to the next one, wrapping 23 to 0.
     */
    public static String getHourlySentence(Context context, boolean isIncreasd) {
        // Text set for the pending hour, or the preview time string when none is set.
        ReminderUtils.getSettingsActivity();
        // Creates the map on first use so the lookup below has something to read.
        if (SettingsActivity.hourlyTextPreference.hourEditMap == null) {
            SettingsActivity.hourlyTextPreference.initHourEditMap();
        }

        int hour = 0;
        if (isIncreasd) {
            hour = TextOfHourlyPreference.pendingHour;
            // Setting -1 before the shared increment turns 23 into 0, while 5 simply becomes 6.
            if (hour == 23) {
                hour = -1;
            }
            hour++;
        } else {
            hour = TextOfHourlyPreference.pendingHour;
        }
        String nextHour = ReminderUtils.getPreviewTimeStrHourlyDialog(context, true);
        // Falls back to the preview time string when the hour has no entry or its entry holds
        // empty text.
        String result = SettingsActivity.hourlyTextPreference.hourEditMap.get(hour) != null ? SettingsActivity.hourlyTextPreference.hourEditMap.get(hour).getText().toString() : "";
        return result.equalsIgnoreCase("") ? nextHour : result;
    }
}
