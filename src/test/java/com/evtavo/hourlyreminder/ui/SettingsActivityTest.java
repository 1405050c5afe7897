/*
 * Robolectric tests for the settings screen and its master switch, built on four static helpers
 * that the tests call in order. open builds the activity, then runs the main looper and waits for
 * the screen's saveTask. switchOn clicks the switch and waits on UseTimePreference's flag and on
 * that same task. waitForTasks and switchOn both go through waitFor, which sleeps the test thread
 * so background AsyncTasks can run, and between sleeps it idles the main looper so their results
 * get posted back. The helpers are public and static, so other tests can reuse them.
 */
package com.evtavo.hourlyreminder.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.AlarmStore;
import com.evtavo.hourlyreminder.preference.BellPreference;
import com.evtavo.hourlyreminder.preference.UseTimePreference;
import com.evtavo.hourlyreminder.tools.ReminderUtils;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The main settings screen and its master switch. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** Opens the screen and waits past its delayed switch sync. */
    public static SettingsActivity open() throws InterruptedException {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Advancing the main looper's clock by 500 ms runs callbacks posted with a delay up to
        // then; a plain idle would leave them queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitForTasks();
        return activity;
    }

    /** Waits for the screen's header task, so it can't outlive its test and read the next test's alarm store. */
    public static void waitForTasks() throws InterruptedException {
        waitFor(() -> {
            // Reads the private saveTask through the static SettingsActivity.activity; null counts
            // as done because no task was started.
            AsyncTask<?, ?, ?> head = ReflectionHelpers.getField(SettingsActivity.activity, "saveTask");
            return head == null || head.getStatus() == AsyncTask.Status.FINISHED;
        });
    }

    /** Runs the main looper while background tasks work, until done holds (5 s at most). */
    private static void waitFor(Supplier<Boolean> done) throws InterruptedException {
        // At most 200 rounds of 25 ms real sleep, each also advancing the looper 100 ms. The loop
        // ends silently if done never holds, so a hang shows up as a failed assertion rather than
        // a timeout.
        for (int i = 0; i < 200 && !done.get(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // One more 300 ms idle runs callbacks posted just as the condition turned true, such as a
        // task's onPostExecute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The master switch turns the app on and waits for its alarm task (UseTimePreference.AppOnOffTask) to end. */
    public static void switchOn() throws InterruptedException {
        SettingsActivity.masterSwitch.performClick();
        // The test waits until UseTimePreference.mIsOrientationChanged reads false before it
        // checks saveTask.
        waitFor(() -> !UseTimePreference.mIsOrientationChanged);
        waitForTasks();
    }

    @Test
    public void opensWithPreferencesHeaderAndDrawer() throws InterruptedException {
        SettingsActivity activity = open();
        assertTrue(activity.findPreference("key_setting_bell") instanceof BellPreference);
        assertEquals(1, activity.getListView().getHeaderViewsCount());
        assertTrue(activity.findViewById(R.id.drawer) instanceof DrawerLayout);
        assertTrue(((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().size() > 0);
    }

    @Test
    public void masterSwitchSchedulesAndCancelsTheHourlyAlarms() throws Exception {
        SettingsActivity activity = open();
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        switchOn();
        assertTrue(ReminderUtils.isAppOn(activity));
        // The next scheduled alarm's PendingIntent carries the alarm id, with -1 if the extra is
        // absent; the stored alarm must then be enabled.
        int id = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent()
                .getIntExtra(AlarmStore.EXTRA_ALARM_ID, -1);
        assertTrue(AlarmStore.getAlarm(activity.getContentResolver(), id).enabled);
        assertFalse(shadowOf(notifications).getAllNotifications().isEmpty());

        SettingsActivity.masterSwitch.performClick();
        // Turning off is awaited on AsyncTask's shared pool instead: it is idle when no thread is
        // active and its queue is empty.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
        assertFalse(ReminderUtils.isAppOn(activity));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        // The default of true makes this fail if the key was never written, not only if it holds
        // true.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isActivated", true));
    }

    @Test
    public void statusDialogsOpenMenuButtonOpensTheDrawer() throws InterruptedException {
        SettingsActivity activity = open();
        switchOn();
        SettingsActivity.helpInfoButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.warning_move_to_drawer_button).performClick();
        DrawerLayout drawer = activity.findViewById(R.id.drawer);
        // 50 steps of 20 ms is one second of looper time. computeScroll on each step lets the
        // drawer's settle animation advance as drawing would, so isDrawerOpen sees the finished
        // state.
        for (int frame = 0; frame < 50; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(activity.findViewById(R.id.navigation_view)));
        assertFalse(dialog.isShowing());
    }
}
