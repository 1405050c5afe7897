/*
 * Checks that an ACTION_SET_ALARM request from another app is routed to HandleSetAlarm. The
 * handler stores a non-repeating, enabled 6:45 "Gym" alarm and schedules it. With EXTRA_SKIP_UI
 * the handler finishes at once. Without it, the handler opens SetAlarm on the stored alarm.
 */
package com.evtavo.hourlyreminder.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.AlarmClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SET_ALARM from another app makes (or reuses) a one-shot alarm and schedules it. */
@RunWith(RobolectricTestRunner.class)
public class HandleSetAlarmTest {
    private final Application context = RuntimeEnvironment.getApplication();

    private static Intent setAlarm(boolean skipUi) {
        return new Intent(AlarmClock.ACTION_SET_ALARM).putExtra(AlarmClock.EXTRA_HOUR, 6)
                .putExtra(AlarmClock.EXTRA_MINUTES, 45).putExtra(AlarmClock.EXTRA_MESSAGE, "Gym")
                .putExtra(AlarmClock.EXTRA_SKIP_UI, skipUi);
    }

    private Cursor userAlarms() {
        return AlarmStore.queryAlarms(context.getContentResolver());
    }

    @Test
    public void setAlarmMakesOneShotAlarmOnceAndSchedulesIt() {
        // Resolving the intent through the package manager checks the manifest's intent filter,
        // not just the class.
        assertEquals(HandleSetAlarm.class.getName(),
                context.getPackageManager().resolveActivity(setAlarm(true), 0).activityInfo.name);
        assertTrue(Robolectric.buildActivity(HandleSetAlarm.class, setAlarm(true)).setup().get().isFinishing());
        // A second identical request must reuse the alarm, so the store still holds exactly one
        // alarm afterwards.
        Robolectric.buildActivity(HandleSetAlarm.class, setAlarm(true)).setup();

        Cursor cursor = userAlarms();
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        Alarm alarm = new Alarm(cursor);
        cursor.close();
        assertEquals(6, alarm.hour);
        assertEquals(45, alarm.minute);
        assertEquals("Gym", alarm.label);
        // Zero repeat days is what makes the alarm one-shot.
        assertEquals(0, alarm.repeatDays.days);
        assertTrue(alarm.enabled);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The expected trigger comes from the same AlarmStore helper, so it holds at any time of
        // day.
        assertEquals(AlarmStore.computeAlarmTime(6, 45, new Alarm.RepeatDays(0)).getTimeInMillis(),
                shadowOf(alarmManager).getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void withoutSkipUiTheEditorOpensOnTheAlarm() {
        HandleSetAlarm handler = Robolectric.buildActivity(HandleSetAlarm.class, setAlarm(false)).setup().get();
        Intent editor = shadowOf(handler).getNextStartedActivity();
        assertEquals(SetAlarm.class.getName(), editor.getComponent().getClassName());
        Alarm alarm = editor.getParcelableExtra(AlarmReceiver.EXTRA_ALARM);
        assertEquals("Gym", alarm.label);
        // The alarm must already be saved. User alarms get ids above 25, beyond those used by the
        // hourly alarms.
        assertTrue(alarm.id > 25);
    }
}
