package android.support.v4.media;

import android.content.Context;
import android.util.Log;

import com.evtavo.hourlyreminder.tools.AppLogger;

/**
 * One of the app's string-building and error-logging helpers (the shrinker moved them into this
 * package).
 */
public final class d_2 {

    public static StringBuilder k(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    /** Logs the caught exception's message after the caller's text, such as "onBindViewHolder ". */
    public static void m(Exception e, StringBuilder message, Context context) {
        Log.e(AppLogger.LOG_PREFIX, message.append(e.getMessage()).toString());
    }
}
