/*
 * Drives the do-not-disturb settings screen and checks what its switches and time pickers store.
 * The first test turns on the from-now-to mode and then always-on. It expects always-on to clear
 * the other mode and to set a daily refresh alarm one minute after the stored start time. It also
 * expects Wi-Fi jobs to be scheduled and cancelled as the exception preference changes. The second
 * test picks a start time and then an end time in one visit. Both tests reach the controls through
 * the static DndSettingsFragment.instance, read only after the main looper has run its queued
 * work.
 */
package com.evtavo.hourlyreminder.ui.dnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Looper;

import com.evtavo.hourlyreminder.ui.dnd.DoNotDisturbSettingsActivity.DndSettingsFragment;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import util.PrefUtils;

/** Always-on and the from-to window exclude each other; the daily refresh follows the start time. */
@RunWith(RobolectricTestRunner.class)
public class DoNotDisturbSettingsActivityTest {

    @Test
    public void modesExcludeEachOtherAndTheRefreshIsScheduled() {
        DoNotDisturbSettingsActivity activity = Robolectric.buildActivity(DoNotDisturbSettingsActivity.class).setup().get();
        // Written before the always-on click, so the refresh alarm checked below is computed from
        // 9:30.
        PrefUtils.setString(activity, "key_dnd_turn_on_from_now_to_start_time", "9:30");
        shadowOf(Looper.getMainLooper()).idle();
        DndSettingsFragment fragment = DndSettingsFragment.instance;

        fragment.fromNowToSwitch.performClick();
        assertTrue(PrefUtils.getBoolean(activity, "key_dnd_turn_on_from_now_to", false));
        fragment.alwaysOnSwitch.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DndSettingsFragment.isAlwaysOnEnabled(activity));
        assertFalse(fragment.fromNowToSwitch.isChecked());
        // The default passed here is true, so the assertion passes only if false is actually
        // stored, not merely when the key is absent.
        assertFalse(PrefUtils.getBoolean(activity, "key_dnd_turn_on_from_now_to", true));

        // Takes the earliest scheduled alarm, which must carry the refresh action; with the start
        // at 9:30 its trigger is expected at 9:31, one minute past the start.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(activity.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        assertEquals("com.evtavo.hourlyreminder_pro.refresh_action", shadowOf(alarm.operation).getSavedIntent().getAction());
        Calendar trigger = Calendar.getInstance();
        trigger.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(9, trigger.get(Calendar.HOUR_OF_DAY));
        assertEquals(31, trigger.get(Calendar.MINUTE));

        // The Wi-Fi exception schedules the Wi-Fi checks; with both rules off all of them go.
        JobScheduler jobs = activity.getSystemService(JobScheduler.class);
        PrefUtils.putBoolean(activity, "key_dnd_turn_on_always_wifi_exception", true);
        DndSettingsFragment.scheduleWifiJobs(activity);
        assertEquals(3, jobs.getAllPendingJobs().size());
        PrefUtils.putBoolean(activity, "key_dnd_turn_on_always_wifi_exception", false);
        DndSettingsFragment.cancelWifiJob(activity);
        assertEquals(0, jobs.getAllPendingJobs().size());
    }

    /**
     * Sets the newest TimePickerDialog to the given time and presses OK, as a user would. It then
     * drains the main looper so the dialog's listener has stored the value before the caller
     * asserts.
     */
    private static void pickTime(int hour, int minute) {
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startThenEndTimeSetInOneVisitAreBothStored() {
        DoNotDisturbSettingsActivity activity = Robolectric.buildActivity(DoNotDisturbSettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DndSettingsFragment fragment = DndSettingsFragment.instance;
        fragment.fromNowToSwitch.performClick();

        // Stored on opening: 15:15 to 16:30. The new period lies wholly before the old start.
        fragment.startTimePreference.performClick();
        pickTime(9, 30);
        fragment.endTimePreference.performClick();
        pickTime(10, 30);

        // The stored start keeps the hour without a leading zero, so 9:30 reads "9:30"; the end
        // time is read straight from its preference key rather than through a getter.
        assertEquals("9:30", DndSettingsFragment.getStartTimeSetting(activity));
        assertEquals("10:30", PrefUtils.getString(activity, "key_dnd_turn_on_from_now_to_end_time", ""));
    }
}
