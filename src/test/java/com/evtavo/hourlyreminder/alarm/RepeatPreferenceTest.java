/*
 * Drives the alarm editor activity under Robolectric to check two things: the weekday chooser
 * changes the repeat days only when OK is pressed, and the editor's save button writes those days
 * to the store. openDays opens the chooser from the first row of the editor's list. tickAndClose
 * toggles one day, presses a dialog button, then drains the main looper so the button's handler
 * has run before the summary is read.
 */
package com.evtavo.hourlyreminder.alarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.evtavo.hourlyreminder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The weekday chooser of the alarm editor: OK commits the ticked days, Cancel drops them. */
@RunWith(RobolectricTestRunner.class)
public class RepeatPreferenceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Clicking row 0 of the preference list opens the repeat dialog. The dialog returned is
     * whichever one was shown last, so this must be called right after the click.
     */
    private static AlertDialog openDays(SetAlarm editor) {
        ListView list = (ListView) editor.findViewById(android.R.id.list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void tickAndClose(AlertDialog dialog, int day, int button) {
        shadowOf(dialog).clickOnItem(day);
        dialog.getButton(button).performClick();
        // Idling the main looper lets work posted by the button click finish, so callers see the
        // updated summary when they assert on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editorSavesTheDaysPickedInTheDialog() {
        Alarm alarm = new Alarm();
        // Bit 0 alone stands for Monday, which is why the summary starts as Mon.
        alarm.repeatDays = new Alarm.RepeatDays(0b1);
        AlarmStore.saveAlarm(context, alarm);
        SetAlarm editor = Robolectric.buildActivity(SetAlarm.class,
                new Intent(context, SetAlarm.class).putExtra(AlarmReceiver.EXTRA_ALARM, alarm)).setup().get();
        RepeatPreference repeat = (RepeatPreference) editor.findPreference("set_alarm_repeat");
        assertEquals("Mon", repeat.getSummary().toString());

        // Day 6 is ticked and then dropped with Cancel, so the summary must still read Mon.
        tickAndClose(openDays(editor), 6, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Mon", repeat.getSummary().toString());
        AlertDialog days = openDays(editor);
        assertEquals("Friday", days.getListView().getAdapter().getItem(4).toString());
        // Ticking index 4 (Friday) adds bit 4: 0b00001 | 0b10000 = 0b10001, the value the store
        // must hold after saving.
        tickAndClose(days, 4, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Mon, Fri", repeat.getSummary().toString());

        editor.findViewById(R.id.set_alarm_save).performClick();
        assertEquals(0b10001, AlarmStore.getAlarm(context.getContentResolver(), alarm.id).repeatDays.days);
    }
}
