/*
 * Writes fixed error lines to logcat under AppLogger's tag, appending the context's toString so
 * the entry shows which component logged it.
 */
package com.evtavo.counter;

import android.content.Context;
import android.util.Log;

import com.evtavo.hourlyreminder.tools.AppLogger;

/**
 * The counter's error-logging helpers. The callers have already dropped the exception, so only
 * where it happened is logged.
 */
public final class ErrorLog {

    /** Logs that the caller caught an error. */
    public static void logCaught(Context context) {
        Log.e(AppLogger.LOG_PREFIX, "Error caught, context " + context);
    }

    /** Logs that the ringtone list could not be read. */
    public static void logRingtoneListUnreadable(Context context) {
        Log.e(AppLogger.LOG_PREFIX, "Cannot read the ringtone list, context " + context);
    }
}
