/*
 * Builds date texts and reads string resources in a chosen language, without touching the app's
 * own configuration.
 */
package util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.format.DateFormat;

import java.util.Locale;

/**
 * Date texts and date patterns in a chosen language.
 */
public final class LunaTextFormatter {

    /**
     * The string resource read in the language of languageCode ("ko", "en_US" or "en-US"), such
     * as a date pattern for SimpleDateFormat.
     */
    public static String getFormattedString(Context context, int resId, String languageCode) {
        // A copy is edited, so the context's own configuration keeps its locale.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        // forLanguageTag wants hyphens, so "en_US" becomes "en-US" first, and "en-US" or "ko" pass
        // through unchanged.
        configuration.setLocale(Locale.forLanguageTag(languageCode.replace('_', '-')));
        return context.createConfigurationContext(configuration).getString(resId);
    }

    /**
     * Today's date with the parts that are asked for, such as "Tuesday, March 5, 2024"; "" when
     * none is.
     */
    public static String buildLunaText(Context context, boolean showYear, boolean showDay, boolean showWeekday) {
        // The order of skeleton letters does not matter. getBestDateTimePattern arranges the
        // fields and punctuation the way the locale writes them.
        String skeleton = (showYear ? "y" : "") + (showDay ? "MMMMd" : "") + (showWeekday ? "EEEE" : "");
        // With nothing asked for there is no pattern to build, so the formatter is never called.
        if (skeleton.isEmpty()) {
            return "";
        }
        Locale locale = context.getResources().getConfiguration().locale;
        return DateFormat.format(DateFormat.getBestDateTimePattern(locale, skeleton), System.currentTimeMillis()).toString();
    }
}
