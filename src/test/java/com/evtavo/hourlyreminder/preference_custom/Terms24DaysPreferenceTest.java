/*
 * Opens the alarm editor for a freshly saved alarm, clicks the row titled "24 solar terms" and
 * works the multi-choice dialog it shows. The tall screen qualifier gives the list room to lay out
 * that row, because the loop searches only RecyclerView children that are attached. After the
 * first choice is ticked and Yes is pressed, both flags are read back through PrefUtils. The row's
 * summary is then checked as one line per set flag.
 */
package com.evtavo.hourlyreminder.preference_custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evtavo.hourlyreminder.alarm.Alarm;
import com.evtavo.hourlyreminder.alarm.AlarmStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import settings.AlarmSettingsFragment;
import settings.AlarmSettingsFragmentTest;
import util.PrefUtils;

/** The alarm editor's solar-terms row opens a dialog whose two choices are ticked and stored. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class Terms24DaysPreferenceTest {
    @Test
    public void theDialogShowsItsChoicesAndYesStoresTheTickedOnes() {
        Alarm alarm = new Alarm();
        // The alarm has to be stored before the editor opens, since open takes only its id.
        AlarmStore.saveAlarm(RuntimeEnvironment.getApplication(), alarm);
        AlarmSettingsFragment fragment = AlarmSettingsFragmentTest.open(alarm.id);
        RecyclerView rows = fragment.getListView();
        // Only rows that are laid out are visited. If the row were off screen it would not be
        // clicked, and the dialog lookup below would fail.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(android.R.id.title);
            if (title != null && "24 solar terms".equals(title.getText().toString())) {
                title.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();

        // getLatestDialog returns the last dialog shown anywhere, so this relies on the click
        // above having opened one.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView choices = dialog.getListView();
        assertTrue(choices.isShown());
        assertEquals("With a description", ((TextView) choices.getAdapter().getView(0, null, choices)).getText().toString());
        assertEquals("Announce the next solar term", ((TextView) choices.getAdapter().getView(1, null, choices)).getText().toString());
        // Only the first choice is clicked; the second is left as the dialog showed it.
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The default false means a missing key fails the assertion instead of passing.
        assertTrue(PrefUtils.getBoolean(fragment.requireContext(), "key_ontime_settings_terms24_with_comment", false));
        assertTrue(PrefUtils.getBoolean(fragment.requireContext(), "key_ontime_settings_terms24_next_day", false));
        // The summary has one line per ticked choice, joined by a newline, and the first line
        // carries the description note.
        assertEquals("Shows the 24 solar terms(with a description)\nShows the next solar term the day before",
                fragment.findPreference("alarm_show_terms24").getSummary().toString());
    }
}
