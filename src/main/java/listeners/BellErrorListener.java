/*
 * Error callback for the first-bell preview player. It logs the what and extra codes, resets and
 * releases the player, and clears the preference's mediaPlayer so no released player stays
 * referenced.
 */
package listeners;

import android.media.MediaPlayer;

import com.evtavo.hourlyreminder.alarm.preference.AlarmFirstBellPreference;

import util.AppUtils;

/** A first-bell preview that fails is logged and its player let go. */
public class BellErrorListener implements MediaPlayer.OnErrorListener {
    public final AlarmFirstBellPreference preference;

    public BellErrorListener(AlarmFirstBellPreference preference) {
        this.preference = preference;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        AppUtils.logError(preference.context, "AlarmFirstBellPreference playBell() error " + what + ", " + extra);
        mp.reset();
        mp.release();
        preference.mediaPlayer = null;
        // Returning true marks the error as handled, so MediaPlayer does not go on to call its
        // completion listener.
        return true;
    }
}
