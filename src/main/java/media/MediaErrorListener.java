/*
 * Error callback for an AlarmBellPreference's preview player. It logs the error codes, frees the
 * player, and clears the preference's mediaPlayer field.
 */
package media;

import android.media.MediaPlayer;

import com.evtavo.hourlyreminder.alarm.preference.AlarmBellPreference;

import util.AppUtils;

/** A ringtone preview that fails is logged and its player let go. */
public class MediaErrorListener implements MediaPlayer.OnErrorListener {
    public final AlarmBellPreference preference;

    public MediaErrorListener(AlarmBellPreference preference) {
        this.preference = preference;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        AppUtils.logError(preference.context, preference.logTag + "playBell() error " + what + ", " + extra);
        // The player is released and the field set to null, so the preference no longer holds a
        // freed player.
        mp.reset();
        mp.release();
        preference.mediaPlayer = null;
        // Returning true marks the error as handled, so MediaPlayer does not go on to call its
        // completion listener.
        return true;
    }
}
