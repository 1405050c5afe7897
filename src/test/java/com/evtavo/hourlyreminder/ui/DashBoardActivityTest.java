/*
 * Drives DashBoardActivity through the dialog of its bookmark button and through the alarm editor
 * opened by AlarmSettingsFragmentTest.open. Looper time is advanced explicitly with idle. The
 * tests read MainScreen.instance, a static, for the shown main page and its alarm adapter.
 */
package com.evtavo.hourlyreminder.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.Alarm;
import com.evtavo.hourlyreminder.alarm.AlarmStore;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import fragment.MainScreen;
import settings.AlarmSettingsFragment;
import settings.AlarmSettingsFragmentTest;
import util.PrefUtils;

/** The dashboard's pages: the favourite tab chosen with the flag button, the alarm list and its editor. */
@RunWith(RobolectricTestRunner.class)
public class DashBoardActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void flagButtonDialogShowsTheAlarmList() {
        DashBoardActivity dashBoard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        // 3 s of looper time lets the dashboard's delayed start-up run before the button is
        // pressed.
        idle(3000);
        dashBoard.findViewById(R.id.bookmark_dashboard).performClick();
        ListView tabs = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Row 1 of the tab list: the choice is saved as tab_order 1, and MainScreen becomes the
        // page in the container.
        tabs.performItemClick(tabs.getChildAt(1), 1, 1);
        idle(200);
        // 0 is the default passed in, so reading 1 shows that the choice was saved.
        assertEquals(1, PrefUtils.getInt(context, 0, "tab_order"));
        assertSame(MainScreen.instance, dashBoard.getSupportFragmentManager().findFragmentById(R.id.dashboard_container));
    }

    @Test
    public void alarmTappedInTheListIsEditedAndListedAgain() {
        Alarm alarm = new Alarm();
        alarm.hour = 6;
        alarm.label = "Gym";
        alarm.enabled = true;
        AlarmStore.saveAlarm(context, alarm);
        AlarmSettingsFragment editor = AlarmSettingsFragmentTest.open(alarm.id);
        assertEquals(alarm.id, editor.getAlarm().id);
        // Clicking the switch of an enabled alarm turns it off and saves the change to the store
        // straight away.
        editor.alarmSwitch.performClick();
        assertFalse(AlarmStore.getAlarm(context.getContentResolver(), alarm.id).enabled);

        ((DashBoardActivity) editor.getActivity()).getOnBackPressedDispatcher().onBackPressed();
        // Back returns to the list, and 200 ms lets the fragment change complete.
        idle(200);
        // Row 0 is expected to show the edited alarm, with its time text ending in the localized
        // off marker in brackets.
        View shown = MainScreen.instance.alarmAdapter.getView(0, null, null);
        String time = ((TextView) shown.findViewById(android.R.id.text1)).getText().toString();
        assertTrue(time, time.endsWith("(" + context.getString(R.string.alarm_off) + ")"));
    }
}
