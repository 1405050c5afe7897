/*
 * Static helpers that turn doubles into editable text and read or write the counter list's
 * settings through PrefUtils; the class holds no state of its own.
 */
package m6;

import android.content.Context;

import java.math.BigDecimal;

import util.PrefUtils;

/**
 * Numbers as the counter screens show and edit them, and the counter list's stored settings.
 */
public class NumberFormatter {
    public static final String KEY_LIST_SORT = "KEY_LIST_SORT_ALPHABETIZED";
    public static final String KEY_LIST_CHANGED = "KEY_LIST_CHANGED";
    public static final String KEY_SHORT_LABELS = "KEY_SHORT_LABELS";

    /**
     * A whole number without decimals ("5"), else its plain decimal form ("2.5"), no grouping, so
     * the text reads back as a number.
     */
    public static String format(Context context, double number) {
        // Whole values that fit a long print with no ".0", so 5.0 becomes "5". Other values go
        // through BigDecimal.valueOf, which uses the double's shortest decimal text, so 2.50
        // becomes "2.5". toPlainString keeps 1e-7 as "0.0000001" rather than in exponent form.
        if (number == Math.rint(number) && !Double.isInfinite(number)) {
            return Long.toString((long) number);
        }
        return BigDecimal.valueOf(number).stripTrailingZeros().toPlainString();
    }

    public static int getInt(Context context, String key) {
        return PrefUtils.getInt(context, 0, key);
    }

    /**
     * Stores the list's sort mode (0 by creation, 1 name A-Z, 2 name Z-A, 3 by reminder).
     */
    public static void setInt(Context context, int value) {
        // The value is always written under KEY_LIST_SORT, whatever the caller meant it for.
        PrefUtils.putInt(context, value, KEY_LIST_SORT);
    }

    /**
     * Notes that the counter list was changed by the user since it was last loaded.
     */
    public static void markChanged(Context context) {
        PrefUtils.setBoolean(context, KEY_LIST_CHANGED, true);
    }

    /**
     * Whether labels read "Current"/"Goal" rather than "Value"/"Goal value".
     */
    public static boolean useShortLabels(Context context) {
        // When the key has never been stored, the long labels are used.
        return PrefUtils.getBoolean(context, KEY_SHORT_LABELS, false);
    }
}
