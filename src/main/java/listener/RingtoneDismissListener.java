/*
 * Runs on every close of the list, whether by OK or by cancel. It stops both the RingtoneManager's
 * last ringtone and the preference's own player. player is set to null after release, so later
 * code sees no player rather than a released one.
 */
package listener;

import android.content.DialogInterface;
import android.media.RingtoneManager;

import com.evtavo.counter.counterAddEdit.preference.RingtoneIncrementPreference;

/**
 * Closing the list stops the preview and frees its player.
 */
public class RingtoneDismissListener implements DialogInterface.OnDismissListener {
    public final RingtoneIncrementPreference preference;
    public final RingtoneManager ringtoneManager;

    public RingtoneDismissListener(RingtoneIncrementPreference preference, RingtoneManager ringtoneManager) {
        this.preference = preference;
        this.ringtoneManager = ringtoneManager;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ringtoneManager.stopPreviousRingtone();
        if (preference.player != null) {
            preference.player.release();
            preference.player = null;
        }
    }
}
