/*
 * Builds AlarmSettingsActivity, whose rows live in android.R.id.list. It drives the screen by
 * clicking rows by key and picking items in the dialogs they open. Each test checks both the row
 * summary and the getter the ringing code reads, so a change to the stored values must keep the
 * two in step.
 */
package com.evtavo.hourlyreminder.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The common alarm settings and the getters the ringing code reads them through. */
@RunWith(RobolectricTestRunner.class)
public class AlarmSettingsActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A field initialiser, so JUnit builds a fresh activity for each test method.
     */
    private final AlarmSettingsActivity screen = Robolectric.buildActivity(AlarmSettingsActivity.class).setup().get();

    private Preference click(String key) {
        // The adapter's items are the Preference objects themselves; any item that is not a
        // Preference is skipped.
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                // A null view, with the index as both position and id, is enough for the list to
                // pass the click to the preference.
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return (Preference) item;
            }
        }
        // A missing key fails the test with the key as the message.
        throw new AssertionError(key);
    }

    private Preference choose(String key, int index) {
        Preference preference = click(key);
        // These rows open android.app dialogs, so the framework AlertDialog shadow is used;
        // clickOnItem picks the list entry by index.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        return preference;
    }

    @Test
    public void listChoicesAreStoredAndReadByTheRingingCode() {
        // Index 2 of auto_silence is stored as "10" and shown as After 10 minutes.
        assertEquals("After 10 minutes", choose("auto_silence", 2).getSummary().toString());
        assertEquals("10", screen.getAutoSilenceSetting(context));

        // Index 2 stores 3 repeats, which the static getter reads back as an int.
        assertEquals("Speaking repeats '3' times", choose("repeat_alarm_speak_text", 2).getSummary().toString());
        assertEquals(3, AlarmSettingsActivity.getRepeatAlarmSpeakText(context));
        // Index 2 of snooze_duration is checked only through its summary.
        assertEquals("15 minutes", choose("snooze_duration", 2).getSummary().toString());
    }

    @Test
    public void autoDismissTurnsAutoSilenceOff() {
        // Ticking auto-dismiss disables auto_silence and replaces its summary.
        click("alarm_auto_dismiss");
        assertTrue(AlarmSettingsActivity.isAlarmAutoDismiss(context));
        Preference autoSilence = screen.findPreference("auto_silence");
        assertFalse(autoSilence.isEnabled());
        assertEquals("The alarm stops by itself", autoSilence.getSummary().toString());

        // One click leaves the getter false, so this setting starts true here.
        click("alarm_in_silent_mode");
        assertFalse(AlarmSettingsActivity.isAlarmInSilentMode(context));
    }

    @Test
    public void defaultRingtoneOpensThePickerAndShowsThePick() {
        Preference ringtone = click("default_ringtone");
        // The summary reads Silent before any pick.
        assertEquals("Silent", ringtone.getSummary().toString());
        // The click starts the system ringtone picker for a result.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());

        Uri picked = Uri.parse("content://media/internal/audio/media/7");
        // Feeds back the picked URI as the picker would; the activity stores its string form under
        // default_ringtone.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked));
        assertEquals(picked.toString(), PreferenceManager.getDefaultSharedPreferences(context).getString("default_ringtone", ""));
    }
}
