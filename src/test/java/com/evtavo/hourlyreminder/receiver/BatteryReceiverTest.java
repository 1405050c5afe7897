/*
 * Turns on the plugged-in alert, fixes the battery capacity at 42, registers BatteryReceiver at
 * runtime and sends a power-connected broadcast. It then checks the posted notification and the
 * spoken text. The alert runs off the main thread, so the test polls until a TextToSpeech instance
 * appears.
 */
package com.evtavo.hourlyreminder.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import util.PrefUtils;

/** Plugging the charger in posts the battery notification with the level and speaks the alert text. */
@RunWith(RobolectricTestRunner.class)
public class BatteryReceiverTest {

    @Test
    public void plugInPostsTheLevelAndSpeaksTheText() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PrefUtils.putBoolean(context, "key_desk_clock_settings_battery_plugged_in_use", true);
        // The shadow BatteryManager reports this capacity, so 42 should appear both as the
        // progress extra and as "42%" in the text.
        shadowOf(context.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 42);
        // isAlerting is static, so it is reset here to start from a known state whatever earlier
        // tests left.
        BatteryReceiver.isAlerting = false;
        BatteryReceiver receiver = new BatteryReceiver();
        // Registers at runtime, so the broadcast below reaches this instance, whose notificationId
        // is read later.
        receiver.registerBatteryReceiver(context);

        context.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // The alert task runs on a background thread; the speech follows 3 s after the child sound.
        for (int i = 0; i < 100 && ShadowTextToSpeech.getLastTextToSpeechInstance() == null; i++) {
            // The sleep gives the background thread real time, and idleFor moves the main looper
            // forward 100 ms per round. Over 100 rounds that covers up to 10 s of looper time and
            // about 2 s of wall time.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idle();

        Notification notification = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(receiver.notificationId);
        assertNotNull(notification);
        assertEquals(42, notification.extras.getInt(Notification.EXTRA_PROGRESS));
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("42%"));
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Calling onInit with SUCCESS by hand lets the speech queued for after initialisation be
        // spoken.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("The charger is connected. Battery level 42% now", shadowOf(tts).getLastSpokenText());
    }
}
