/*
 * Runs a low-battery alert: when the captured plugged value is above 0 it only releases the
 * receiver's wake lock; otherwise it shows the low-battery notification with the bell sound and
 * alert icon.
 */
package com.evtavo.hourlyreminder.receiver;

import android.content.Context;

import com.evtavo.hourlyreminder.R;

import util.AppUtils;

/** Alerts a low level, unless the charger is plugged in (plugged above 0). */
public final class BatteryLowRunnable implements Runnable {
    public final int level;
    public final int plugged;
    public final Context context;
    public final BatteryReceiver receiver;

    public BatteryLowRunnable(int level, int plugged, Context context, BatteryReceiver receiver) {
        this.level = level;
        this.plugged = plugged;
        this.context = context;
        this.receiver = receiver;
    }

    @Override
    public void run() {
        if (plugged > 0) {
            receiver.releaseWakeLock();
            return;
        }
        try {
            BatteryReceiver.showBatteryNotification(receiver, context, AppUtils.getBellUri(context, "baby_preview"),
                    R.drawable.ic_battery_alert_white_24dp, level, BatteryReceiver.BatteryEvent.BATTERY_LOW, false);
        } catch (Exception e) {
            // A failure logs the message and releases the wake lock here; on success this runnable
            // leaves the lock held.
            AppUtils.logError(context, "BatteryLowRunnable ", e.getMessage());
            receiver.releaseWakeLock();
        }
    }
}
