/*
 * Plays a bell sound through one shared static MediaPlayer, sets the stream volume before
 * playback, restores a saved volume afterwards, and can fade the bell out on a timed schedule. The
 * constructor records the caller's origin code, replaces the player, and snapshots the original
 * volume that restoreVolume later writes back. Callers then run prepareBellPlayer to choose the
 * stream and data source, and playBellPlayer to set the volume and start asynchronous preparation.
 * fadeOut2 then lowers the player gain every 100 ms. Most state is static, so every instance
 * shares the player, the volume snapshot and the playing flag.
 */
package com.evtavo.hourlyreminder.tools;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

import com.evtavo.hourlyreminder.alarm.AlarmKlaxon;
import com.evtavo.hourlyreminder.alarm.SetAlarm;
import com.evtavo.hourlyreminder.preference.BellPreference;
import com.evtavo.hourlyreminder.preference.MusicControlPreference;
import com.evtavo.hourlyreminder.preference.VoiceDialog;
import com.evtavo.hourlyreminder.receiver.BlueToothReceiver;
import com.evtavo.hourlyreminder.receiver.HeadSetReceiver;
import com.evtavo.hourlyreminder.ui.AlarmSettingsActivity;
import com.evtavo.hourlyreminder.ui.SettingsActivity;
import com.evtavo.hourlyreminder.wakelock.SpeakingTts;

public class BellMediaPlayer {

    public static String LOG_PREFIX = "[BMediaPlayer] ";
    /**
     * Set by the constructor and read by the static volume methods, so a BellMediaPlayer must be
     * constructed before applyVolume or restoreVolume runs.
     */
    public static Context appContext = null;
    public static FloatingActionButton fab = null;
    /**
     * Origin code of the current caller. Value 3 and value 11 change what the constructor does,
     * and getFromName maps the known codes to names for logging.
     */
    public static int from = -1;
    /**
     * Volume snapshot taken by the constructor and written back by restoreVolume.
     */
    public static int originalVolume = 0;
    /**
     * Keeps restoreVolume from writing anything until the constructor has taken a snapshot.
     */
    private static boolean originalVolumeKnown = false;
    public static int pendingCount = 0;
    /**
     * When true, prepareBellPlayer releases the current player and builds a new one instead of
     * reusing it.
     */
    public static boolean needsRecreate = false;
    public static SpeakingTts speakingTts = null;
    /**
     * Shared player. The error, completion and release paths set it to null, and later calls then
     * skip their player work.
     */
    public static MediaPlayer bellPlayer = null;
    public final int streamDefault = 3;
    public final int streamHeadset = 4;
    /**
     * Last gain written by the fade runnable. The same value is applied to both channels.
     */
    public float fadeOutVolume = (float) 0.1;
    /**
     * Set true only in onPrepared after start. Stop, release, completion and error set it false
     * again.
     */
    private static boolean playing = false;
    /**
     * Pending delayed work that clearDelayedTask cancels and nulls.
     */
    public static Handler delayHandler = null;
    public static Runnable delayTask = null;
    public static int SENTINEL_VALUE = 99998;

    /**
     * Hook called as the last step of stopBellPlayer and releasePlayer.
     */
    public static void clearState() {
    }

    /**
     * Hook called right after the prepared player starts.
     */
    public static void onBellStarted() {
    }

    /**
     * Switches the playBellPlayer completion listener between its voice-then-bell step and its
     * final cleanup step.
     */
    public boolean voiceFinished = false;

    /**
     * Lowers the level by 2 when a wired or Bluetooth headset is present and the headset-speaker
     * preference is off, but never below 1. A level of 0 stays 0. For example, 5 becomes 3, 2
     * becomes 1, and any level passes through unchanged without a headset.
     */
    private synchronized int limitVolumeForHeadset(AudioManager am, int origVolume) {
        boolean HEADSET_SPEAKER = ReminderUtils.getDefaultBoolPreference("key_settings_headset_speaker", false, appContext);
        boolean isHeadsetPlugged = HeadSetReceiver.headsetPlugged || BlueToothReceiver.isConnected;

        if (isHeadsetPlugged && !HEADSET_SPEAKER) {
            if (origVolume > 0) {
                int plannedVolume = origVolume - 2;
                if (plannedVolume < 1)
                    plannedVolume = 1;
                return plannedVolume;
            } else {
                return origVolume;
            }
        }
        return origVolume;
    }

    /**
     * If music-control value 3 is set while an alarm runs, any nonzero request is replaced by a
     * third of the music stream volume, with a floor of 1. For example, music volume 10 gives 3,
     * and music volume 2 gives 0, which is raised to 1. In every other case the requested level is
     * written unchanged.
     */
    public static void applyVolume(int volume) {
        AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        if (MusicControlPreference.getMusicControlValue2(appContext) == 3 && AlarmKlaxon.isAlarmRunning()) {
            if (volume == 0) {
                am.setStreamVolume(ReminderUtils.speakSilentMode, 0, 0);
            } else {
                int mediumVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC)/3;
                if (mediumVolume<=0)  am.setStreamVolume(ReminderUtils.speakSilentMode, 1, 0);
                else am.setStreamVolume(ReminderUtils.speakSilentMode, mediumVolume , 0);
            }
        } else {
            if (ReminderUtils.isSystemVolumeEnabled(appContext)) {
                am.setStreamVolume(ReminderUtils.speakSilentMode, volume, 0);
            } else {
                am.setStreamVolume(ReminderUtils.speakSilentMode, volume, 0);
            }
        }
    }

    /**
     * Order matters here. The old player is released first, which restores the previous snapshot
     * when one is known. Only then is the new original volume read, so the restore uses the old
     * snapshot, not the new one.
     */
    public BellMediaPlayer(FloatingActionButton fab, int from,
                           Context context, SpeakingTts ts) {
        BellMediaPlayer.appContext = context;
        BellMediaPlayer.fab = fab;
        speakingTts = ts;
        BellMediaPlayer.from = from;
        AppLogger.logError(LOG_PREFIX + "BMediaPlayer mFrom = " + getFromName());
        if (BellMediaPlayer.fab == null) AppLogger.logError(LOG_PREFIX + "BMediaPlayer mFab = null");

        try {
            // releasePlayer also unregisters the headset and Bluetooth receivers when a player
            // existed, before they are registered again below.
            releasePlayer();
            bellPlayer = null;
            bellPlayer = new MediaPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 11: FROM_REAL_HOURLY
        if (BellMediaPlayer.from != 11) {
            ReminderUtils.registerHeadSetReceiver(appContext.getApplicationContext());
            ReminderUtils.registerBlueToothReceiver(appContext.getApplicationContext());
        }

        // Origin 3 snapshots the live stream volume. Other origins ask SpeakingTts for its stored
        // bell volume and fall back to the live volume if that call throws.
        final AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        // 3: FROM_HOURLY_DIALOG
        if (BellMediaPlayer.from == 3) {
            originalVolume = am.getStreamVolume(ReminderUtils.speakSilentMode);
        } else {
            try {
                originalVolume = SpeakingTts.getOriginalBellVolume();
            } catch (Exception e) {
                e.printStackTrace();
                originalVolume = am.getStreamVolume(ReminderUtils.speakSilentMode);
            }
        }
        // From this point on, restoreVolume is allowed to write originalVolume back.
        originalVolumeKnown = true;
    }

    public static void setPlaying(boolean isPlaying) {
        playing = isPlaying;
    }

    public static boolean getPlaying() {
        return playing;
    }

    /**
     * The context argument is ignored. Every caller gets the shared speakSilentMode stream.
     */
    private static synchronized int getStreamType(Context cx) {
        return ReminderUtils.speakSilentMode;
    }

    /**
     * Stops the player only while it is playing, but the finally block still restores the volume
     * and clears the playing flag even when stop throws. The player is kept, not released, so
     * prepareBellPlayer can reset and reuse it.
     */
    public static synchronized void stopBellPlayer() {
        try {
            if (bellPlayer != null && bellPlayer.isPlaying()) {
                AppLogger.logError(LOG_PREFIX + "stopBellPlayer Go Go");
                bellPlayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppLogger.logInfo(LOG_PREFIX + "stopBellPlayer finally mFrom = " + getFromName());
            restoreVolume();
            setPlaying(false);
            clearState();
        }
    }

    /**
     * Codes that are not listed, such as the initial -1, give an empty name.
     */
    public static String getFromName() {
        String fromWhere = "";

        switch (from) {
            case 3:
                fromWhere = "FROM_HOURLY_DIALOG";
                break;
            case 4:
                fromWhere = "FROM_MANUALLY_DIALOG";
                break;
            case 5:
                fromWhere = "FROM_SPEAKING_TTS";
                break;
            case 1:
                fromWhere = "FROM_HOURLY";
                break;
            case 2:
                fromWhere = "FROM_MANUALLY";
                break;
            case 11:
                fromWhere = "FROM_REAL_HOURLY";
                break;
            case 22:
                fromWhere = "FROM_REAL_MANUALLY";
                break;
        }

        return fromWhere;
    }

    /**
     * With a headset present and the speaker preference on, the snapshot goes to STREAM_ALARM. In
     * every other case it is written to speakSilentMode, and only when system volume is not
     * enabled. So a headset with the preference off follows the speaker path.
     */
    private static synchronized void restoreVolume() {
        if (!originalVolumeKnown) return;
        AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        int streamState = getStreamType(appContext);
        AppLogger.logInfo(LOG_PREFIX + "setVolumeRestore() [stream = " + streamState + "] mOriginalVolume = " + originalVolume);

        boolean HEADSET_SPEAKER = ReminderUtils.getDefaultBoolPreference("key_settings_headset_speaker", false, appContext);
        boolean isHeadsetPlugged = HeadSetReceiver.headsetPlugged || BlueToothReceiver.isConnected;

        if (isHeadsetPlugged && HEADSET_SPEAKER) {
            am.setStreamVolume(AudioManager.STREAM_ALARM, originalVolume, 0);
        } else if (am != null) {
            if (!ReminderUtils.isSystemVolumeEnabled(appContext))
                am.setStreamVolume(ReminderUtils.speakSilentMode, originalVolume, 0);
        }
    }

    /**
     * The requested level goes through limitVolumeForHeadset and applyVolume. The result is stored
     * in calVolume so the completion listener can replay at the same level. The listeners set here
     * replace the ones prepareBellPlayer installed on the same player.
     */
    public synchronized void playBellPlayer(int volume, View v) {
        try {
            AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            AppLogger.logInfo(LOG_PREFIX + "playBellPlayer mFrom = " + getFromName());
            if (bellPlayer != null) {
                calVolume = limitVolumeForHeadset(am, volume);
                applyVolume(calVolume);

                AppLogger.logInfo(LOG_PREFIX + "playBellPlayer calculated calVolume = " + calVolume);

                // Playback starts only once asynchronous preparation finishes, and only then is
                // the playing flag set.
                bellPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        AppLogger.logInfo(LOG_PREFIX + "playBellPlayer setOnPreparedListener");

                        mp.start();
                        setPlaying(true);
                        onBellStarted();
                    }
                });

                // Runs a two-step sequence. The first completion, with voice wanted and
                // voiceFinished still false, marks the voice as done and plays the bell. The next
                // completion resets the flag and schedules the final cleanup check.
                bellPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        int type = VoiceDialog.getBellVoiceIndex(appContext);
                        AppLogger.logInfo(LOG_PREFIX + "playBellPlayer setOnCompletionListener() voiceIndex = " + type);
                        AppLogger.logInfo(LOG_PREFIX + "playBellPlayer setOnCompletionListener() mIsVoiceFinished = " + voiceFinished);

                        bellPlayer.stop();

                        // During an alarm, voice use comes from the alarm's own setting. Otherwise
                        // any bell voice index above -1 turns it on.
                        boolean useVoice = false;
                        if (AlarmKlaxon.isAlarmRunning()) {
                            useVoice = SetAlarm.isBabyVoice(AlarmKlaxon.currentAlarm.id, appContext);
                        } else {
                            useVoice = type > -1;
                        }

                        if (!voiceFinished && useVoice) {
                            voiceFinished = true;
                            boolean playBell = BellPreference.isBellEnabled(appContext);
                            String alertName = "";
                            Uri alertUri = Uri.parse("");

                            // An alarm's alert uri forces the bell to play, whatever the bell
                            // preference says.
                            if (AlarmKlaxon.isAlarmRunning()) {
                                alertUri = AlarmKlaxon.currentAlarm.alert;
                                if (alertUri != null) {
                                    playBell = true;
                                    mp.setLooping(true);
                                }
                            }

                            if (playBell) {
                                if (!AlarmKlaxon.isAlarmRunning()) {
                                    // Index -5 looks the bell up by its stored title. Any other
                                    // index parses the stored uri. If either lookup throws,
                                    // alertUri keeps its earlier value.
                                    int alertIndex = ReminderUtils.getIntPreference("alert_for_hourly_index", -1, appContext);
                                    try {
                                        if (alertIndex == -5) {
                                            alertName = ReminderUtils.getStringPreference("alert_for_hourly_title", appContext);
                                            alertUri = ReminderUtils2.getPlusBellUriByTitle(appContext, alertName);
                                        } else {
                                            alertUri = Uri.parse(ReminderUtils.getStringPreference("alert_for_hourly_uri", appContext));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                AppLogger.logInfo(LOG_PREFIX + "setOnCompletionListener bellName = " + alertName + " uri = " + (alertUri != null ? alertUri.toString() : null));

                                // voiceFinished is already true at this point, so
                                // prepareBellPlayer skips its stop-and-restore step.
                                // playBellPlayer then installs these listeners again, so the
                                // bell's own completion lands in the else branch below.
                                prepareBellPlayer(alertUri, SpeakingTts.bellRequestId);
                                playBellPlayer(calVolume, null);
                            }
                        } else {
                            voiceFinished = false;

                            AppLogger.logInfo(LOG_PREFIX + "setOnCompletionListener  짧은벨 버그 isSpaeking = " + (speakingTts != null && SpeakingTts.tts != null && SpeakingTts.tts.isSpeaking()));

                            // Waits 20 s on the main thread. It stops only if TTS is no longer
                            // speaking, the player is idle, and no repeat remains (tempRepeatCount
                            // below 1).
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (speakingTts != null && SpeakingTts.tts != null && !SpeakingTts.tts.isSpeaking()) {
                                        try {
                                            if (bellPlayer != null && !bellPlayer.isPlaying()) {
                                                AppLogger.logInfo(LOG_PREFIX + "setOnCompletionListener  직이러 가나...");

                                                if (SpeakingTts.tempRepeatCount < 1) {
                                                    speakingTts.stopAlarmService2(false);
                                                    SpeakingTts.doStop2();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }, 20000L); // 전체 tts voice의 길이가 20초가 넘을 때는?
                        }
                    }
                });

                // Returning false makes MediaPlayer call the completion listener next, with
                // voiceFinished already reset.
                bellPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        voiceFinished = false;
                        return false;
                    }
                });

                // Needs a data source already set by prepareBellPlayer. If it is missing, the
                // outer catch absorbs the exception.
                bellPlayer.prepareAsync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last level computed by playBellPlayer. Replays during the voice-to-bell step reuse it.
     */
    public int calVolume = 3;

    @SuppressWarnings("deprecation")
    public synchronized void prepareBellPlayer(Uri uri, int sessionId) {
        try {
            AppLogger.logInfo(LOG_PREFIX + "prepareBellPlayer mFrom = " + getFromName() + " isHeadSetIn = " + HeadSetReceiver.headsetPlugged + " mIsConnectedBlueToothHeadSet = " + BlueToothReceiver.isConnected);

            if (bellPlayer == null || needsRecreate) {
                if (needsRecreate && bellPlayer != null) {
                    releasePlayer();
                }

                bellPlayer = null;
                bellPlayer = new MediaPlayer();
            }

            if (bellPlayer != null) {
                // A bell that is still playing is stopped, and the volume restored, only outside
                // the voice-to-bell step.
                if (!voiceFinished && getPlaying()) {
                    stopBellPlayer();
                }

                // reset returns the player to idle, which is required before setDataSource can be
                // called again on a reused player.
                bellPlayer.reset();

                boolean HEADSET_SPEAKER = ReminderUtils.getDefaultBoolPreference("key_settings_headset_speaker", false, appContext);
                boolean isHeadsetPlugged = HeadSetReceiver.headsetPlugged || BlueToothReceiver.isConnected;
                // A headset with the speaker preference off routes the bell to STREAM_MUSIC. Every
                // other case uses the shared speakSilentMode stream.
                if (isHeadsetPlugged && HEADSET_SPEAKER) {
                    bellPlayer.setAudioStreamType(ReminderUtils.speakSilentMode);
                } else if (isHeadsetPlugged) {
                    bellPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                } else {
                    bellPlayer.setAudioStreamType(ReminderUtils.speakSilentMode);
                }

                AppLogger.logInfo(LOG_PREFIX + "prepareBell uri    = " + uri);
                // A missing or blank uri leaves bellPlayer null, so a later playBellPlayer does
                // nothing.
                if (uri != null && !uri.toString().equalsIgnoreCase("")) {
                    // The session id is applied only on versions before Marshmallow.
                    if (!ReminderUtils2.isMarshmallowOrLater()) {
                        bellPlayer.setAudioSessionId(sessionId);
                    }

                    // An alarm without the voice setting loops until stopped. Voice alarms and
                    // hourly bells play once.
                    if (AlarmKlaxon.isAlarmRunning()) {
                        if (!SetAlarm.isBabyVoice(AlarmKlaxon.currentAlarm.id, appContext)) {
                            bellPlayer.setLooping(true);
                        } else {
                            bellPlayer.setLooping(false);
                        }
                    } else {
                        bellPlayer.setLooping(false);
                    }

                    bellPlayer.setDataSource(appContext, uri);

                    // Releases and drops the failed player, then restores the volume. Returning
                    // true tells MediaPlayer the error is handled, so no completion callback
                    // follows.
                    bellPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            AppLogger.logError(LOG_PREFIX + "Error occurred while playing audio. what = " + what + " extra = " + extra);

                            try {
                                mp.stop();
                                mp.release();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            bellPlayer = null;

                            setPlaying(false);
                            restoreVolume();

                            return true;
                        }
                    });

                    // Frees the finished player and restores the volume. The next
                    // prepareBellPlayer then builds a new player.
                    bellPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            AppLogger.logError(LOG_PREFIX + "OnCompletion mFrom = " + getFromName());
                            setPlaying(false);

                            try {
                                mp.release();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            restoreVolume();
                            bellPlayer = null;
                        }
                    });
                } else {
                    bellPlayer = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Handler fadeHandler = null;
    Runnable fadeRunnable = null;
    /**
     * Overwritten by fadeOut2 with a value taken from the notification volume before each fade.
     */
    float fadeFactor = (float) 0.2;
    /**
     * Set when a fade reaches its end while TTS is still speaking. In that case nothing is
     * stopped.
     */
    public boolean waitingForTts = false;

    /**
     * fadeFactor comes from the notification volume: values above 1 drop by one (7 becomes 6), and
     * 1 or less stays as is. The fade length for an alarm is the given duration when auto dismiss
     * is on. Otherwise it is the auto-silence time minus 10000 ms, or the given duration if that
     * result is negative. For example, 60000 gives 50000. An alarm with auto silence 0 gets no
     * fade at all.
     */
    public void fadeOut2(int duration) {
        int repeat = ReminderUtils.getNotificationVolume(appContext);
        if (repeat - 1 <= 0) {
            if (repeat > 0) {
                repeat = 1;
            }
            ;
        } else {
            repeat--;
        }
        fadeFactor = repeat;

        // Captured once, so the runnable keeps using the alarm state from the moment the fade
        // began.
        final boolean isAlarm = AlarmKlaxon.isAlarmRunning();

        if (isAlarm && AlarmSettingsActivity.isAlarmAutoDismiss(appContext)) {
            AppLogger.logError(LOG_PREFIX + "fadeOut() AUTO DISMISS duration = " + duration);
            autoDismissDuration = duration;
        } else {
            int autoSilence = AlarmSettingsActivity.getAutoSilenceMillis();
            if (isAlarm && (autoSilence == 0)) {
                AppLogger.logError(LOG_PREFIX + "fadeOut() RETURN ALARM && NO USE AUTO SILENCE");
                return;
            } else {
                autoSilence -= 10000;
                autoDismissDuration = autoSilence < 0 ? duration : autoSilence;
                AppLogger.logInfo(LOG_PREFIX + "fadeOut() duration = " + (isAlarm ? autoDismissDuration : duration));
            }
        }

        final int d = duration;

        if (String.valueOf(fadeFactor).equalsIgnoreCase("Infinity")) {
            fadeFactor = (float) 0.9;
        }

        waitingForTts = false;

        // Each 100 ms tick subtracts 100 from delay and sets the gain to delay times fadeFactor
        // divided by the total. For example, with a total of 5000 and a factor of 6, the first
        // tick gives 4900 times 6 over 5000, which is 5.88. The fade ends once delay drops below
        // zero.
        fadeRunnable = new Runnable() {
            private float delay = isAlarm ? autoDismissDuration : d;

            @SuppressWarnings("deprecation")
            public void run() {
                AppLogger.logError(LOG_PREFIX + "fadeOut() run() mBellPlayer = " + bellPlayer + " getIsPlaying() = " + getPlaying());
                AppLogger.logError(LOG_PREFIX + "fadeOut() run() mIsVoiceFinished = " + voiceFinished);
                AppLogger.logError(LOG_PREFIX + "fadeOut() run() SpeakingTTS.mTempRepeatCount = " + SpeakingTts.tempRepeatCount);

                try {
                    // When the player is gone or silent, and neither a voice sequence nor TTS
                    // speech is active, a repeat count of exactly 1 stops everything. The runnable
                    // then returns without scheduling another tick.
                    if (null == bellPlayer || (null != bellPlayer && !bellPlayer.isPlaying()) || !getPlaying()) {
                        if (bellPlayer != null && voiceFinished) {
                            AppLogger.logError(LOG_PREFIX + "fadeOut() mBellPlayer != null && mIsVoiceFinished () 음성 후 페이드 아웃!!");
                        } else if ((speakingTts != null && SpeakingTts.tts != null && SpeakingTts.tts.isSpeaking())) {
                            AppLogger.logError(LOG_PREFIX + "fadeOut() NOT STOP() TTS is Speaking");
                        } else {
                            AppLogger.logError(LOG_PREFIX + "fadeOut() STOP() mSpeakingTTS.mTempRepeatCount = " + SpeakingTts.tempRepeatCount);
                            if (SpeakingTts.tempRepeatCount == 1) {
                                SpeakingTts.doStop2();
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                delay = delay - 100;
                fadeOutVolume = (delay * fadeFactor) / (isAlarm ? autoDismissDuration : d);

                AppLogger.logError(LOG_PREFIX + "fadeOut() fadeOutVolume = " + fadeOutVolume);

                if (speakingTts != null && SpeakingTts.tts != null) {
                    AppLogger.logError(LOG_PREFIX + "fadeOut() mSpeakingTTS.mTts.isSpeaking() = " + SpeakingTts.tts.isSpeaking());
                }

                if (bellPlayer != null) {
                    bellPlayer.setVolume(fadeOutVolume, fadeOutVolume);
                }

                if (delay < (isAlarm ? autoDismissDuration : d)) {
                    // A negative volume or an elapsed fade time ends the fade. If TTS is still
                    // speaking, only waitingForTts is set and nothing is stopped, and the runnable
                    // is not posted again.
                    if (fadeOutVolume < 0 || delay < 0) {
                        try {
                            if (speakingTts != null && SpeakingTts.tts != null && SpeakingTts.tts.isSpeaking()) {
                                waitingForTts = true;
                            } else {
                                ReminderUtils.getSettingsActivity();
                                // Marks the settings button as no longer playing.
                                if (SettingsActivity.fab != null) SettingsActivity.fab.setTag(new Boolean(false));

                                if (speakingTts != null) {
                                    SpeakingTts.doStop2();
                                }

                                // An alarm with auto silence on and auto dismiss off stops the
                                // service with true. Every other case stops it with false.
                                if (AlarmKlaxon.isAlarmRunning() && AlarmSettingsActivity.getAutoSilenceMillis() > 0 && !AlarmSettingsActivity.isAlarmAutoDismiss(appContext)) {
                                    if (speakingTts != null)
                                        speakingTts.stopAlarmService2(true);
                                } else {
                                    if (speakingTts != null)
                                        speakingTts.stopAlarmService2(false);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        fadeHandler.removeCallbacks(fadeRunnable);
                    } else {
                        // Schedules the next tick while the fade time remains.
                        fadeHandler.postDelayed(this, 100);
                    }
                } else {
                    try {
                        if (speakingTts != null && SpeakingTts.tts != null && SpeakingTts.tts.isSpeaking()) {
                            waitingForTts = true;
                        } else {
                            ReminderUtils.getSettingsActivity();
                            if (SettingsActivity.fab != null) SettingsActivity.fab.setTag(new Boolean(false));

                            if (speakingTts != null) {
                                SpeakingTts.doStop2();
                            }

                            if (AlarmKlaxon.isAlarmRunning() && AlarmSettingsActivity.getAutoSilenceMillis() > 0 && !AlarmSettingsActivity.isAlarmAutoDismiss(appContext)) {
                                if (speakingTts != null)
                                    speakingTts.stopAlarmService2(true);
                            } else {
                                if (speakingTts != null)
                                    speakingTts.stopAlarmService2(false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    fadeHandler.removeCallbacks(fadeRunnable);
                }

                // The stream volume is read here only to log it.
                AudioManager mAudioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
                int streamVolume = mAudioManager.getStreamVolume(getStreamType(appContext));
                AppLogger.logError(LOG_PREFIX + "fadeOut() streamVolume = " + streamVolume);
            }
        };

        // Ticks run on the main looper, the same thread as the player callbacks posted from the
        // main thread.
        fadeHandler = new Handler(Looper.getMainLooper());
        if (fadeHandler != null)
            fadeHandler.postDelayed(fadeRunnable, 100);
    }

    /**
     * Fade length in milliseconds, 300000 by default. fadeOut2 overwrites it before a fade.
     */
    public int autoDismissDuration = 300000;

    /**
     * Stops a playing player, then resets and releases it, cancels the fade, and unregisters the
     * receivers. All of that happens only when a player exists. The finally block always restores
     * the volume, cancels the delayed task, drops the player and clears the playing flag, even if
     * a step throws.
     */
    public synchronized void releasePlayer() {
        try {
            if (bellPlayer != null) {
                if (bellPlayer.isPlaying()) {
                    bellPlayer.pause();
                    bellPlayer.stop();
                }

                bellPlayer.reset();
                bellPlayer.release();

                if (fadeHandler != null && fadeRunnable != null)
                    fadeHandler.removeCallbacks(fadeRunnable);

                ReminderUtils.unregisterHeadSetReceiver(appContext.getApplicationContext());
                ReminderUtils.unregisterBlueToothReceiver(appContext.getApplicationContext());

                AppLogger.logError(LOG_PREFIX + "setReleasePlayer Go Go mFrom = " + getFromName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            restoreVolume();
            clearDelayedTask();

            bellPlayer = null;
            setPlaying(false);
            clearState();
        }
    }

    /**
     * Cancels the pending delayed task if both handler and task are set, then always nulls both so
     * a later task starts fresh.
     */
    public synchronized void clearDelayedTask() {
        try {
            if (delayHandler != null && delayTask != null)
                delayHandler.removeCallbacks(delayTask);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            delayHandler = null;
            delayTask = null;
        }
    }

}
