/*
 * Runs one alert from start to stop and keeps its state in static fields that other code reads.
 * onStartCommand takes the Alarm from EXTRA_ALARM, holds a wake lock, and quiets music through
 * audio focus as the music-control setting says. It then starts vibration and the ringing
 * activity, and hands the speaking to SpeakingTts. release undoes all of this and clears
 * currentAlarm here and in AlarmReceiver. release runs from onDestroy and from stopAll, so callers
 * can end an alert through the static instance without a reference to the service.
 */
package com.evtavo.hourlyreminder.alarm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.evtavo.hourlyreminder.alarm.preference.AlarmVibrationPatternTypePreference;
import com.evtavo.hourlyreminder.preference.MusicControlPreference;
import com.evtavo.hourlyreminder.tools.AppLogger;
import com.evtavo.hourlyreminder.ui.dnd.DoNotDisturbSettingsActivity.DndSettingsFragment;
import com.evtavo.hourlyreminder.wakelock.SpeakingTts;
import com.evtavo.hourlyreminder.wakelock.WakeLockHelper;

import util.PrefUtils;

/**
 * The ALARM_ALERT service. For the alarm AlarmReceiver hands over it speaks the time and the
 * sentence through SpeakingTts source 11, which plays the hourly bell, or for a user alarm (id
 * above 25) the alarm's own bell, and stops this service when done. A user alarm also vibrates
 * and opens the ringing screen, and keeps the service up until that screen dismisses or snoozes
 * it; an hourly or interval alarm opens it as the on-time popup when that is on. After an hourly
 * or interval alarm the interval reminder is set again. Inside an active do-not-disturb rule an
 * hourly or interval alarm stays silent.
 */
public class AlarmKlaxon extends Service {

    /** The alarm being handled, hourly or user alarm; null while idle. */
    public static Alarm currentAlarm;
    /** True from the start of an alert until the service stops. */
    public static volatile boolean isPlaying;
    /** Set by the alarm editor while it previews an alarm on the ringing screen. */
    public static boolean isPreview;
    public static boolean weekdayDisabled;
    /**
     * Set by setDucking and reset by abandonAudioFocus, so it tells whether focus is held in
     * ducking mode.
     */
    public static boolean isAudioFocusDuckingNow;
    /**
     * It is static so that release can cancel the vibration whether stopAll or onDestroy triggers
     * it.
     */
    public static Vibrator vibrator;
    /**
     * The default waits 500 ms and then vibrates 500 ms. Each user alarm with vibration replaces
     * it.
     */
    public static long[] vibratePattern = new long[]{500, 500};

    /**
     * Set when an alert starts and cleared in release. stopAll reaches the running service through
     * it.
     */
    private static AlarmKlaxon instance;
    /**
     * One lock per alert. The null check in onStartCommand keeps a second start from taking
     * another lock, and release sets it back to null.
     */
    private static PowerManager.WakeLock wakeLock;
    /**
     * requestAudioFocus and abandonAudioFocus must get the same listener object, so it is one
     * static instance.
     */
    private static final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    /**
     * A user alarm, rather than an hourly or interval one, is being handled.
     */
    public static boolean isAlarmRunning() {
        // AlarmStore seeds ids 1 to 24 as the hours and 25 as the interval reminder, so any higher
        // id is a user alarm.
        return currentAlarm != null && currentAlarm.id > 25;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An intent without an alarm leaves nothing to play, so the service stops at once.
        Alarm alarm = intent != null ? (Alarm) intent.getParcelableExtra(AlarmReceiver.EXTRA_ALARM) : null;
        if (alarm == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        AppLogger.logInfo("[AlarmKlaxon] onStartCommand alarm id = " + alarm.id);
        // Only hourly and interval alarms (id 25 or lower) are muted here; user alarms skip this
        // check.
        if (alarm.id <= 25 && DndSettingsFragment.isDndActiveNow(this)) {
            // Inside the do-not-disturb period the hour stays silent; AlarmReceiver has set the next one.
            IntervalPreference.rescheduleIfEnabled(getApplicationContext());
            // A user alarm from an earlier start may still be ringing, and stopping the service
            // would cut it off.
            if (!isAlarmRunning()) {
                stopSelf();
            }
            return START_NOT_STICKY;
        }
        // Everything release has to undo is recorded here before the side effects start.
        instance = this;
        currentAlarm = alarm;
        isPlaying = true;
        if (wakeLock == null) {
            wakeLock = WakeLockHelper.newWakeLock2(this);
            wakeLock.acquire();
        }

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // A value below 2 leaves music alone and 3 ducks it. Any other value of 2 or more pauses
        // it with transient focus. For example, 3 leads to setDucking(true) and
        // AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK.
        int musicControl = MusicControlPreference.getMusicControlValue2(this);
        if (audioManager.isMusicActive() && musicControl >= 2) {
            setDucking(this, musicControl == 3);
        }

        if (alarm.id > 25 && alarm.vibrate) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // The pattern the alarm editor's vibration row stores.
            vibratePattern = AlarmVibrationPatternTypePreference.getVibrationPattern(Integer.parseInt(
                    PreferenceManager.getDefaultSharedPreferences(this).getString("alarm_vibration_type", "0")));
            // Repeat index 0 loops the whole pattern from its start until release calls
            // vibrator.cancel.
            vibrator.vibrate(vibratePattern, 0);
        }
        if (alarm.id > 25 || PrefUtils.isPopupEnabled(this)) {
            Intent ringing = new Intent();
            ringing.setClassName(this, "com.evtavo.hourlyreminder.alarm.AlarmActivity");
            // A service has no task of its own, so the activity needs NEW_TASK. NO_USER_ACTION
            // keeps the launch from counting as user activity.
            ringing.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(ringing);
        }

        // The object is not kept. Stopping goes through the static SpeakingTts.stopBellPlayer and
        // stopSpeaking in release.
        new SpeakingTts(getApplicationContext(), 11);
        if (alarm.id <= 25) {
            // The interval reminder (id 25) follows the hour that just went off.
            IntervalPreference.rescheduleIfEnabled(getApplicationContext());
        }
        // If the process dies, the alert is not restarted. The next alarm already comes from the
        // AlarmManager alarm that AlarmReceiver set.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        release(this);
        super.onDestroy();
    }

    /**
     * Stops the alert: speech, bell, vibration and the service itself.
     */
    public static void stopAll() {
        // The static field is read once because release sets it to null.
        AlarmKlaxon service = instance;
        if (service != null) {
            // release clears the state right away. When onDestroy then calls release again, it
            // only repeats the vibration cancel and the focus abandon, because currentAlarm and
            // wakeLock are already null.
            release(service);
            service.stopSelf();
        }
    }

    private static void release(Context context) {
        if (vibrator != null) {
            vibrator.cancel();
        }
        // currentAlarm marks that an alert was started, so speech and bell are stopped only then.
        if (currentAlarm != null) {
            SpeakingTts.stopBellPlayer();
            SpeakingTts.stopSpeaking(context);
        }
        abandonAudioFocus(context);
        if (wakeLock != null) {
            // Releasing a wake lock that is no longer held throws, hence the isHeld check.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        }
        currentAlarm = null;
        // With AlarmReceiver's copy cleared too, AlarmStore.getAlarm(Context) falls back to the
        // next scheduled alarm.
        AlarmReceiver.currentAlarm = null;
        isPlaying = false;
        instance = null;
    }

    /**
     * Takes transient audio focus from the music: ducked when duck is true, paused otherwise.
     */
    public static void setDucking(Context context, boolean duck) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                duck ? AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK : AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        isAudioFocusDuckingNow = duck;
    }

    public static void abandonAudioFocus(Context context) {
        // SpeakingTts passes its context, which is null until something has been spoken.
        if (context == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(focusListener);
        isAudioFocusDuckingNow = false;
    }
}
