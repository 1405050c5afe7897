/*
 * A MediaPlayer error handler that returns the failing player to its idle state with reset.
 */
package x5;

import android.media.MediaPlayer;

import com.evtavo.counter.counterAddEdit.preference.RingtoneDecrementPreference;

/**
 * A preview that fails is dropped, so the next preview starts from a fresh player.
 */
public class RingtoneErrorListener implements MediaPlayer.OnErrorListener {
    public final RingtoneDecrementPreference preference;

    public RingtoneErrorListener(RingtoneDecrementPreference preference) {
        this.preference = preference;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mp.reset();
        // Returning true marks the error as handled, so MediaPlayer does not also call its
        // completion listener.
        return true;
    }
}
