/*
 * Shows the status notification through ReminderUtils.showNotificationDelayed and fires its action
 * PendingIntents, checking the preferences each one flips. Every test starts with the app switched
 * on and with AsyncTask work run inline. show posts notification 30001 and fetches it again on
 * each call, so tap always sends an action of a freshly built notification.
 */
package com.evtavo.hourlyreminder.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.evtavo.hourlyreminder.tools.ReminderUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The status notification and its Speak / Alert / App actions through NotificationReceiver. */
@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void appOn() {
        // Runnable::run executes AsyncTask work on the calling thread, so a tap's background work
        // is done by the time the looper idle returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Each test begins with the app on; the last action in the second test turns it off.
        ReminderUtils.saveAppOnOff(context, true);
    }

    private Notification show() {
        ReminderUtils.showNotificationDelayed(context, 100);
        // 200 ms passes the 100 ms delay given above, so the delayed post has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // 30001 is the id the status notification is posted under; if nothing was posted,
        // getNotification returns null and the caller fails on first use.
        return shadowOf((NotificationManager) context.getSystemService(Application.NOTIFICATION_SERVICE)).getNotification(30001);
    }

    private void tap(int action) throws Exception {
        // Sends the action's PendingIntent: index 0 is Speak, 1 is Alert and 2 is the app switch
        // titled Off.
        show().actions[action].actionIntent.send();
        // One second of looper time lets the receiver's work and any widget refresh finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void notificationShowsNextReminderAndThreeActions() {
        Notification n = show();
        assertTrue(n.extras.getString(Notification.EXTRA_TITLE).startsWith("Next reminder: "));
        assertEquals("Next: " + ReminderUtils.getNextAlertText2(context, false), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(3, n.actions.length);
        assertEquals("Speak", n.actions[0].title.toString());
        assertEquals("Alert", n.actions[1].title.toString());
        assertEquals("Off", n.actions[2].title.toString());
    }

    @Test
    public void actionsFlipSpeechBellAndAppAndRefreshWidgets() throws Exception {
        // Speech starts on, so the tap below shows as a change.
        assertTrue(ReminderUtils.isSpeakTime(context));
        // Speak turns off timed speech and both the default and hourly text, and leaves the bell
        // untouched.
        tap(0);
        assertFalse(ReminderUtils.isSpeakTime(context));
        assertFalse(ReminderUtils.isSpeakDefaultTextEnabled(context));
        assertFalse(ReminderUtils.isSpeakHourlyTextEnabled(context));
        assertTrue(ReminderUtils.isBellEnabled(context));
        tap(1);
        assertFalse(ReminderUtils.isBellEnabled(context));
        tap(2);
        assertFalse(ReminderUtils.isAppOn(context));
        // The widget refresh shows up as a broadcast with action status_widget_just_update_small
        // among all intents sent so far.
        assertTrue(shadowOf(context).getBroadcastIntents().stream().map(Intent::getAction)
                .anyMatch("status_widget_just_update_small"::equals));
    }
}
