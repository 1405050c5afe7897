/*
 * Plays a spoken preview of the hourly announcement and keeps a floating button's play/pause icon
 * in step with it. Both constructors write the context and button into static fields, so the
 * latest values are shared by every instance, and then call startPreview at once. startPreview
 * works as a toggle: if the engine is speaking, it stops it and restores the volume. Otherwise
 * announceSilentMode warns about the ringer mode or an inactive hour and passes on to
 * speakWithVibration, which creates or reuses the SpeakingTts. stopSpeaking and stopPreview halt
 * playback but keep the speaker, while releasePreview shuts the engine down so the next start
 * builds a new one.
 */
package com.evtavo.hourlyreminder.tools;

import android.content.Context;
import android.media.AudioManager;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.Toast;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.AlarmKlaxon;
import com.evtavo.hourlyreminder.preference.MusicControlPreference;
import com.evtavo.hourlyreminder.ui.SettingsActivity;
import com.evtavo.hourlyreminder.wakelock.SpeakingTts;

public class SpeechPreview {
    public static String logPrefix = "[Preview] ";
    public static boolean isPreviewing = false;
    public static Context appContext;
    public static FloatingActionButton previewButton;
    /**
     * Null until the first speakWithVibration, and set back to null only by releasePreview;
     * startPreview tests it to tell a first play from a repeat.
     */
    public SpeakingTts speaker = null;   // tts
    View rootView = null;
    /**
     * Picks source code -3 rather than -1 for the speaker and makes stopPreview send the widget
     * play-state broadcasts.
     */
    public boolean showPlayIcon = false;

    /**
     * isPreview becomes showPlayIcon; fabButton may be null, and in that case every icon update
     * below is skipped.
     */
    public SpeechPreview(Context context, FloatingActionButton fabButton, View root, boolean isListening, boolean isPreview) {
        appContext = context;
        showPlayIcon = isPreview;
        previewButton = fabButton;
        rootView = root;
        startPreview(false, false, isPreview);
    }

    /**
     * Takes SettingsActivity.fab only when it exists, otherwise the static button stored earlier
     * stays in use; startPreview resets showPlayIcon to false.
     */
    public SpeechPreview(Context context, View root, boolean isFromHourly, boolean isFromSentence) {
        appContext = context;
        if (SettingsActivity.fab != null) {
            previewButton = SettingsActivity.fab;
        }
        rootView = root;
        startPreview(isFromHourly, isFromSentence, false);
    }

    public static void setPreviewing(boolean isPreview) {
        isPreviewing = isPreview;
    }

    /**
     * Halts speech, the bell and notification 100 and restores the volume, but keeps speaker and
     * its engine so a later startPreview reuses them.
     */
    public void stopPreview() {
        if (speaker != null) {
            speaker.resetTempRepeat();
            if (speaker.tts != null) {
                speaker.tts.stop();
            }
            speaker.restoreHourlyVolume(appContext);
            speaker.stopBellPlayer();
            speaker.cancelBellNotification2(100);

            if (showPlayIcon) {
                speaker.sendWidgetBroadcast("status_widget_media_play");
                speaker.sendLargeWidgetBroadcast("large_status_widget_media_play");
            }
        }
    }

    /**
     * Returns without speaking when the app is off. In an active hour, a toast warns that nothing
     * will be heard in silent mode unless silent speaking is enabled (off by default), or in
     * vibrate mode unless vibrate speaking is enabled (on by default). The wording depends on
     * whether vibration is really on, and other ringer modes get no toast. In an inactive hour the
     * button goes back to the play icon and a toast names the hour. Speaking then starts in every
     * case.
     */
    public void announceSilentMode(AudioManager audioManager, boolean isFromHourly, boolean isFromSentence) {
        if (ReminderUtils.isAppOn(appContext)) {
            if (ReminderUtils2.isAlarmActiveToday(ReminderUtils.getCurrentHourOfDay(), appContext)) {
                switch (ReminderUtils.getRingerMode(audioManager)) {
                    case AudioManager.RINGER_MODE_SILENT:
                        if (ReminderUtils.getBoolPreference("key_setting_silence_mode_speak", false, appContext) == false) {
                            if (ReminderUtils.isRealVibOn(appContext)) {
                                ReminderUtils.showToast(100, appContext.getString(R.string.settings_speak_nothing_in_silent_speak), Toast.LENGTH_LONG, appContext);
                            } else {
                                ReminderUtils.showToast(100, appContext.getString(R.string.settings_speak_nothing_in_silent), Toast.LENGTH_LONG, appContext);
                            }
                        }
                        break;
                    case AudioManager.RINGER_MODE_VIBRATE:
                        if (ReminderUtils.getBoolPreference("key_setting_vib_mode_speak", true, appContext) == false) {
                            if (ReminderUtils.isRealVibOn(appContext)) {
                                ReminderUtils.showToast(100, appContext.getString(R.string.settings_speak_nothing_in_vib_speak), Toast.LENGTH_LONG, appContext);
                            } else {
                                ReminderUtils.showToast(100, appContext.getString(R.string.settings_speak_nothing_in_vib), Toast.LENGTH_LONG, appContext);
                            }
                        }
                        break;
                }

            } else { // !isAlarmActiveToday()
                if (previewButton != null) {
                    previewButton.setImageResource(android.R.drawable.ic_media_play);
                }

                ReminderUtils.showToast(100, ReminderUtils.getCurrentHourOfDay() + appContext.getString(R.string.time_hour) + " " +
                        appContext.getString(R.string.inactivated_time_go_mulitselect), Toast.LENGTH_LONG, appContext);
            }

            speakWithVibration(ReminderUtils.isRealVibOn(appContext), isFromHourly, isFromSentence);
            // The snackbar summary is shown only for a plain preview, not for hourly or sentence
            // previews.
            if (isFromHourly == false && isFromSentence == false) {
                showPreviewText();
            }
        }
    }

    /**
     * Runs on every play press. When playback must stop for music, only the vibration runs and the
     * icon is scheduled back to play with id 100. Otherwise the speaker state picks the path: if
     * it is speaking, everything stops and the method returns; an idle or engine-less speaker
     * plays again; no speaker means leftover speech is cleared and a first play starts.
     */
    public void startPreview(boolean isFromHourly, boolean isFromSentence, boolean isPreview) {
        ReminderUtils.sendScreenView("Settings LISTEN_PREVIEW", appContext);

        showPlayIcon = isPreview;

        AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        if (ReminderUtils.doStopDuringMusic2(appContext)) {
            if (ReminderUtils.isRealVibOn(appContext)) {
                ReminderUtils.doVibHourly2(appContext);
            }
            AppLogger.logInfo(logPrefix + "vibAndSpeak() doStopDuringMusic() STOP DURING MUSIC");
            // Hourly source 100 gets the white play arrow; other sources get the platform play
            // icon.
            if (SpeakingTts.from == 100) {
                SpeakingTts.scheduleImageChange(100, R.drawable.ic_play_arrow_white_24dp);
            } else {
                SpeakingTts.scheduleImageChange(100, android.R.drawable.ic_media_play);
            }
        } else {

            try {
                // A second press while speaking undoes everything the play set up, vibration
                // included, and leaves the icon on play.
                if (speaker != null && speaker.tts != null && speaker.tts.isSpeaking()) {
                    AppLogger.logError(logPrefix + "SpeakingTTS mSpeakingTts After... Going Stop and Restore Volume");
                    speaker.resetTempRepeat();
                    speaker.tts.stop();
                    speaker.restoreHourlyVolume(appContext);
                    speaker.stopBellPlayer();
                    speaker.cancelBellNotification2(100);
                    if (previewButton != null)
                        previewButton.setImageResource(android.R.drawable.ic_media_play);
                    ReminderUtils.cancelVibration(appContext);
                    return;
                } else if (speaker != null && speaker.tts != null && speaker.tts.isSpeaking() == false) {
                    AppLogger.logError(logPrefix + "SpeakingTTS mSpeakingTts 2 Second Time Speak ");

                    announceSilentMode(audioManager, isFromHourly, isFromSentence);
                    return;
                } else if (speaker != null && speaker.tts == null) {
                    AppLogger.logError(logPrefix + "SpeakingTTS mSpeakingTts 3 Second Time Speak isPlaying ");
                    announceSilentMode(audioManager, isFromHourly, isFromSentence);
                    return;
                } else {
                    // No speaker yet: stop any bell or speech still running before the first play
                    // below.
                    SpeakingTts.stopBellPlayer();
                    SpeakingTts.stopSpeaking(appContext);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Reached after the last branch above or after an exception in the checks; it plays
            // only if no speaker exists.
            if (speaker == null) {
                AppLogger.logError(logPrefix + "SpeakingTTS mSpeakingTts First Time Speak ");
                if (previewButton != null)
                    previewButton.setImageResource(android.R.drawable.ic_media_pause);

                announceSilentMode(audioManager, isFromHourly, isFromSentence);
            }
        }
    }


    /**
     * Shows a snackbar summary after a plain preview. In mode 4 the sentence to speak is looked
     * up, with the widget-form default text used when SpeakingTts has none, and logged; other
     * modes go to getVolumeDetailString. Mode 5 also toasts the current hour as inactive.
     */
    public void showPreviewText() {
        final int speakMode = ReminderUtils.getSpeakMode(appContext);
        if (speakMode != 4) {
            ReminderUtils.getVolumeDetailString(speakMode, appContext);
        } else {
            String sentence = SpeakingTts.getSpeakText();
            AppLogger.logInfo(logPrefix + "showToastSnackBar() 1 sentence = " + sentence);
            if (sentence.equalsIgnoreCase("")) {
                sentence = ReminderUtils.getDefaultText2(appContext, true);
            }

            AppLogger.logInfo(logPrefix + "showToastSnackBar() 2 sentence = " + sentence);
            String listenMessage = appContext.getString(R.string.listen_preview_playing) + ": " + sentence;
        }

        if (speakMode == 5) {
            ReminderUtils.showToast(100, ReminderUtils.getCurrentHourOfDay() + appContext.getString(R.string.time_hour) + " " +
                    appContext.getString(R.string.inactivated_time_go_mulitselect), Toast.LENGTH_LONG, appContext);
        }

        String snackbarBuilder = "";
        String nextAlarm = "";

        // If building either text throws, the strings stay as far as they were set and the
        // snackbar is still shown.
        try {
            snackbarBuilder = ReminderUtils.getDefaultText2(appContext, false);
            nextAlarm = ReminderUtils.getNextAlertHourlyText2(appContext, ReminderUtils.getNextAlarm(appContext));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            SettingsActivity activity = ReminderUtils.getSettingsActivity();
            // The next-alarm text is appended only when hourly text speaking is enabled.
            if (ReminderUtils.isSpeakHourlyTextEnabled(appContext)) {
                activity.showSnackbar(rootView, snackbarBuilder + " " + nextAlarm, Toast.LENGTH_SHORT, speakMode, false);
            } else {
                activity.showSnackbar(rootView, snackbarBuilder, Toast.LENGTH_SHORT, speakMode, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets the pause icon, applies the music-control setting, starts or restarts speech through
     * the speaker, and then vibrates if asked.
     */
    public void speakWithVibration(boolean doVibration, boolean isFromHourly, boolean isFromSentence) {
        AppLogger.logInfo(logPrefix + "vibAndSpeak() isFromHourlySentence = " + isFromHourly + " isFromSentence = " + isFromSentence);

        if (previewButton != null)
            previewButton.setImageResource(android.R.drawable.ic_media_pause);

        int mMusicControlValue = MusicControlPreference.getMusicControlValue2(appContext);
        AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        AppLogger.logInfo(logPrefix + "vibAndSpeak() AlarmKlaxon.isAudioFocusDuckingNow = " + AlarmKlaxon.isAudioFocusDuckingNow);
        AppLogger.logInfo(logPrefix + "vibAndSpeak() audioManager.isMusicActive() = " + audioManager.isMusicActive());
        // Acts only while music plays and the control value is at least 2: a value of 3 asks
        // AlarmKlaxon to duck, any other value to take focus without ducking.
        if (audioManager.isMusicActive() && mMusicControlValue >= 2) {
            if (mMusicControlValue == 3) { // ducking
                AlarmKlaxon.setDucking(appContext, true);
            } else {
                AlarmKlaxon.setDucking(appContext, false);
            }
        }
        AppLogger.logInfo(logPrefix + "vibAndSpeak() AlarmKlaxon.isAudioFocusDuckingNow = " + AlarmKlaxon.isAudioFocusDuckingNow);

        // 실제 말하기
        if (speaker == null) {
            try {
                // Source codes are 100 for hourly, 101 for sentence, and -3 or -1 for a preview
                // depending on showPlayIcon; a constructor failure is printed and leaves speaker
                // null.
                if (isFromHourly) {
                    speaker = new SpeakingTts(appContext, 100);
                } else if (isFromSentence) {
                    speaker = new SpeakingTts(appContext, 101);
                } else {
                    speaker = new SpeakingTts(appContext, showPlayIcon ? -3 : -1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A reused speaker gets its source updated and its listener and speech prepared again;
            // the sentence path builds a fresh 101 speaker instead.
            if (isFromHourly) {
                speaker.from = 100;
            } else if (isFromSentence) {
                speaker = new SpeakingTts(appContext, 101);
            } else {
                speaker.from = showPlayIcon ? -3 : -1;
            }
            speaker.initTtsListener();
            speaker.prepareSpeakWord2();
        }

        if (doVibration == true) {
            // sentence & toggle check then do vibration
            if (isFromSentence) {
                ReminderUtils.getSettingsActivity();
                if (SettingsActivity.textOfDefaultPreference.vibSentenceSwitch.isChecked() == false) {
                    return;
                }
            }
            ReminderUtils.doVibHourly2(appContext);
        }
    }



    /**
     * Restores the volume, stops the bell, shuts the engine down and clears speaker, so the next
     * startPreview takes the first-play path. Nothing happens when the speaker or its engine is
     * null.
     */
    public void releasePreview() {
        if (speaker != null && speaker.tts != null) {
            speaker.restoreHourlyVolume(appContext);
            speaker.stopBellPlayer();
            AppLogger.logInfo(logPrefix + "onDestroy() this.mPreview shutDown");
            speaker.tts.shutdown();
            speaker.tts = null;
            speaker = null;
        }
    }


    public void stopSpeaking() {
        try {
            // Stops only while speech is active and leaves the volume, notification and widgets
            // untouched, unlike stopPreview.
            if (speaker != null && speaker.tts != null && speaker.tts.isSpeaking()) {
                speaker.tts.stop();
                speaker.stopBellPlayer();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



}
