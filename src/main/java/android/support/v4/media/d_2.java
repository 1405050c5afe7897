package android.support.v4.media;

import android.content.Context;
import android.util.Log;

import com.evtavo.hourlyreminder.tools.AppLogger;

/**
 * The app's error-logging helper (the shrinker moved it into this package).
 */
public final class d_2 {

    /** Logs the caught exception's message after the caller's text, such as "onBindViewHolder ". */
    public static void m(Exception e, StringBuilder message, Context context) {
        Log.e(AppLogger.LOG_PREFIX, message.append(e.getMessage()).toString());
    }
}
