/*
 * Opens the switched-on settings screen, edits the default-sentence and hourly-sentence dialogs
 * through their static views and buttons, then reads the stored preferences and a real
 * announcement to check both. The hourly dialog loads its fields asynchronously, so each step
 * waits on a flag or static field it exposes. Those are sentenceReady before editing, a changed
 * field after switching weekday, and a null dialogView once the dialog has closed. Stored hourly
 * text is keyed by weekday and hour.
 */
package com.evtavo.hourlyreminder.preference;

import static com.evtavo.hourlyreminder.ui.SettingsHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.tools.ReminderUtils;
import com.evtavo.hourlyreminder.tools.SpeechDateUtils;
import com.evtavo.hourlyreminder.ui.SettingsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sentence dialogs of the settings screen store their sentences and change what is spoken. */
@RunWith(RobolectricTestRunner.class)
public class SentenceDialogsTest {
    /**
     * Weekday radio buttons from Monday to Sunday; the hourly test indexes them with the value of
     * getToday2 and with the day after it.
     */
    private static final int[] DAYS = {R.id.radio_table_mon, R.id.radio_table_tue, R.id.radio_table_wed,
            R.id.radio_table_thr, R.id.radio_table_fri, R.id.radio_table_sat, R.id.radio_table_sun};
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void defaultSentenceIsPreviewedStoredAndAnnounced() throws Exception {
        SettingsActivity activity = openSwitchedOn();
        tapRow(activity, "key_settings_speak_text_front");
        assertEquals(View.GONE, activity.textOfDefaultPreference.dialogView.findViewById(R.id.sentence_checkbox_layout2).getVisibility());
        TextOfDefaultPreference.frontEditText.setText("Hello there");
        TextOfDefaultPreference.backEditText.setText("see you");
        ((CheckBox) activity.textOfDefaultPreference.dialogView.findViewById(R.id.checkBox_24h)).performClick();
        ((CheckBox) activity.textOfDefaultPreference.dialogView.findViewById(R.id.checkBox_year)).performClick();

        // Both checkboxes are clicked once and the later asserts expect 24-hour mode and the year
        // option on, so they start unticked; the preview then speaks the fields before anything is
        // saved.
        TextOfDefaultPreference.speakFab.performClick();
        String preview = spoken();
        assertTrue(preview, preview.contains("Hello there") && preview.contains("see you"));

        // The sentences reach the preferences only through the yes button; the 500 ms idle lets
        // its posted work finish before they are read.
        activity.textOfDefaultPreference.yesButton.performClick();
        idle(500);
        assertEquals("Hello there", ReminderUtils.getFrontMessage(context));
        assertEquals("see you", ReminderUtils.getBackMessage(context));
        assertTrue(ReminderUtils.is24ClockMode(context));
        assertTrue(ReminderUtils.getBoolPreference("option_speak_year", false, context));

        String said = announce();
        assertTrue(said, said.startsWith("Hello there ") && said.contains("see you"));
        // The spoken date text must also be non-empty, so the contains check cannot pass on an
        // empty string.
        assertTrue(said, said.contains(SpeechDateUtils.getDateText(context, false)) && SpeechDateUtils.getDateText(context, false).length() > 0);
    }

    @Test
    public void hourlySentencesArePerWeekdayAndHourStoredAndAnnounced() throws Exception {
        SettingsActivity activity = openSwitchedOn();
        tapRow(activity, "key_setting_hourly_text");
        waitUntil(() -> TextOfHourlyPreference.sentenceReady);
        int hour = ReminderUtils.getCurrentHourOfDay();
        int today = ReminderUtils.getToday2();
        // The day after today, wrapping from index 6 to 0.
        int other = (today + 1) % 7;
        TextOfHourlyPreference.hourEditMap.get(hour).setText("Stretch now");
        // Switching weekday reloads the fields, so the wait ends when the current hour's field no
        // longer shows today's text; the text typed before the switch must still be saved for
        // today.
        TextOfHourlyPreference.dialogView.findViewById(DAYS[other]).performClick();
        waitUntil(() -> !"Stretch now".equals(TextOfHourlyPreference.hourEditMap.get(hour).getText().toString()));
        // Twelve hours away from now, wrapping past midnight: hour 15 gives 3 and hour 20 gives 8.
        int later = (hour + 12) % 24;
        TextOfHourlyPreference.hourEditMap.get(later).setText("Night owl");
        TextOfHourlyPreference.dialogView.findViewById(R.id.hourly_sentence_yes).performClick();
        waitUntil(() -> TextOfHourlyPreference.dialogView == null);

        assertEquals("Stretch now", TextOfHourlyPreference.getHourlyTextFromPref2(today, hour, context));
        assertEquals("Night owl", TextOfHourlyPreference.getHourlyTextFromPref2(other, later, context));
        // Proves the later hour's text went to the other weekday only.
        assertNotEquals("Night owl", TextOfHourlyPreference.getHourlyTextFromPref2(today, later, context));
        // The announcement uses today's sentence for the current hour.
        String said = announce();
        assertTrue(said, said.contains("Stretch now"));
    }

    @Test
    public void hourlySentencesAreAppliedToAllHoursAndReset() throws Exception {
        SettingsActivity activity = openSwitchedOn();
        tapRow(activity, "key_setting_hourly_text");
        waitUntil(() -> TextOfHourlyPreference.sentenceReady);
        int hour = ReminderUtils.getCurrentHourOfDay();
        TextOfHourlyPreference.hourEditMap.get(hour).requestFocus();
        TextOfHourlyPreference.hourEditMap.get(hour).setText("Drink water");
        // The initialization button opens a dialog whose apply-to-all choice copies the current
        // hour's text to every weekday and hour; the two keys checked are samples of the
        // day_hourly_text_hour form.
        TextOfHourlyPreference.dialogView.findViewById(R.id.hourly_sentence_initialization).performClick();
        Dialog applyAll = dialogWith(R.id.apply_every_all_time);
        applyAll.findViewById(R.id.apply_every_all_time).performClick();
        waitUntil(() -> !applyAll.isShowing());
        TextOfHourlyPreference.dialogView.findViewById(R.id.hourly_sentence_yes).performClick();
        waitUntil(() -> TextOfHourlyPreference.dialogView == null);
        assertEquals("Drink water", ReminderUtils.getStringPreference("sun_hourly_text_3", context));
        assertEquals("Drink water", ReminderUtils.getStringPreference("wed_hourly_text_17", context));

        tapRow(activity, "key_setting_hourly_text");
        waitUntil(() -> TextOfHourlyPreference.sentenceReady);
        // The reset asks for confirmation; its positive button clears the fields, and the wait
        // ends once hour 3 is empty.
        TextOfHourlyPreference.dialogView.findViewById(R.id.hourly_sentence_init_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> TextOfHourlyPreference.hourEditMap.get(3).getText().length() == 0);
        TextOfHourlyPreference.dialogView.findViewById(R.id.hourly_sentence_yes).performClick();
        waitUntil(() -> TextOfHourlyPreference.dialogView == null);
        // After the reset, hour 3 is stored empty while hour 8 holds its default 8 am sentence, so
        // the reset restores defaults rather than blanking every hour.
        assertEquals("", ReminderUtils.getStringPreference("sun_hourly_text_3", context));
        assertEquals(context.getString(R.string.hourly_text_default_8_am), ReminderUtils.getStringPreference("sun_hourly_text_8", context));
    }
}
