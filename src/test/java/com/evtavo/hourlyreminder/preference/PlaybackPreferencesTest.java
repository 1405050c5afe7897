/*
 * Checks three settings that shape how the announcement plays: fade-out, speaking through the
 * alarm stream while a headset is plugged in, and music control. Each test registers the fake
 * ringtone provider from BellPreferenceTest before opening the settings screen. The unplug method
 * resets the static headset flag so a plugged state never reaches another test.
 */
package com.evtavo.hourlyreminder.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.SwitchCompat;
import android.widget.ListView;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.receiver.HeadSetReceiver;
import com.evtavo.hourlyreminder.tools.BellMediaPlayer;
import com.evtavo.hourlyreminder.tools.ReminderUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

/** Fade-out, headset-speaker and music-control: how the announcement plays. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackPreferencesTest {
    private SettingsScreen screen;

    @Before
    public void open() throws InterruptedException {
        Robolectric.setupContentProvider(BellPreferenceTest.Ringtones.class, MediaStore.AUTHORITY);
        screen = new SettingsScreen();
    }

    @After
    public void unplug() {
        HeadSetReceiver.headsetPlugged = false;
    }

    @Test
    public void withoutFadeOutTheBellStopsWithTheSpeech() {
        // One click on the row's title turns the setting off, and the stored value is then read
        // with true as its default.
        screen.row("key_settings_fade_out").findViewById(android.R.id.title).performClick();
        assertFalse(ReminderUtils.getDefaultBoolPreference("key_settings_fade_out", true, screen.activity));

        // The bell set on switching the app on is the first ringtone; it rings for a minute.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(screen.activity,
                Uri.parse(ReminderUtils.getStringPreference("alert_for_hourly_uri", screen.activity))),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Voice index -1 means no voice clip plays ahead of the bell, so only the bell and the
        // speech are timed.
        ReminderUtils.savePreferenceInt("alert_for_hourly_voice_index_paid", -1, screen.activity);
        screen.startAnnouncement();
        // The minute-long bell is still playing after one second. Two seconds later it has stopped
        // or been released, long before its own 60000 ms end.
        SettingsScreen.idle(1000);
        assertTrue(BellMediaPlayer.bellPlayer.isPlaying());
        SettingsScreen.idle(2000);
        assertTrue(BellMediaPlayer.bellPlayer == null || !BellMediaPlayer.bellPlayer.isPlaying());
    }

    @Test
    public void headsetSpeakerSwitchSendsSpeechToTheAlarmStream() {
        ((SwitchCompat) screen.row("key_settings_headset_speaker").findViewById(R.id.z_switch_compat)).setChecked(true);
        // The switch and the static plugged flag are both set, so the next announcement's TTS
        // params must name the alarm stream.
        HeadSetReceiver.headsetPlugged = true;

        screen.announce();
        assertEquals(AudioManager.STREAM_ALARM, ShadowTextToSpeech.getLastParams().getInt("streamType"));
    }

    @Test
    public void silentDuringMusicKeepsTheAnnouncementQuiet() {
        screen.tap("key_settings_music_control");
        ListView list = ((AlertDialog) ((MusicControlPreference) screen.find("key_settings_music_control")).getDialog()).getListView();
        // Row 1 of the music control list is stored as value 1, which the next line reads back.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        SettingsScreen.idle(100);
        assertEquals(1, MusicControlPreference.getMusicControlValue2(screen.activity));

        // With music reported as active, option 1 must make announce return null.
        shadowOf((AudioManager) screen.activity.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
        assertNull(screen.announce());
    }
}
