package android.support.v4.media;

import android.content.Context;

/**
 * One of the app's string-building and error-logging helpers (the shrinker moved them into this
 * package).
 */
public final class c_2 {

    public static String f(StringBuilder builder, int number, String text) {
        return builder.append(number).append(text).toString();
    }

    /** Logs the caught exception after the caller's text, as d_2.m does. */
    public static void l(Exception e, StringBuilder message, Context context) {
        d_2.m(e, message, context);
    }
}
