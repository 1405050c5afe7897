/*
 * Exercises the ringing screen, AlarmActivity, and the services and receivers around it. Helpers
 * save an alarm and make it the current one, start the activity, and check that the ALARM_ALERT
 * service was stopped. goOff sends the AlarmManager intents scheduled for an alarm. The static
 * alarm fields are cleared before each test, because the activity, AlarmReceiver and AlarmKlaxon
 * share state through them. The tests cover snooze by button and by drag, a dismiss gated behind a
 * math answer, volume keys, the done broadcast, incoming calls and the hourly popup in vibrate
 * mode.
 */
package com.evtavo.hourlyreminder.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.ui.AlarmSettingsActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import util.PrefUtils;
import v6.CalculateShowListener;

/** The ringing screen: what it shows, snooze, dismiss behind a math problem, keys, calls and the on-time popup. */
@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * AlarmReceiver and AlarmKlaxon keep the current alarm and the preview flag in static fields,
     * which would otherwise carry over from the previous test.
     */
    @Before
    public void noAlarmYet() {
        AlarmReceiver.currentAlarm = null;
        AlarmKlaxon.currentAlarm = null;
        AlarmKlaxon.isPreview = false;
    }

    /**
     * The alarm is saved first so it gets an id, which later asserts compare against notification
     * and PendingIntent extras. It is then made AlarmReceiver's current alarm, the one the next
     * started screen shows.
     */
    private Alarm alarm(int volumeKeyAction, double dismissRequired) {
        Alarm alarm = new Alarm();
        alarm.label = "Wake up";
        alarm.memo = "Pills";
        alarm.enabled = true;
        alarm.volumeKeyAction = volumeKeyAction;
        alarm.dismissRequired = dismissRequired;
        AlarmStore.saveAlarm(context, alarm);
        AlarmReceiver.currentAlarm = alarm;
        return alarm;
    }

    /**
     * Idling after setup runs work the activity posted while starting.
     */
    private static AlarmActivity ring() {
        AlarmActivity activity = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Takes the next entry from the list of stopped services. Each call uses up one stop, so a
     * test that stops the service twice needs two calls.
     */
    private void assertAlertServiceStopped() {
        assertEquals("com.evtavo.hourlyreminder.ALARM_ALERT", shadowOf(context).getNextStoppedService().getAction());
    }

    @Test
    public void snoozeButtonSavesTheSnoozeAndItsNotificationCancelsIt() throws Exception {
        Alarm alarm = alarm(0, 0);
        AlarmActivity activity = ring();
        assertEquals("Alarm: Wake up", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        long snoozeAt = System.currentTimeMillis() + 3 * 60000L;
        // This button snoozes for 3 minutes. The check allows 5 seconds either way around now plus
        // 180000 ms.
        activity.snoozeButton3.performClick();
        ShadowAlarmManager.ScheduledAlarm next = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertTrue(Math.abs(next.triggerAtTime - snoozeAt) < 5000);
        // The scheduled PendingIntent carries the snoozed alarm's id, so it will ring the same
        // alarm again.
        assertEquals(alarm.id, shadowOf(next.operation).getSavedIntent().getIntExtra(AlarmStore.EXTRA_ALARM_ID, -1));
        assertAlertServiceStopped();

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(alarm.id);
        // While snoozed, the alarm has an ongoing notification, which the user cannot swipe away.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Tapping the notification sends its content intent. After the looper runs, AlarmReceiver
        // records snooze_cancelled and the notification is gone.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("snooze_cancelled", AlarmReceiver.state);
        assertNull(shadowOf(nm).getNotification(alarm.id));
    }

    @Test
    public void dismissNeedsTheRightAnswerWhenTheAlarmAsksForIt() {
        Alarm alarm = alarm(2, 1.0);
        AlarmActivity activity = ring();

        // Volume key action 2: releasing a volume key dismisses, here through the math problem.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        int answer = CalculateShowListener.answer(activity.calculateState);
        // One more than the right answer is always wrong. The submit must leave the alarm
        // undismissed and the dialog open.
        activity.calculateEditText.setText(String.valueOf(answer + 1));
        activity.calculateSubmitButton.performClick();
        assertFalse(activity.isDismissed);

        // The answer is read again rather than reused, in case the wrong submission changed the
        // problem.
        activity.calculateEditText.setText(String.valueOf(CalculateShowListener.answer(activity.calculateState)));
        activity.calculateSubmitButton.performClick();
        assertTrue(activity.isDismissed);
        assertFalse(dialog.isShowing());
        assertAlertServiceStopped();
    }

    @Test
    public void volumeKeySnoozesAndTheDoneBroadcastOrACallCloseTheScreen() {
        alarm(1, 0);
        AlarmActivity activity = ring();
        // With volume key action 1, the key press itself snoozes; the alarm from this line's setup
        // needs no release.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertTrue(AlarmActivity.isSnoozed);

        alarm(0, 0);
        activity = ring();
        // The broadcast names this package, so it reaches a receiver the screen registered for the
        // done action.
        context.sendBroadcast(new Intent("com.evtavo.hourlyreminder.ALARM_DONE").setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // The permission lets the screen register for call state. A ringing call then closes it at
        // once, with no looper idle needed.
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity = ring();
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "0101234567");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hourlyAlarmOpensThePopupWhoseSnackbarTurnsOnSpeechInVibrateMode() {
        // Fetches the stored alarm with id 8 and makes sure it is enabled and repeats before
        // ringing it as the hourly alarm.
        Alarm hourly = AlarmStore.getAlarm(context.getContentResolver(), 8);
        hourly.enabled = true;
        hourly.repeatDays.days = 0x7f;
        AlarmStore.saveAlarm(context, hourly);
        PrefUtils.putBoolean(context, "key_setting_vib_mode_speak", false);
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);

        AlarmReceiver.currentAlarm = hourly;
        Intent alert = new Intent("com.evtavo.hourlyreminder.ALARM_ALERT").putExtra(AlarmReceiver.EXTRA_ALARM, hourly);
        // Starting the alert service with the alarm in its extras must open the ringing screen.
        // The started activity intent shows this.
        Robolectric.buildService(AlarmKlaxon.class, alert).create().startCommand(0, 1);
        assertEquals(AlarmActivity.class.getName(), shadowOf(context).getNextStartedActivity().getComponent().getClassName());

        // Vibrate mode without speech: the popup closes at once and the alert service stops.
        AlarmActivity popup = ring();
        assertTrue(popup.isFinishing());
        assertAlertServiceStopped();

        // A preview with the screen-on option stays up and offers to speak in vibrate mode.
        PrefUtils.putBoolean(context, "key_settings_popup_screen_on_when_vib_silent", true);
        AlarmKlaxon.isPreview = true;
        AlarmKlaxon.currentAlarm = hourly;
        popup = ring();
        assertFalse(popup.isFinishing());
        // Pressing the snackbar's action button must turn on speaking in vibrate mode, the
        // preference that was set false above.
        popup.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertTrue(PrefUtils.isVibSpeakEnabled(context));
    }

    /** AlarmManager's alarm for the alarm goes off; returns the ALARM_ALERT service then started. */
    static Intent goOff(Alarm alarm) throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Every scheduled alarm stays in the shadow's list. All whose saved intent carries this
        // alarm's id are fired, so repeats for the same id each send.
        for (ShadowAlarmManager.ScheduledAlarm scheduled : shadowOf(alarmManager).getScheduledAlarms()) {
            if (shadowOf(scheduled.operation).getSavedIntent().getIntExtra(AlarmStore.EXTRA_ALARM_ID, -1) == alarm.id) {
                scheduled.operation.send();
            }
        }
        // The looper idle delivers the sent broadcasts, so the service they start is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(context).getNextStartedService();
    }

    @Test
    public void alarmSnoozedOnTheRingingScreenRingsAgainAfterTheChosenSnoozeLength() throws Exception {
        AlarmSettingsActivity settings = Robolectric.buildActivity(AlarmSettingsActivity.class).setup().get();
        ListView list = settings.findViewById(android.R.id.list);
        // Finds the preference row whose key is snooze_duration and clicks it to open the choice
        // dialog.
        for (int i = 0; i < list.getCount(); i++) {
            if ("snooze_duration".equals(((Preference) list.getItemAtPosition(i)).getKey())) {
                list.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(2); // 15 minutes
        shadowOf(Looper.getMainLooper()).idle();
        Alarm alarm = new Alarm();
        alarm.label = "Wake up";
        alarm.enabled = true;
        AlarmStore.saveAlarm(context, alarm);
        org.robolectric.android.controller.ServiceController<AlarmKlaxon> klaxon =
                Robolectric.buildService(AlarmKlaxon.class, goOff(alarm)).create().startCommand(0, 1);

        // The alarm image dragged onto the snooze icon.
        AlarmActivity activity = ring();
        int[] origin = new int[2];
        activity.contentContainer.getLocationOnScreen(origin);
        // Screen coordinates are the container's screen origin plus the views' offsets inside it.
        // The drag starts at the image's center and ends at the snooze button's left edge, at the
        // same height.
        float fromX = origin[0] + activity.alarmImage.getLeft() + activity.alarmImage.getWidth() / 2f;
        float toX = origin[0] + activity.snoozeImageButton.getLeft();
        float y = origin[1] + activity.alarmImage.getTop() + activity.alarmImage.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.alarmImage.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // The release comes 300 ms after the press, at the target point, so the screen sees a drag
        // from the image onto the snooze icon, not a tap.
        activity.alarmImage.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, toX, y, 0));
        assertAlertServiceStopped();
        klaxon.destroy(); // what the stopService call does to the running service

        long snoozeAt = System.currentTimeMillis() + 15 * 60000L;
        ShadowAlarmManager.ScheduledAlarm next = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        // The snooze length chosen in settings, 15 minutes, is used here instead of the button's
        // fixed length. It is checked within 5 seconds.
        assertTrue(Math.abs(next.triggerAtTime - snoozeAt) < 5000);
        // Moving the clock past the snooze time before firing the scheduled intents again
        // simulates the snooze running out.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(15));
        Intent again = goOff(alarm);
        assertEquals(alarm.id, ((Alarm) again.getParcelableExtra(AlarmReceiver.EXTRA_ALARM)).id);
        // When the alarm rings again it becomes AlarmReceiver's current alarm once more, with its
        // label intact.
        assertEquals("Wake up", AlarmReceiver.currentAlarm.label);
    }
}
