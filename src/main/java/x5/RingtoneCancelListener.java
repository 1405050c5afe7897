/*
 * A dismiss listener that ends any ringtone preview. It stops RingtoneManager's last played
 * ringtone and releases the preference's MediaPlayer if there is one.
 */
package x5;

import android.content.DialogInterface;
import android.media.RingtoneManager;

import com.evtavo.counter.counterAddEdit.preference.RingtoneDecrementPreference;

/**
 * Closing the list stops the preview and frees its player.
 */
public class RingtoneCancelListener implements DialogInterface.OnDismissListener {
    public final RingtoneDecrementPreference preference;
    public final RingtoneManager ringtoneManager;

    public RingtoneCancelListener(RingtoneDecrementPreference preference, RingtoneManager ringtoneManager) {
        this.preference = preference;
        this.ringtoneManager = ringtoneManager;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ringtoneManager.stopPreviousRingtone();
        if (preference.mediaPlayer != null) {
            preference.mediaPlayer.release();
            // Clearing the field after release keeps later code from calling a released player,
            // which would throw IllegalStateException.
            preference.mediaPlayer = null;
        }
    }
}
