/*
 * Receiver that stops the AlarmPlayer and clears the battery notification. The action string,
 * NotificationManager and notification id all come from the BatteryReceiver it is built with.
 */
package notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evtavo.hourlyreminder.receiver.BatteryReceiver;

import player.AlarmPlayer;

/**
 * Registered by BatteryReceiver for a tap on its notification ("action_stop_notification_speaking"
 * with stop_notification_speaking): stops the spoken battery text and removes the notification.
 */
public class NotificationActionReceiver extends BroadcastReceiver {
    public final BatteryReceiver batteryReceiver;

    public NotificationActionReceiver(BatteryReceiver batteryReceiver) {
        this.batteryReceiver = batteryReceiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both conditions must hold. A missing extra reads as false, so such a broadcast does
        // nothing.
        if (!batteryReceiver.stopSpeakingAction.equals(intent.getAction())
                || !intent.getBooleanExtra("stop_notification_speaking", false)) {
            return;
        }
        AlarmPlayer.stop();
        // Playback has already been stopped. Only the cancel is skipped when the manager is null.
        if (batteryReceiver.notificationManager != null) {
            batteryReceiver.notificationManager.cancel(batteryReceiver.notificationId);
        }
    }
}
