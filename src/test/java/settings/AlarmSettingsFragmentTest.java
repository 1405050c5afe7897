/*
 * Robolectric tests for the alarm editor. Each test saves an Alarm in AlarmStore and opens its
 * editor the way a user does, through the dashboard list in open. It then works the editor's rows
 * and dialogs and reads the alarm back with stored to check what was persisted; scheduling is
 * checked through the shadow AlarmManager. chooseInListDialog, openDateDialog and pick wrap the
 * dialog flows, and shownSummary reads the text actually bound in the preference RecyclerView. The
 * tall w480dp-h2400dp window lets that list bind many rows at once, which
 * findViewHolderForAdapterPosition needs, since it returns null for rows that aren't bound.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.Alarm;
import com.evtavo.hourlyreminder.alarm.AlarmStore;
import com.evtavo.hourlyreminder.alarm.SetAlarm;
import com.evtavo.hourlyreminder.alarm.preference.AlarmTimePickerPreference;
import com.evtavo.hourlyreminder.ui.DashBoardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import fragment.MainScreen;
import util.PrefUtils;

/** The alarm editor: its rows edit the alarm, and each change stores it and sets the next alarm. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class AlarmSettingsFragmentTest {
    /**
     * This one application serves the content resolver for AlarmStore and the system services for
     * the AlarmManager and AudioManager shadows.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    /** Opens the alarm's editor as the user does: the dashboard's alarm list, then a tap on the alarm. */
    public static AlarmSettingsFragment open(int alarmId) {
        // Written before the activity is built, so the dashboard reads it during setup.
        PrefUtils.putInt(RuntimeEnvironment.getApplication(), 1, "tab_order");
        Robolectric.buildActivity(DashBoardActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The alarm list is taken as the second child of MainScreen's root view.
        ListView list = (ListView) ((ViewGroup) MainScreen.instance.getView()).getChildAt(1);
        for (int i = 0; i < list.getCount(); i++) {
            // Each row whose item id equals alarmId is clicked with a freshly made row view. If no
            // row matches, nothing is clicked and the static instance is returned as it stands.
            if (list.getItemIdAtPosition(i) == alarmId) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, alarmId);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return AlarmSettingsFragment.instance;
    }

    private Alarm stored(int id) {
        return AlarmStore.getAlarm(context.getContentResolver(), id);
    }

    private static void chooseInListDialog(AlarmSettingsFragment fragment, int index) {
        fragment.repeatTypePreference.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The repeat-type chooser is a DialogFragment tagged alarm_list_dialog in the parent
        // fragment manager. The row is selected first, and only the positive button applies it,
        // after which an idle lets the change run.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) fragment.getParentFragmentManager().findFragmentByTag("alarm_list_dialog")).getDialog();
        ListView list = dialog.getListView();
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void timeDaysAndRepeatTypeAreStoredAndScheduled() {
        Alarm alarm = new Alarm();
        alarm.hour = 6;
        alarm.minute = 0;
        AlarmStore.saveAlarm(context, alarm);
        AlarmSettingsFragment fragment = open(alarm.id);

        AlarmTimePickerPreference timeRow = fragment.findPreference("alarm_time_picker");
        // Setting the picker fires its change listener; the idle that follows runs whatever that
        // listener posted before the store is read.
        timeRow.timePicker.setHour(7);
        timeRow.timePicker.setMinute(30);
        shadowOf(Looper.getMainLooper()).idle();
        Alarm saved = stored(alarm.id);
        assertEquals(7, saved.hour);
        assertEquals(30, saved.minute);
        assertTrue("changing the time turns the alarm on", saved.enabled && fragment.alarmSwitch.isChecked());
        // The next alarm the shadow holds must fire exactly at the time stored for the edited
        // alarm.
        ShadowAlarmManager.ScheduledAlarm next = shadowOf((AlarmManager) context.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        assertEquals(saved.time, next.triggerAtTime);

        // One toggle is read back at once with no idle, so the save happens inside the click; the
        // expected result is day mask 1 and repeatType 2.
        fragment.repeatDaysPreference.mondayToggle.performClick();
        saved = stored(alarm.id);
        assertEquals(1, saved.repeatDays.days);
        assertEquals("a day picked turns 'once' into 'selected weekdays'", 2, saved.repeatType);

        // Choosing row 1 gives repeatType 1 and replaces the day mask with 0x7f.
        chooseInListDialog(fragment, 1);
        saved = stored(alarm.id);
        assertEquals(1, saved.repeatType);
        assertEquals(0x7f, saved.repeatDays.days);
    }

    @Test
    public void spokenTextRowsEditTheAlarm() {
        Alarm alarm = new Alarm();
        AlarmStore.saveAlarm(context, alarm);
        AlarmSettingsFragment fragment = open(alarm.id);

        fragment.speakingTextPreference.performClick();
        // The spoken-text dialog is the latest one shown. Its text goes into edit_text_decimal,
        // and after the positive button the value must appear both in the store and through
        // SetAlarm.getSpeakText.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text_decimal)).setText("Take the bus");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Take the bus", stored(alarm.id).speakingText);
        assertEquals("Take the bus", SetAlarm.getSpeakText(alarm.id, context));

        fragment.defaultTextPreference.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The test fills the preference's own fields and presses its yes button. It reads the
        // store without idling, so the save happens in that click, and the row summary shows the
        // front text.
        fragment.defaultTextPreference.frontInput.setText("Good morning");
        fragment.defaultTextPreference.checkWeekday.setChecked(true);
        fragment.defaultTextPreference.yesButton.performClick();
        Alarm saved = stored(alarm.id);
        assertEquals("Good morning", saved.frontText);
        assertTrue(saved.speakWeekday);
        assertEquals("Good morning", fragment.defaultTextPreference.getSummary().toString());
    }

    /** Makes the alarm once-only in its editor; returns the date dialog that opens. */
    private AlertDialog openDateDialog(Alarm alarm) {
        AlarmStore.saveAlarm(context, alarm);
        // Row 3 of the repeat-type list makes the alarm once-only and opens the date dialog that
        // the caller gets back.
        chooseInListDialog(open(alarm.id), 3);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Picks the date in the dialog and confirms; returns the alarm as stored. */
    private Alarm pick(AlertDialog dateDialog, Calendar date) {
        ((DatePicker) dateDialog.findViewById(R.id.datePicker)).updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        // The id is taken from the editor's current alarm, not from the alarm passed in.
        // DatePicker months start at 0 while the stored month starts at 1, hence the +1 in the
        // callers' checks.
        dateDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return stored(AlarmSettingsFragment.instance.getAlarm().id);
    }

    @Test
    public void onceOnADateOpensOnThisMonthAndStoresThePickedDate() {
        AlertDialog dateDialog = openDateDialog(new Alarm());
        DatePicker picker = dateDialog.findViewById(R.id.datePicker);
        Calendar now = Calendar.getInstance();
        // The date dialog starts on the current month.
        assertEquals(now.get(Calendar.MONTH), picker.getMonth());

        Calendar date = Calendar.getInstance();
        // Two days ahead may fall in the next month or year, which is why every check reads its
        // expected values from date itself.
        date.add(Calendar.DAY_OF_MONTH, 2);
        Alarm saved = pick(dateDialog, date);
        assertEquals(3, saved.repeatType);
        assertEquals(date.get(Calendar.YEAR), saved.year);
        assertEquals(date.get(Calendar.MONTH) + 1, saved.month);
        assertEquals(date.get(Calendar.DAY_OF_MONTH), saved.day);
    }

    @Test
    public void onceOnADateNextYearKeepsItsYear() {
        Alarm alarm = new Alarm();
        // The alarm is set to the current hour, minute 59, and dated one year ahead; the stored
        // year must stay that later year and must not be moved.
        alarm.hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        alarm.minute = 59;
        Calendar date = Calendar.getInstance();
        date.add(Calendar.YEAR, 1);
        Alarm saved = pick(openDateDialog(alarm), date);
        assertEquals(date.get(Calendar.YEAR), saved.year);
        assertEquals(date.get(Calendar.MONTH) + 1, saved.month);
    }

    /** The summary that the editor's list shows on the row of the preference. */
    private static String shownSummary(AlarmSettingsFragment fragment, Preference preference) {
        RecyclerView list = fragment.getListView();
        // The preference list's adapter implements PreferencePositionCallback, which maps the
        // preference to its row position.
        int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(preference);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(android.R.id.summary)).getText().toString();
    }

    @Test
    @Config(qualifiers = "ko-w480dp-h2400dp")
    public void rowsFirstShownShowTheAlarmsValues() {
        // With a maximum of 10 steps and a stored alarm volume of 7, the summary reads 70%; under
        // the ko locale qualifier, context.getString gives the matching localized suffix.
        shadowOf(context.getSystemService(AudioManager.class)).setStreamMaxVolume(10);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("alarm_bell_volume", 7).commit();
        Alarm alarm = new Alarm();
        // repeatType 1 with detailEnabled set is expected to show the "on" summary on the
        // repeat-detail row.
        alarm.repeatType = 1;
        alarm.detailEnabled = true;
        alarm.flag1 = 1;
        AlarmStore.saveAlarm(context, alarm);
        AlarmSettingsFragment fragment = open(alarm.id);

        String percent = "70% " + context.getString(R.string.settings_volume_summary_adjust);
        assertEquals("7 of the alarm stream's 10 steps", percent, shownSummary(fragment, fragment.volumePreference));
        assertEquals("the default 7 of the music stream's 10 steps", percent, shownSummary(fragment, fragment.findPreference("alarm_speaking_volume")));
        assertEquals(context.getString(R.string.alarm_holiday_alternative_enable_summary_on),
                shownSummary(fragment, fragment.repeatDetailPreference));
    }

    @Test
    public void dayOfMonthTurnedThenCancelledKeepsTheAlarmsDate() {
        Alarm alarm = new Alarm();
        alarm.repeatType = 4;
        alarm.day = 10;
        AlarmStore.saveAlarm(context, alarm);
        AlarmSettingsFragment fragment = open(alarm.id);
        int year = fragment.getAlarm().year, month = fragment.getAlarm().month;

        fragment.repeatBehaviorPreference.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker wheel = fragment.repeatBehaviorPreference.singleDayPicker;
        // NumberPicker.setValue doesn't notify its listener, so the change from 10 to 20 is fired
        // by hand before Cancel. Clicking vibSpeakPref then saves the alarm again, and the stored
        // day, month and year must still be the ones from before.
        wheel.setValue(20);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, 10, 20);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        fragment.vibSpeakPref.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Alarm saved = stored(alarm.id);
        assertEquals(10, saved.day);
        assertEquals(month, saved.month);
        assertEquals(year, saved.year);
    }
}
