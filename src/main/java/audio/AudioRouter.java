/*
 * Gives a media player new audio attributes built from the given usage and content-type constants.
 */
package audio;

import android.media.AudioAttributes;
import android.media.MediaPlayer;

/**
 * Routes a player: usage 4 with content 4 plays as an alarm (on the speaker), usage 1 with
 * content 2 as music (on a connected headset).
 */
public final class AudioRouter {

    public static void setAudioAttributes(int usage, int contentType, MediaPlayer player) {
        // This must run before the player is prepared for the attributes to take effect.
        player.setAudioAttributes(new AudioAttributes.Builder().setUsage(usage).setContentType(contentType).build());
    }
}
