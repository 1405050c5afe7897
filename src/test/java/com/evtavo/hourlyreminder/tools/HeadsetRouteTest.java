/*
 * Creates a BellMediaPlayer, sends a headset plug broadcast and prepares the bell. It then reads
 * the stream type set on the static bellPlayer, which shows how the headset flag picks the bell's
 * stream.
 */
package com.evtavo.hourlyreminder.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A plugged headset, seen by the receiver the bell player registers, moves the bell to the music stream. */
@RunWith(RobolectricTestRunner.class)
public class HeadsetRouteTest {
    private final Application context = RuntimeEnvironment.getApplication();

    private int bellStream(int headsetState) {
        // The static bellPlayer is read right after construction, so the player checked is the one
        // this instance set up.
        BellMediaPlayer player = new BellMediaPlayer(null, 3, context, null);
        MediaPlayer media = BellMediaPlayer.bellPlayer;
        context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", headsetState));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Prepared after the broadcast, so the stream is chosen from the flag the broadcast just
        // set.
        player.prepareBellPlayer(null, 0);
        return shadowOf(media).getTheAudioStreamType();
    }

    @Test
    public void headsetFlagPicksTheBellStream() {
        // Plugged (state 1) routes to STREAM_MUSIC and unplugged (state 0) to STREAM_ALARM. Each
        // call builds a new player, so only the flag carries over between them.
        assertEquals(AudioManager.STREAM_MUSIC, bellStream(1));
        assertEquals(AudioManager.STREAM_ALARM, bellStream(0));
    }
}
