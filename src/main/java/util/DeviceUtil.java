/*
 * Reads the device's language and screen size, and sets up clocks and weekday texts for reminder
 * layouts. Every answer is read fresh from the current configuration or clock on each call.
 */
package util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.format.DateFormat;
import android.widget.TextClock;

/**
 * Answers about the device's language and screen that decide how texts and clocks are laid out.
 */
public final class DeviceUtil {

    /**
     * True for Korean, Japanese and Chinese, which say the AM/PM marker and the weekday before the
     * time ("오후 2:05"), where English says "2:05 PM".
     */
    public static boolean isTimeFirst(Context context) {
        // The language is only the bare code, without the region, so "zh" covers every Chinese
        // variant.
        String language = context.getResources().getConfiguration().locale.getLanguage();
        return language.equals("ko") || language.equals("ja") || language.equals("zh");
    }

    /**
     * True for Korean and Japanese, which put the verb after its object: "select" follows the
     * title there.
     */
    public static boolean isVerbLastLanguage(Context context) {
        String language = context.getResources().getConfiguration().locale.getLanguage();
        return language.equals("ko") || language.equals("ja");
    }

    public static boolean isLargeDevice(Context context) {
        // The mask keeps only the screen size bits of screenLayout. Large and xlarge screens pass
        // the check, while small, normal and undefined screens fail it.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The clock follows the device's 12/24-hour setting: "2:05" or "14:05".
     */
    public static void setClockFormat(TextClock clock) {
        // TextClock chooses one of these two patterns by itself, depending on whether the device
        // uses 24-hour time.
        clock.setFormat12Hour("h:mm");
        clock.setFormat24Hour("kk:mm");
    }

    /**
     * Today's weekday name, such as "Monday", or "" when it is not to be shown.
     */
    public static String getWeekdayText(Context context, boolean show) {
        // "EEEE" formats the current time as the full weekday name.
        return show ? DateFormat.format("EEEE", System.currentTimeMillis()).toString() : "";
    }
}
