/*
 * Drives the older alert screens through Robolectric and checks what they show and what their
 * buttons do. The alert helper saves one 7:30 "Wake up" alarm and then starts the requested screen
 * class with that alarm as the intent's EXTRA_ALARM. Dismiss and snooze must both stop the
 * ALARM_ALERT service and finish the screen. Snooze must also schedule the same alarm again after
 * the stored snooze length. Turning the screen off must hand the alarm over to the full-screen
 * alert.
 */
package com.evtavo.hourlyreminder.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.evtavo.hourlyreminder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

/** The old alert screens: what they show, and dismiss and snooze. */
@RunWith(RobolectricTestRunner.class)
public class AlarmAlertTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Generic over the screen class so one setup serves both AlarmAlertFullScreen and its subclass
     * AlarmAlert. The alarm is saved before the activity is built, so the screen finds it in the
     * store.
     */
    private <T extends AlarmAlertFullScreen> T alert(Class<T> screen) {
        Alarm alarm = new Alarm();
        alarm.hour = 7;
        alarm.minute = 30;
        alarm.label = "Wake up";
        AlarmStore.saveAlarm(context, alarm);
        return Robolectric.buildActivity(screen, new Intent(context, screen).putExtra(AlarmReceiver.EXTRA_ALARM, alarm)).setup().get();
    }

    private static String text(AlarmAlertFullScreen screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Both exits share this check: the service stop is recorded with the alert action, and the
     * activity has called finish.
     */
    private void assertAlertServiceStopped(AlarmAlertFullScreen screen) {
        assertEquals("com.evtavo.hourlyreminder.ALARM_ALERT", shadowOf(context).getNextStoppedService().getAction());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fullScreenShowsLabelAndTimeAndDismissStopsTheAlarm() {
        AlarmAlertFullScreen screen = alert(AlarmAlertFullScreen.class);
        assertEquals("Wake up", text(screen, R.id.alertTitle));
        assertEquals("7:30 AM", text(screen, R.id.alert_time));
        screen.findViewById(R.id.dismiss).performClick();
        assertAlertServiceStopped(screen);
    }

    @Test
    public void alarmAlertSnoozesForTheSetSnoozeLength() throws Exception {
        // getActivityInfo throws if AlarmAlert is not declared in the manifest, so this line fails
        // the test early in that case.
        context.getPackageManager().getActivityInfo(new ComponentName(context, AlarmAlert.class), 0);
        // The snooze length is stored as a string of minutes, so "15" should yield 15 × 60000 =
        // 900000 ms.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("snooze_duration", "15").commit();
        AlarmAlert screen = alert(AlarmAlert.class);
        assertEquals(View.GONE, screen.findViewById(R.id.topPanel).getVisibility());
        assertEquals("7:30 AM", text(screen, R.id.alert_time));

        // The expected time is taken before the click, and the assertion below allows 5 seconds of
        // drift between this moment and the click.
        long snoozeAt = System.currentTimeMillis() + 15 * 60000L;
        screen.findViewById(R.id.snooze).performClick();
        assertAlertServiceStopped(screen);
        ShadowAlarmManager.ScheduledAlarm next = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertTrue(Math.abs(next.triggerAtTime - snoozeAt) < 5000);
        // The pending intent has to carry the alarm's id. As the first user alarm saved, it is
        // expected to get id 26.
        assertEquals(26, shadowOf(next.operation).getSavedIntent().getIntExtra(AlarmStore.EXTRA_ALARM_ID, -1));
    }

    @Test
    public void screenTurnedOffWithoutTheLockScreenHandsOverToTheFullScreenAlert() {
        AlarmAlert screen = alert(AlarmAlert.class);
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Advancing the main looper 5 seconds lets any delayed reaction to the screen-off
        // broadcast run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        Intent next = shadowOf(context).getNextStartedActivity();
        assertEquals(AlarmAlertFullScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("screen_off", false));
        assertTrue(screen.isFinishing());
    }
}
