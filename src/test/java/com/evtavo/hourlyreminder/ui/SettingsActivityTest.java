package com.evtavo.hourlyreminder.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.AlarmStore;
import com.evtavo.hourlyreminder.preference.BellPreference;
import com.evtavo.hourlyreminder.tools.ReminderUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main settings screen and its master switch. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** Opens the screen and waits past its delayed switch sync. */
    public static SettingsActivity open() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    /** Lets the background tasks of the switch finish and their results reach the main looper. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void opensWithPreferencesHeaderAndDrawer() {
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

        SettingsActivity.masterSwitch.performClick();
        settle();
        assertTrue(ReminderUtils.isAppOn(activity));
        int id = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent()
                .getIntExtra(AlarmStore.EXTRA_ALARM_ID, -1);
        assertTrue(AlarmStore.getAlarm(activity.getContentResolver(), id).enabled);
        assertFalse(shadowOf(notifications).getAllNotifications().isEmpty());

        SettingsActivity.masterSwitch.performClick();
        settle();
        assertFalse(ReminderUtils.isAppOn(activity));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isActivated", true));
    }
}
