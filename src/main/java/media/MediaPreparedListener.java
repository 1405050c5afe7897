/*
 * Prepared callback for a ringtone preview player. It fires once an asynchronous prepare finishes,
 * which is the earliest point where start is allowed.
 */
package media;

import android.content.Context;
import android.media.MediaPlayer;

import com.evtavo.hourlyreminder.alarm.preference.AlarmBellPreference;

/** Starts a ringtone preview once its player is ready. */
public class MediaPreparedListener implements MediaPlayer.OnPreparedListener {
    public final AlarmBellPreference preference;
    public final Context context;

    public MediaPreparedListener(AlarmBellPreference preference, Context context) {
        this.preference = preference;
        this.context = context;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }
}
