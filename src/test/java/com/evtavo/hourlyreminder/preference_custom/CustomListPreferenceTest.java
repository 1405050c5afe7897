/*
 * Drives a CustomListPreference's dialog inside a real fragment and checks what it stores. The
 * nested Screen fragment builds a one-row screen. choose opens the dialog against that screen,
 * ticks a row and presses a button. The test then reads the row's value, its summary and the
 * shared preference. The dialog finds its row through the target fragment and the key, so choose
 * runs only after the fragment is attached, and both places use the same key.
 */
package com.evtavo.hourlyreminder.preference_custom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The list dialog: a choice is stored on Yes and thrown away on No. */
@RunWith(RobolectricTestRunner.class)
public class CustomListPreferenceTest {
    /** A screen holding one list row, as the alarm editor will. */
    public static class Screen extends PreferenceFragmentCompat {
        /**
         * Kept so the test can read the row's value, summary and workingIndex after the dialog
         * closes.
         */
        CustomListPreference row;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(requireContext());
            // Entries and values are paired by index, so picking index 1 stores "2" and shows
            // "Two" as the summary.
            row = new CustomListPreference(requireContext(), null);
            row.setKey("key_test_list");
            row.setEntries(new CharSequence[]{"One", "Two", "Three"});
            row.setEntryValues(new CharSequence[]{"1", "2", "3"});
            screen.addPreference(row);
            setPreferenceScreen(screen);
        }
    }

    private static void choose(Screen screen, int index, int button) {
        CustomListPreference.CustomListPreferenceDialog dialog = CustomListPreference.CustomListPreferenceDialog.newInstance("key_test_list");
        // The dialog looks up its preference by key through the target fragment; without a target
        // it has no screen to find the row in.
        dialog.setTargetFragment(screen, 0);
        dialog.show(screen.getParentFragmentManager(), "list");
        // Runs the pending show, so getDialog and its ListView exist before they are used.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        ListView list = alert.getListView();
        // Clicking an item only ticks it; the value changes only when a button is pressed, as the
        // negative case in the test shows.
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        alert.getButton(button).performClick();
        // Lets the dismiss callbacks run, which is where the positive button commits the ticked
        // choice.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void yesStoresTheChoiceAndNoKeepsTheLastOne() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Screen screen = new Screen();
        // commitNow attaches the fragment at once, so onCreatePreferences has filled row before
        // choose uses it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();

        choose(screen, 1, DialogInterface.BUTTON_POSITIVE);
        assertEquals("2", screen.row.getValue());
        assertEquals("Two", screen.row.getSummary().toString());
        assertEquals("2", screen.row.getSharedPreferences().getString("key_test_list", null));

        // Index 2 is ticked and then cancelled. The value stays "2", and workingIndex goes back to
        // 1, the index of the stored value.
        choose(screen, 2, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("2", screen.row.getValue());
        assertEquals(1, screen.row.workingIndex);
    }
}
