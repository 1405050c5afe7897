/*
 * Slides the volume seek bars and flips the system-volume switch on freshly bound rows, then
 * starts an announcement and reads the stream volumes from the AudioManager. Speech volume goes to
 * the music stream and bell volume to the bell preference's stream. With the system switch on, the
 * announcement must leave the music stream as it was set.
 */
package com.evtavo.hourlyreminder.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.tools.ReminderUtils;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Speech volume, bell volume and the system-volume switch. */
@RunWith(RobolectricTestRunner.class)
public class VolumePreferencesTest {
    private SettingsScreen screen;
    private AudioManager audio;

    @Before
    public void open() throws InterruptedException {
        screen = new SettingsScreen();
        audio = (AudioManager) screen.activity.getSystemService(Context.AUDIO_SERVICE);
    }

    private void slide(String key, int value) {
        ((DiscreteSeekBar) screen.row(key).findViewById(R.id.seekbar_compat)).setProgress(value);
    }

    @Test
    public void speechAndBellVolumesAreUsedOnTheHour() {
        slide("key_settings_volume", 9);
        slide("key_settings_volume_notification", 3);
        // A read of -1 would mean the key is absent, so 9 proves the write.
        assertEquals(9, PreferenceManager.getDefaultSharedPreferences(screen.activity).getInt("key_settings_volume", -1));

        screen.startAnnouncement();
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(3, audio.getStreamVolume(BellPreference.streamType));
    }

    @Test
    public void systemVolumeSwitchLeavesTheVolumesAlone() {
        slide("key_settings_volume", 9);
        // Set to 11, which differs from the slider's 9, so a volume still at 11 shows the stored
        // value was not applied.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 11, 0);
        ((SwitchCompat) screen.row("key_settings_volume_system").findViewById(R.id.z_switch_compat)).setChecked(true);
        assertTrue(ReminderUtils.isSystemVolumeEnabled(screen.activity));
        // The speech volume row is disabled once the system volume is used.
        assertFalse(screen.find("key_settings_volume").isEnabled());

        screen.startAnnouncement();
        assertEquals(11, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
