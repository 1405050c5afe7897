/*
 * Cancels the receiver's notification by notificationId when a notification manager is set, then
 * releases the wake lock in every case, even without a manager.
 */
package com.evtavo.hourlyreminder.receiver;

/** Ends an alert whose task was cancelled: its notification goes too. */
public final class CancelledTaskRunnable implements Runnable {
    public final BatteryReceiver receiver;

    public CancelledTaskRunnable(BatteryReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        if (receiver.notificationManager != null) {
            receiver.notificationManager.cancel(receiver.notificationId);
        }
        receiver.releaseWakeLock();
    }
}
