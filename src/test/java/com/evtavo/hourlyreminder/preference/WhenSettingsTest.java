/*
 * Works the when-settings of the switched-on screen and checks their effect on stored values, the
 * alarm rows and the scheduled alarm. Unpaid choices, such as three repeats and most intervals,
 * are refused with a toast and leave the old value. Work started by a confirmed dialog finishes
 * asynchronously, so each test waits on a stored alarm or a flag of the preference before
 * checking. Alarms are read back by id from AlarmStore, and the use-time test relies on an hour's
 * alarm having the id hour + 1.
 */
package com.evtavo.hourlyreminder.preference;

import static com.evtavo.hourlyreminder.ui.SettingsHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.NumberPicker;

import com.evtavo.hourlyreminder.alarm.Alarm;
import com.evtavo.hourlyreminder.alarm.AlarmStore;
import com.evtavo.hourlyreminder.alarm.IntervalPreference;
import com.evtavo.hourlyreminder.alarm.MinutelyPreference;
import android.content.Context;
import android.preference.PreferenceManager;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.tools.ReminderUtils;
import com.evtavo.hourlyreminder.ui.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The when-settings of the settings screen: repeats, minute past the hour, interval, use time. */
@RunWith(RobolectricTestRunner.class)
public class WhenSettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void repeatCountAndIntervalRepeatTheAnnouncement() throws Exception {
        SettingsActivity activity = openSwitchedOn();
        // Three repeats need a purchase, so the toast appears and the value stays at 1.
        row(activity, "key_setting_repeat").findViewById(R.id.radio_03).performClick();
        idle(100);
        assertTrue(ShadowToast.showedToast(context.getString(R.string.settings_inapp_get_repeats_toast)));
        assertEquals(1, ReminderUtils.getRepeatValue(context));

        row(activity, "key_setting_repeat").findViewById(R.id.radio_02).performClick();
        assertEquals(2, ReminderUtils.getRepeatValue(context));
        tapRow(activity, "key_repeat_interval_value");
        ((AlertDialog) ((android.preference.DialogPreference) activity.findPreference("key_repeat_interval_value")).getDialog()).getListView().performItemClick(null, 4, 4);
        idle(100);
        assertEquals("10000", PreferenceManager.getDefaultSharedPreferences(context).getString("key_repeat_interval_value", ""));

        // The first announcement holds one sentence with no " | " separator, and the text gathered
        // by the next three spoken calls must equal it.
        String first = announce();
        assertEquals(1, first.split(" \\| ").length);
        String again = spoken() + spoken() + spoken();
        assertEquals(first, again);
    }

    @Test
    public void minutePastTheHourMovesTheHourlyAlarms() throws Exception {
        SettingsActivity activity = openSwitchedOn();
        tapRow(activity, "key_setting_minutes");
        Dialog dialog = activity.minutelyPreference.getDialog();
        ((NumberPicker) dialog.findViewById(R.id.numberPicker_dialog)).setValue(15);
        dialog.findViewById(R.id.minutely_yes).performClick();
        // The minute is written to the alarms after the dialog closes; the wait watches alarm 24,
        // after which alarm 9 and the scheduled alarm are checked.
        waitUntil(() -> AlarmStore.getAlarm(context.getContentResolver(), 24).minute == 15);
        assertEquals(15, MinutelyPreference.readMinutes(context));
        assertEquals(15, AlarmStore.getAlarm(context.getContentResolver(), 9).minute);
        assertEquals(15, scheduledMinute());
    }

    @Test
    public void intervalOtherThanThirtyIsRefusedUnpaidAndThirtySetsAlarm25() throws Exception {
        SettingsActivity activity = openSwitchedOn();
        // The title opens the interval dialog, which stays open after a refused value, so the same
        // picker is set again.
        row(activity, "key_setting_interval").findViewById(android.R.id.title).performClick();
        idle(500);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) dialogWith(R.id.numberPicker_dialog_interval);
        NumberPicker picker = dialog.findViewById(R.id.numberPicker_dialog_interval);
        // Value 6 is refused while unpaid; value 10 is accepted and, per the asserts, gives a
        // 30-minute interval on alarm 25.
        picker.setValue(6);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(ShadowToast.showedToast(context.getString(R.string.settings_inapp_get_interval_toast)));
        assertFalse(IntervalPreference.isIntervalEnabled(context));

        picker.setValue(10);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !dialog.isShowing());
        assertTrue(IntervalPreference.isIntervalEnabled(context));
        assertEquals(30, IntervalPreference.getIntervalMinutes(context));
        Alarm interval = AlarmStore.getAlarm(context.getContentResolver(), 25);
        assertTrue(interval.enabled);
        assertEquals(30, interval.minute);
    }

    @Test
    public void useTimeGridEnablesAndDisablesTheHourAlarms() throws Exception {
        SettingsActivity activity = openSwitchedOn();
        UseTimePreference useTime = activity.useTimePreference;
        tapRow(activity, "key_settings_multi_usetime");
        waitUntil(() -> !useTime.isDialogInitializing);
        Dialog dialog = useTime.getDialog();
        // Clears today's hours, then turns on hour 3 alone.
        dialog.findViewById(R.id.not_use_the_day_button).performClick();
        useTime.mHourToggle.get(3).performClick();
        dialog.findViewById(R.id.use_time_yes).performClick();
        // isUseTimeWorking is cleared once the alarm update finishes.
        waitUntil(() -> !useTime.isUseTimeWorking);

        int today = ReminderUtils.getToday2();
        // Alarm 4 is hour 3 and alarm 11 is hour 10: today keeps only hour 3, while the next day
        // has hour 10 and not hour 3.
        Alarm three = AlarmStore.getAlarm(context.getContentResolver(), 4);
        Alarm ten = AlarmStore.getAlarm(context.getContentResolver(), 11);
        assertTrue(three.enabled && three.repeatDays.getBooleanArray()[today] && !three.repeatDays.getBooleanArray()[(today + 1) % 7]);
        assertTrue(ten.enabled && !ten.repeatDays.getBooleanArray()[today] && ten.repeatDays.getBooleanArray()[(today + 1) % 7]);
        Alarm next = AlarmStore.getNextAlarm(context);
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.setTimeInMillis(next.time);
        // Today has no other hours, so the next alarm is either today's 3:00 alarm or one on
        // another day; the scheduled trigger must match it.
        assertTrue(next.id == 4 || at.get(java.util.Calendar.DAY_OF_YEAR) != java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_YEAR));
        assertEquals(next.time, scheduled().triggerAtTime);
    }
}
