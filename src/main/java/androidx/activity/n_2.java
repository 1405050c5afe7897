package androidx.activity;

import android.content.Context;
import android.util.Log;

import com.evtavo.hourlyreminder.tools.AppLogger;

/**
 * The counter's error-logging helpers (the shrinker moved them into this package). The callers
 * have already dropped the exception, so only where it happened is logged.
 */
public final class n_2 {

    /** Logs that the caller caught an error. */
    public static void e0(Context context) {
        Log.e(AppLogger.LOG_PREFIX, "Error caught, context " + context);
    }

    /** Logs that the ringtone list could not be read. */
    public static void d0(Context context) {
        Log.e(AppLogger.LOG_PREFIX, "Cannot read the ringtone list, context " + context);
    }
}
