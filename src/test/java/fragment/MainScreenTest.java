/*
 * Hosts MainScreen in a bare AppCompatActivity and checks that its adapter holds the stored alarms
 * and that cancelView shows a text. It then saves another alarm and expects a click on cancelView
 * to reload the list.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import androidx.appcompat.app.AppCompatActivity;

import com.evtavo.hourlyreminder.alarm.Alarm;
import com.evtavo.hourlyreminder.alarm.AlarmStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The alarm list: the user's alarms with the next one's time, reloaded on a click of cancelView. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Test
    public void listsTheUserAlarmsAndReloadsOnCancelViewClick() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Alarm gym = new Alarm();
        gym.hour = 6;
        gym.minute = 45;
        gym.label = "Gym";
        gym.groupName = "Sport";
        gym.enabled = true;
        AlarmStore.saveAlarm(activity, gym);

        MainScreen screen = new MainScreen();
        // commitNow runs the transaction at once, so the views, adapter and static instance exist
        // for the assertions that follow.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        assertSame(screen, MainScreen.instance);
        assertEquals(1, screen.alarmAdapter.getCount());
        assertEquals("Gym", new Alarm((Cursor) screen.alarmAdapter.getItem(0)).label);
        // The failure message is the displayed text itself, so a mismatch shows what was there.
        assertTrue(screen.cancelView.getText().toString(), screen.cancelView.getText().toString().startsWith("Alarm set for"));

        Alarm late = new Alarm();
        late.hour = 23;
        late.label = "Late";
        // Saved after the list loaded, so the count reaches 2 only if the click reloads it.
        AlarmStore.saveAlarm(activity, late);
        screen.cancelView.performClick();
        assertEquals(2, screen.alarmAdapter.getCount());
    }
}
