/*
 * Feeds one remote message that carries a notification straight into the messaging service, then
 * inspects what the notification manager received. The service is created through Robolectric. The
 * test reads the notification posted with id 0, its title and text, and the intent saved behind
 * its content PendingIntent. That intent must be a VIEW intent aimed at the app's store details
 * page.
 */
package com.evtavo.hourlyreminder.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** A pushed update message posts a notification that opens the app's store page. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    @Test
    public void updateMessagePostsStoreNotification() {
        Context context = RuntimeEnvironment.getApplication();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The data map is empty and only the notification body is set, so the posted text can only
        // come from that body, while the title Update must be supplied by the service itself.
        service.onMessageReceived(new RemoteMessage("news", Collections.emptyMap(),
                new RemoteMessage.Notification("Version 5 is out")));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("Update", shadowOf(notification).getContentTitle().toString());
        assertEquals("Version 5 is out", shadowOf(notification).getContentText().toString());
        Intent store = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.evtavo.hourlyreminder", store.getDataString());
    }
}
