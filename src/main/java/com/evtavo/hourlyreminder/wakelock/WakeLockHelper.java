/*
 * Holds one process-wide partial wake lock in a static field, created and acquired on the first
 * acquireWakeLock; later calls find the field set and do nothing.
 */
package com.evtavo.hourlyreminder.wakelock;

import android.content.Context;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import com.evtavo.hourlyreminder.tools.AppLogger;

public class WakeLockHelper {
    public static WakeLock wakeLock;

    public static WakeLock newWakeLock2(Context context) {
        final PowerManager wakeLockManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // PARTIAL_WAKE_LOCK keeps the CPU running while the screen may turn off.
        final WakeLock newWakeLock = wakeLockManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, AppLogger.LOG_PREFIX);
        return newWakeLock;
    }

    public static void acquireWakeLock(Context context) {
        if (wakeLock == null) {
            wakeLock = newWakeLock2(context);
            wakeLock.acquire();
        }
    }
}
