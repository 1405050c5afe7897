/*
 * Creates a fresh MediaPlayer from the application context for each play and releases it when
 * playback completes, so overlapping calls play side by side. If the resource cannot be loaded,
 * create returns null and nothing plays.
 */
package l6;

import android.media.MediaPlayer;

import com.evtavo.hourlyreminder.ui.AppApplication;

/**
 * Plays one of the app's short raw sounds at a volume of 0..1.
 */
public final class SoundEffectPlayer {
    public static void playRaw(float volume, int resId) {
        MediaPlayer player = MediaPlayer.create(AppApplication.appContext, resId);
        if (player == null) {
            return;
        }
        // The same value is applied to the left and right channels.
        player.setVolume(volume, volume);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }
}
