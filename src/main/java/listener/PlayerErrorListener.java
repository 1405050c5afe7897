/*
 * Resets the failed player to its idle state and reports the error as handled. Returning true
 * keeps MediaPlayer from also calling its completion listener.
 */
package listener;

import android.media.MediaPlayer;

import com.evtavo.counter.counterAddEdit.preference.RingtoneIncrementPreference;

/**
 * A preview that fails is dropped, so the next preview starts from a fresh player.
 */
public class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    public final RingtoneIncrementPreference preference;

    public PlayerErrorListener(RingtoneIncrementPreference preference) {
        this.preference = preference;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mp.reset();
        return true;
    }
}
