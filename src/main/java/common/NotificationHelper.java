/*
 * Builds the ongoing, minimum-priority notification that a foreground service posts, on one fixed
 * channel id. From Oreo on, the channel is created first, because a notification on a channel that
 * does not exist is not shown. Creating a channel that already exists is allowed by the platform,
 * so the call may repeat on every start.
 */
package common;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.evtavo.hourlyreminder.R;

import util.AppUtils;
import util.PrefUtils;

/** The notification a foreground service of the battery alerts shows while it runs. */
public class NotificationHelper {

    public static final String CHANNEL_ID = "battery_watch_dog_channel_id";

    public static Notification createForegroundNotification(Context context) {
        if (AppUtils.isAtLeastOreo()) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(PrefUtils.createNotificationChannel(NotificationManager.IMPORTANCE_MIN,
                    CHANNEL_ID, context.getString(R.string.alert_notification_channel_description_for_battery_group)));
        }
        // Below Oreo the channel id is ignored and the minimum priority alone sets how the
        // notification is placed.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_battery_charging_full_white_24dp)
                .setContentTitle(context.getString(R.string.battery_foreground_title))
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setOngoing(true)
                .build();
    }
}
