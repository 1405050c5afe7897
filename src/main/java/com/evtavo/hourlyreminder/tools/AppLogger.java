/*
 * Formats timestamps and provides the logging entry points that the billing classes call with
 * tagged messages.
 */
package com.evtavo.hourlyreminder.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppLogger
{

    public static String LOG_PREFIX = "[Hourly Reminder]";
    public static String lastMessage = "";
    public static String lastTag = "";

    /**
     * Makes a new formatter on each call, so no formatter instance is shared between threads; it
     * prints the day of month, the 24-hour time with milliseconds, and an AM/PM marker.
     */
    public static String formatTimestamp(final long timestamp)
    {
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd HH:mm:ss.SSS aaa");
        final Date date = new Date(timestamp);

        return simpleDateFormat.format(date);
    }

    // The logging methods below are no-ops.
    public static void logInfo(String msg)
    {
    }

    public static void logException(String msg, Exception e)
    {
    }

    public static void logDebug(String msg)
    {
    }

    public static void logError(String msg)
    {
    }

    public static void logWarning(String msg)
    {
    }
}
