/*
 * Calls start on a bell preview player once it reports prepared, which is the earliest point
 * playback may begin after an asynchronous prepare.
 */
package listeners;

import android.content.Context;
import android.media.MediaPlayer;

/** Starts a bell preview once its player is ready. */
public class BellPreparedListener implements MediaPlayer.OnPreparedListener {
    public final Context context;

    public BellPreparedListener(Context context) {
        this.context = context;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }
}
