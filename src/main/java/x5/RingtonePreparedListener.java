/*
 * A prepared callback for the preview player. start is valid only once preparation finishes, so
 * playback begins here rather than where preparation was requested.
 */
package x5;

import android.content.Context;
import android.media.MediaPlayer;

import com.evtavo.counter.counterAddEdit.preference.RingtoneDecrementPreference;

/**
 * Starts the preview as soon as its sound is ready.
 */
public class RingtonePreparedListener implements MediaPlayer.OnPreparedListener {
    public final RingtoneDecrementPreference preference;
    public final Context context;

    public RingtonePreparedListener(RingtoneDecrementPreference preference, Context context) {
        this.preference = preference;
        this.context = context;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }
}
