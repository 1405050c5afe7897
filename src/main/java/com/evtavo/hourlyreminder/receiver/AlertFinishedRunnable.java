/*
 * Clears the receiver's alertTask and then releases its wake lock; unlike CancelledTaskRunnable,
 * it leaves the notification in place.
 */
package com.evtavo.hourlyreminder.receiver;

/** Ends an alert once its sound and speech had time to play: the notification stays. */
public final class AlertFinishedRunnable implements Runnable {
    public final BatteryReceiver receiver;

    public AlertFinishedRunnable(BatteryReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.alertTask = null;
        receiver.releaseWakeLock();
    }
}
