/*
 * Exercises the alarm list activity end to end: rows, the on/off indicator, item clicks, the add
 * button, the options menu and the context-menu delete. openList stores one alarm and opens the
 * list. The tests then act on its first child view and check the store, the AlarmManager shadow,
 * toasts and started intents. The first user alarm is expected to have id 26, and every test
 * relies on that.
 */
package com.evtavo.hourlyreminder.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.ui.SettingsActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The alarm list: rows, toggle, edit, add, delete and its menus. */
@RunWith(RobolectricTestRunner.class)
public class AlarmClockTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A 7:30 "Wake up" alarm on Monday and Wednesday, then the list showing it. */
    private AlarmClock openList(boolean enabled) {
        Alarm alarm = new Alarm();
        alarm.hour = 7;
        alarm.minute = 30;
        alarm.label = "Wake up";
        // The bit pattern 0b101 is expected to show as "Mon, Wed" in the row.
        alarm.repeatDays = new Alarm.RepeatDays(0b101);
        alarm.enabled = enabled;
        AlarmStore.saveAlarm(context, alarm);
        AlarmClock list = Robolectric.buildActivity(AlarmClock.class).setup().get();
        // ListView children are not created without layout under Robolectric. populateItems fills
        // them, so getChildAt(0) returns the row.
        shadowOf(list(list)).populateItems();
        return list;
    }

    private static ListView list(AlarmClock activity) {
        return (ListView) activity.findViewById(R.id.alarms_list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsAlarmButtonOpensTheList() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The settings screen is given 100 ms of main-looper time before its header button is
        // clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        settings.findViewById(R.id.header_alarm_button).performClick();
        assertEquals(AlarmClock.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rowShowsAlarmAndToggleSchedulesIt() {
        AlarmClock activity = openList(false);
        View row = list(activity).getChildAt(0);
        assertEquals("7:30 AM", text(row, R.id.timeDisplay));
        assertEquals("Wake up", text(row, R.id.label));
        assertEquals("Mon, Wed", text(row, R.id.daysOfWeek));

        // Clicking the indicator flips the disabled alarm to enabled. The assertions that follow
        // check the store, the scheduled trigger time and the toast.
        row.findViewById(R.id.indicator).performClick();
        assertTrue(AlarmStore.getAlarm(context.getContentResolver(), 26).enabled);
        // The expected trigger is computed with the same AlarmStore helper the app uses, so the
        // test does not depend on the current day or time.
        long next = AlarmStore.computeAlarmTime(7, 30, new Alarm.RepeatDays(0b101)).getTimeInMillis();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertEquals(next, shadowOf(alarmManager).getNextScheduledAlarm().triggerAtTime);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Alarm set for"));
    }

    @Test
    public void tapAddAndMenusOpenTheirScreens() {
        AlarmClock activity = openList(true);
        ListView list = list(activity);
        // Performing the item click at position 0, with that position's id, should open SetAlarm
        // carrying the stored alarm.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetAlarm.class.getName(), edit.getComponent().getClassName());
        assertEquals(26, ((Alarm) edit.getParcelableExtra(AlarmReceiver.EXTRA_ALARM)).id);

        activity.findViewById(R.id.add_alarm_fab).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetAlarm.class.getName(), add.getComponent().getClassName());
        // The add button opens the same editor, but with no alarm extra, which marks it as a new
        // alarm.
        assertNull(add.getParcelableExtra(AlarmReceiver.EXTRA_ALARM));

        shadowOf(activity).clickMenuItem(R.id.menu_item_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void contextMenuDeletesAfterConfirm() {
        AlarmClock activity = openList(true);
        ListView list = list(activity);
        list.showContextMenuForChild(list.getChildAt(0));
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The alarm is enabled, so the first context-menu entry offers to turn it off.
        assertEquals("Turn off alarm", menu.getListView().getAdapter().getItem(0).toString());
        // Index 2 is the entry that leads to the delete confirmation checked next.
        shadowOf(menu).clickOnItem(2);

        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This alarm will be deleted.", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any deletion that the positive button posted, before the store is queried.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AlarmStore.getAlarm(context.getContentResolver(), 26));
    }
}
