/*
 * Runs PrefUtils.onBatteryRestart while holding a wake lock capped at one minute, then releases
 * the lock if it is still held.
 */
package com.evtavo.hourlyreminder.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import util.PrefUtils;
import util.AppUtils;
import com.evtavo.hourlyreminder.wakelock.WakeLockHelper;

public class BatteryReceiverForRestart extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // WakeLock
        PowerManager.WakeLock wakeLock = null;
        try {
            // If creating or acquiring the lock throws, the error is logged and the restart work
            // still runs, just without a lock.
            wakeLock = WakeLockHelper.newWakeLock2(context);
            // The 60000 ms timeout lets the system drop the lock after one minute even if the
            // release below is never reached.
            wakeLock.acquire(60000);
        } catch (Exception e) {
            AppUtils.logError(context, getClass().getSimpleName() + " onReceive() wakeLock ", e.getMessage());
        }
        PrefUtils.onBatteryRestart(context);
        // isHeld is checked because the timed lock may already have expired, and releasing a lock
        // that is not held throws.
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }
}
