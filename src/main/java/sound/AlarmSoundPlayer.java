/*
 * Holds the playback state for one sound. stopSound halts the handlers and the player but keeps
 * the player allocated, while release frees the MediaPlayer and, by default, clears the static
 * instance if it still points here. The static channel and group names start as English defaults
 * until init replaces them.
 */
package sound;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

import util.AppUtils;

/**
 * The player of the on-time and alarm sounds of the newer screens, with the names of their
 * notification channels. instance is the one playing; requestCode says who started it (1001 a
 * preview of the hourly dialog). Its volume is the stream volume it set, timerHandler ends the
 * sound after its time, fadeHandler raises the volume step by step, and receiver (while
 * registered on appContext) stops it on a headset change.
 */
public class AlarmSoundPlayer {
    public static AlarmSoundPlayer instance;
    public static String channelName = "Alarm snooze";
    public static String channelNameFull = "On time (full screen)";
    public static String channelNameShort = "On time";
    public static String groupId = "hourly_reminder_group";
    public static String groupName = "Hourly reminder";

    public int requestCode;
    public int volume;
    public boolean isPlaying;
    public MediaPlayer activePlayer;
    public Handler timerHandler;
    public Handler fadeHandler;
    public Context appContext;
    public BroadcastReceiver receiver;
    public boolean receiverRegistered;

    /** Names the channels in the app's language. */
    public static void init(Context context) {
        // The snooze label is a format string, so one argument is supplied for it.
        channelName = context.getString(com.evtavo.hourlyreminder.R.string.alarm_notify_snooze_label, "");
        // The full, short and group names all use the same hourly reminder string.
        channelNameFull = context.getString(com.evtavo.hourlyreminder.R.string.hourly_reminder);
        channelNameShort = context.getString(com.evtavo.hourlyreminder.R.string.hourly_reminder);
        groupName = context.getString(com.evtavo.hourlyreminder.R.string.hourly_reminder);
    }

    public void stopSound() {
        // isPlaying is cleared first, so it reads false even if a later step throws.
        isPlaying = false;
        if (timerHandler != null) {
            // A null token removes every pending callback and message, ending both the stop timer
            // and the fade.
            timerHandler.removeCallbacksAndMessages(null);
        }
        if (fadeHandler != null) {
            fadeHandler.removeCallbacksAndMessages(null);
        }
        // stop is called only while the player is playing; the player stays allocated until
        // releaseMedia.
        if (activePlayer != null && activePlayer.isPlaying()) {
            activePlayer.stop();
        }
    }

    public void stop() {
        stopSound();
    }

    public void stop(Context context) {
        try {
            stopSound();
        } catch (IllegalStateException e) {
            AppUtils.logError(context, "AlarmSoundPlayer stop ", e.getMessage());
        }
    }

    public void releaseMedia() {
        if (activePlayer != null) {
            activePlayer.release();
            // Nulled so a second release or stop skips the freed player.
            activePlayer = null;
        }
    }

    /** Releases the player; with forget the instance is dropped too. */
    public void release(boolean forget) {
        releaseMedia();
        // Cleared only while instance still points here, so releasing an older player leaves a
        // newer one in place.
        if (forget && instance == this) {
            instance = null;
        }
    }

    public void release() {
        // The no-argument form always forgets the instance.
        release(true);
    }
}
