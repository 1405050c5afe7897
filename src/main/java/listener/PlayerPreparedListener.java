/*
 * Serves asynchronous preparation: start is called only once the player reports it is prepared, so
 * playback never begins before the sound is loaded.
 */
package listener;

import android.content.Context;
import android.media.MediaPlayer;

import com.evtavo.counter.counterAddEdit.preference.RingtoneIncrementPreference;

/**
 * Starts the preview as soon as its sound is ready.
 */
public class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    public final RingtoneIncrementPreference preference;
    public final Context context;

    public PlayerPreparedListener(RingtoneIncrementPreference preference, Context context) {
        this.preference = preference;
        this.context = context;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts the player passed in, which is the one that just became ready.
        mp.start();
    }
}
