/*
 * Shows the battery-full notification only when both flags captured at construction are true;
 * otherwise it just releases the receiver's wake lock. After an alert, it schedules a fresh copy
 * of itself on the main looper while the receiver's completedRepeatCount is above 1, lowering the
 * count each time.
 */
package com.evtavo.hourlyreminder.receiver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.core.os.HandlerCompat;

import com.evtavo.hourlyreminder.R;

import util.AppUtils;

/**
 * Alerts a completed charge while charging, and repeats it a minute later until the receiver's
 * completedRepeatCount alerts are given. A repeat is posted with itself as its token, so the
 * receiver drops it with removeCallbacksAndMessages(repeatRunnable) when charging stops.
 */
public final class BatteryCompletedRunnable implements Runnable {
    public final BatteryReceiver receiver;
    public final boolean completed;
    public final boolean charging;
    public final Context context;
    public final int level;

    public BatteryCompletedRunnable(BatteryReceiver receiver, boolean completed, boolean charging, Context context, int level) {
        this.receiver = receiver;
        this.completed = completed;
        this.charging = charging;
        this.context = context;
        this.level = level;
    }

    @Override
    public void run() {
        if (!completed || !charging) {
            receiver.releaseWakeLock();
            return;
        }
        try {
            BatteryReceiver.showBatteryNotification(receiver, context, AppUtils.getBellUri(context, "baby_preview"),
                    R.drawable.ic_battery_full_white_24dp, level, BatteryReceiver.BatteryEvent.BATTERY_COMPLETED, false);
        } catch (Exception e) {
            AppUtils.logError(context, "BatteryCompletedRunnable ", e.getMessage());
            receiver.releaseWakeLock();
        }
        // With completedRepeatCount 3, this run and two repeats give three alerts: 3 becomes 2 and
        // schedules one, 2 becomes 1 and schedules another, and at 1 the chain stops.
        if (receiver.completedRepeatCount > 1) {
            receiver.completedRepeatCount--;
            receiver.repeatHandler = new Handler(Looper.getMainLooper());
            receiver.repeatRunnable = new BatteryCompletedRunnable(receiver, completed, charging, context, level);
            // The receiver's repeatHandler and repeatRunnable are replaced on each repeat, so the
            // receiver always holds the latest pending one.
            HandlerCompat.postDelayed(receiver.repeatHandler, receiver.repeatRunnable, receiver.repeatRunnable, 60000L);
        }
    }
}
