/*
 * Picks a voice in the dialog opened from its row, then checks the stored index, the summary and
 * which sound the bell player loads when an announcement starts. A paid voice must leave the
 * stored index alone and show the purchase dialog.
 */
package com.evtavo.hourlyreminder.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.tools.BellMediaPlayer;
import com.evtavo.hourlyreminder.tools.ReminderUtils;
import com.evtavo.hourlyreminder.tools.ReminderUtils2;
import com.evtavo.hourlyreminder.ui.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The baby voice that speaks the hour before the bell. */
@RunWith(RobolectricTestRunner.class)
public class VoicePreferenceTest {
    private SettingsScreen screen;
    private Context context;

    @Before
    public void open() throws InterruptedException {
        // Cleared so the player checked later is the one this test's announcement created.
        BellMediaPlayer.bellPlayer = null;
        screen = new SettingsScreen();
        context = screen.activity;
    }

    /** Opens the voice dialog from its row, ticks one voice and confirms. */
    private AlertDialog choose(int checkBox) {
        screen.tap("key_settings_voice");
        // The dialog is reached through the preference's field, since the tap creates it.
        VoiceDialog voice = ((VoicePreference) screen.find("key_settings_voice")).voiceDialog;
        voice.dialog.findViewById(checkBox).performClick();
        voice.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SettingsScreen.idle(100);
        return voice.dialog;
    }

    @Test
    public void freeVoiceIsStoredAndSpeaksTheHour() {
        choose(R.id.voice_bell_00);
        assertEquals(0, VoiceDialog.getBellVoiceIndex(context));
        assertEquals(context.getString(R.string.plus_voice_bell_01), screen.find("key_settings_voice").getSummary());

        DataSource voice = DataSource.toDataSource(context, ReminderUtils2.getBellUriByIndex(context,
                ReminderUtils.getCurrentHourOfDay() % 12, ReminderUtils2.babySoundNames));
        // The shadow player prepares only sources it has media info for; this one gets a 500 ms
        // duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(voice, new ShadowMediaPlayer.MediaInfo(500, 0));
        screen.startAnnouncement();
        assertEquals(voice, shadowOf(BellMediaPlayer.bellPlayer).getDataSource());
    }

    @Test
    public void paidVoiceIsRefusedWhileUnpaid() {
        int before = VoiceDialog.getBellVoiceIndex(context);
        choose(R.id.voice_bell_en_01);
        assertEquals(before, VoiceDialog.getBellVoiceIndex(context));
        // The refusal opens the dialog of the static purchase preference.
        assertTrue(SettingsActivity.inAppOfPurchasePreference.getDialog().isShowing());
    }
}
