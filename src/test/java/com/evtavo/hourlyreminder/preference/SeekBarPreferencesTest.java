/*
 * Drives the speed, pitch and delay seek bars through freshly bound rows of the settings screen.
 * It then reads the stored integers back and runs an announcement to see them take effect on the
 * speech engine and its timing.
 */
package com.evtavo.hourlyreminder.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.wakelock.SpeakingTts;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

/** Speech speed, pitch and delay, set with the seek bars of their rows. */
@RunWith(RobolectricTestRunner.class)
public class SeekBarPreferencesTest {
    /**
     * Rebuilt before each test, so every test starts from an opened, switched-on screen.
     */
    private SettingsScreen screen;

    @Before
    public void open() throws InterruptedException {
        screen = new SettingsScreen();
    }

    private void slide(String key, int value) {
        ((DiscreteSeekBar) screen.row(key).findViewById(R.id.seekbar_compat)).setProgress(value);
    }

    /**
     * Returns -1 when the key was never written, so a match proves the seek bar stored the value.
     */
    private int stored(String key) {
        return PreferenceManager.getDefaultSharedPreferences(screen.activity).getInt(key, -1);
    }

    @Test
    public void speedAndPitchAreSetOnTheEngine() {
        slide("key_settings_speed", 15);
        slide("key_settings_pitch", 8);
        assertEquals(15, stored("key_settings_speed"));
        assertEquals(8, stored("key_settings_pitch"));

        screen.announce();
        // The engine's parameter bundle is read by reflection, and the checks expect ten times the
        // stored values: 15 gives a rate of 150 and 8 gives a pitch of 80.
        Bundle engine = ReflectionHelpers.getField(SpeakingTts.tts, "mParams");
        assertEquals(150, engine.getInt("rate"));
        assertEquals(80, engine.getInt("pitch"));
    }

    @Test
    public void delayPostponesTheSpeech() {
        // The summary shows the default delay before any slide.
        assertEquals("After 2 seconds", ((TextView) screen.row("key_settings_speaking_delay").findViewById(android.R.id.summary)).getText().toString());
        slide("key_settings_speaking_delay", 5);
        assertEquals(5, stored("key_settings_speaking_delay"));

        ShadowTextToSpeech tts = screen.startAnnouncement();
        // With a delay of 5 seconds, nothing is spoken after 4 seconds, and the speech has begun
        // once 6 seconds have passed in all.
        SettingsScreen.idle(4000);
        assertNull(tts.getLastSpokenText());
        SettingsScreen.idle(2000);
        assertNotNull(tts.getLastSpokenText());
    }
}
