/*
 * Handles incoming push messages. onMessageReceived logs values read from the message and, when
 * c() is non-null, passes the string from its a() to sendNotification. sendNotification posts a
 * notification titled with the update string, whose tap opens this app's store page through a
 * one-shot pending intent.
 */
package com.evtavo.hourlyreminder.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.evtavo.hourlyreminder.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";


    private void sendNotification(String messageBody) {
        // Opens the app's store page.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse
                (
                        "market://details?id="+
                                getApplicationContext().getPackageName())
                );

        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, browserIntent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Auto-cancel removes the notification when tapped, and the default notification sound
        // plays when it is posted.
        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getApplicationContext().getString(R.string.update))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes a new message replace the previous notification instead of adding
        // another.
        notificationManager.notify(0 /* ID of notification */, notifyBuilder.build());

    }



    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.a());

        // Check if message contains a data payload.
        if (remoteMessage.b().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.b());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.c() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.c().a());

            // Only messages with a non-null c() reach a notification; the rest are only logged.
            sendNotification(remoteMessage.c().a());
        }
    }
}
