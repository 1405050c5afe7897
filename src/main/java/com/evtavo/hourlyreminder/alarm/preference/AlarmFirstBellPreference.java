/*
 * Backs a list preference for choosing an alarm's first bell, and previews the chosen sound.
 * buildDialog fills the choice dialog from a resource array, preselects workingIndex and hands the
 * button and entry clicks to listener objects. commitOrRevert then keeps or discards the working
 * choice and tears down the preview player. playBell turns a stored value string into a Uri, picks
 * the alarm or music stream from headset and Bluetooth state, adjusts the volume, and loads and
 * prepares the shared mediaPlayer. That player is the state playBell and commitOrRevert share:
 * playBell creates it lazily and commitOrRevert releases it.
 */
package com.evtavo.hourlyreminder.alarm.preference;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.app.AlertDialog;

import settings.AlarmSettingsFragment;

import audio.AudioRouter;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.preference_custom.CustomDialogState;
import com.evtavo.hourlyreminder.preference_custom.CustomListPreference;
import com.evtavo.hourlyreminder.receiver.BlueToothReceiver;
import com.evtavo.hourlyreminder.receiver.HeadSetReceiver;

import java.io.IOException;

import dialogs.CustomNegativeListener;
import dialogs.CustomPositiveListener;

import listeners.BellErrorListener;
import listeners.BellPreparedListener;
import listeners.EntryClickListener;

import util.AppUtils;
import util.PrefUtils;

public class AlarmFirstBellPreference extends CustomListPreference {

    /**
     * Created on first use by playBell and reused by later calls until commitOrRevert releases it
     * and sets it back to null.
     */
    public MediaPlayer mediaPlayer = null;
    public final Context context;

    public AlarmFirstBellPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Both the preference row and the dialog use the same flag icon, in the variant that
        // contrasts with the current theme.
        if (AppUtils.isDarkTheme(context)) {
            setIcon(R.drawable.ic_flag_white_24dp);
            setDialogIcon(R.drawable.ic_flag_white_24dp);
        } else {
            setIcon(R.drawable.ic_flag_black_24dp);
            setDialogIcon(R.drawable.ic_flag_black_24dp);
        }
    }

    @Override
    public final void buildDialog(AlertDialog.Builder builder,
                               final CustomDialogState state) {
        builder.setPositiveButton(android.R.string.yes, new CustomPositiveListener(this, state));
        builder.setNegativeButton(android.R.string.no, new CustomNegativeListener());
        // The list opens with workingIndex checked, so a choice that has been clicked but not
        // committed stays selected while the dialog is shown.
        builder.setSingleChoiceItems(R.array.alarm_first_bell_entries, workingIndex,
                new EntryClickListener(this));
    }

    @Override
    public final void commitOrRevert(boolean ok) {
        // A positive result keeps the selection by copying it into committedIndex; any other
        // result restores workingIndex, so the dialog reopens on the last committed choice.
        if (ok) {
            committedIndex = workingIndex;
        } else {
            workingIndex = committedIndex;
        }
        // The player is stopped only while it is playing, but it is released and the field is
        // cleared either way, so the next playBell creates a new player.
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception ex) {
                AppUtils.logError(context, ex.getMessage(), ex.getMessage());
            }
        }
    }

    /**
     * Maps a stored value to a bell Uri. "0" means no bell and returns null; "1" to "19" select
     * bellUris[n-1], so "4" gives bellUris[3]; any other string goes to getBellUri unchanged. A
     * null s throws NullPointerException from equalsIgnoreCase.
     */
    public static Uri getRingtoneUriForValue(Context context, String s) {
        if (s.equalsIgnoreCase("0")) {
            return null;
        } else {
            if (s.equalsIgnoreCase("1")) {
                s = AppUtils.bellUris[0];
            } else if (s.equalsIgnoreCase("2")) {
                s = AppUtils.bellUris[1];
            } else if (s.equalsIgnoreCase("3")) {
                s = AppUtils.bellUris[2];
            } else if (s.equalsIgnoreCase("4")) {
                s = AppUtils.bellUris[3];
            } else if (s.equalsIgnoreCase("5")) {
                s = AppUtils.bellUris[4];
            } else if (s.equalsIgnoreCase("6")) {
                s = AppUtils.bellUris[5];
            } else if (s.equalsIgnoreCase("7")) {
                s = AppUtils.bellUris[6];
            } else if (s.equalsIgnoreCase("8")) {
                s = AppUtils.bellUris[7];
            } else if (s.equalsIgnoreCase("9")) {
                s = AppUtils.bellUris[8];
            } else if (s.equalsIgnoreCase("10")) {
                s = AppUtils.bellUris[9];
            } else if (s.equalsIgnoreCase("11")) {
                s = AppUtils.bellUris[10];
            } else if (s.equalsIgnoreCase("12")) {
                s = AppUtils.bellUris[11];
            } else if (s.equalsIgnoreCase("13")) {
                s = AppUtils.bellUris[12];
            } else if (s.equalsIgnoreCase("14")) {
                s = AppUtils.bellUris[13];
            } else if (s.equalsIgnoreCase("15")) {
                s = AppUtils.bellUris[14];
            } else if (s.equalsIgnoreCase("16")) {
                s = AppUtils.bellUris[15];
            } else if (s.equalsIgnoreCase("17")) {
                s = AppUtils.bellUris[16];
            } else if (s.equalsIgnoreCase("18")) {
                s = AppUtils.bellUris[17];
            } else if (s.equalsIgnoreCase("19")) {
                s = AppUtils.bellUris[18];
            }
            return AppUtils.getBellUri(context, s);
        }

    }

    /**
     * The index starts as the current hour and is replaced by the open alarm's bellIndex when the
     * fragment instance and its alarm both exist.
     */
    public final Uri getDefaultBellUri() {
        int bellIndex = PrefUtils.getCurrentHour();
        AlarmSettingsFragment alarmSettingsFragment = AlarmSettingsFragment.instance;
        if (alarmSettingsFragment != null && alarmSettingsFragment.getAlarm() != null) {
            bellIndex = alarmSettingsFragment.getAlarm().bellIndex;
        }

        // Folds a 24-hour index into the 0 to 11 range: 15 becomes 3, 12 becomes 0 and 23 becomes
        // 11.
        if (bellIndex > 11) {
            bellIndex = bellIndex - 12;
        }

        // The same index is looked up in the dark or the light bell list, depending on the theme.
        if (AppUtils.isDarkTheme(context)) {
            return AppUtils.getBellUriForIndex(context, bellIndex, AppUtils.darkBellUris);
        }
        return AppUtils.getBellUriForIndex(context, bellIndex, AppUtils.lightBellUris);
    }


    /*
     * Plays the bell for the given value at the given volume level.
     * */
    public final void playBell(String musicUriString, Context thisContext, int volume) {
        // This local shadows the parameter-free field only for logging, while thisContext is used
        // for system services and for showing messages.
        final Context context = this.context;
        AudioManager am = (AudioManager) thisContext.getSystemService(Context.AUDIO_SERVICE);
        int stream;
        Uri musicUri=null;
        try {
            // "3" and "5" are checked first, so they never reach the general mapping: "3" plays
            // the hour-based default bell and "5" the alarm sound.
            if (musicUriString.equalsIgnoreCase(String.valueOf(3))) {
                musicUri = getDefaultBellUri();

            } else if (musicUriString.equalsIgnoreCase(String.valueOf(5))) {
                musicUri = AppUtils.getAlarmUri(thisContext);

            } else {
                musicUri = getRingtoneUriForValue(thisContext, musicUriString);

            }
        } catch (NullPointerException e) {
            AppUtils.showMessage(thisContext,
                    e.getMessage());
            return;
        } catch (Exception ex) {
            AppUtils.logError(thisContext, "FB gsbu", ex.getMessage());
        }

        if (musicUri == null) {
            return;
        }
        // Reset runs even on a reused player, because setDataSource needs a player in the idle
        // state after an earlier preview.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();

                }
                mediaPlayer.reset();
            }
        } catch (Exception ex) {
            AppUtils.logError(context, ex.getMessage(), ex.getMessage());
        }

        mediaPlayer.setOnErrorListener(new BellErrorListener(this));

        /*Volume fraction from the volume level*/
        float volumeFromPercentage = AppUtils.getVolumeFraction(volume, thisContext);

        /*choose the output when a headset or bluetooth device is connected*/
        boolean routeToSpeakerOnly = PrefUtils.getBoolean(thisContext, "key_settings_headset_speaker", false);
        // The music stream is used only when a headset or Bluetooth device is connected and the
        // speaker-only setting is off. Every other case, including no device connected, uses the
        // alarm stream.
        boolean either = (HeadSetReceiver.headsetPlugged || BlueToothReceiver.isConnected);
        if (!either || !routeToSpeakerOnly) {
            // use music stream when connected unless play on speaker is selected
            if (either) {
                AudioRouter.setAudioAttributes(1, 2, mediaPlayer);
                stream = AudioManager.STREAM_MUSIC;
            } else {
                AudioRouter.setAudioAttributes(4, 4, mediaPlayer);
                stream = AudioManager.STREAM_ALARM;
            }
        } else {
            AudioRouter.setAudioAttributes(4, 4, mediaPlayer);
            stream = AudioManager.STREAM_ALARM;
        }

        // A second, separate setting read from the fragment's headset checkbox changes the volume,
        // and only on the alarm stream.
        boolean enabledPlayOnSpeaker = false;
        AlarmSettingsFragment alarmSettingsFragment = AlarmSettingsFragment.instance;
        if (alarmSettingsFragment != null && alarmSettingsFragment.headsetAlarmPreference != null) {
            enabledPlayOnSpeaker = alarmSettingsFragment.headsetAlarmPreference.isChecked();
        }
        if (enabledPlayOnSpeaker) {
            if (stream == AudioManager.STREAM_ALARM && am != null) {
                // The raise depends on the stream's range. For example, volume 7 with a maximum of
                // 15 becomes 12, and the fraction is then recomputed from the new level.
                if (am.getStreamMaxVolume(AudioManager.STREAM_ALARM)
                        > 14) {
                    volume = volume + 5;
                } else {
                    volume = volume + 3;
                }
                volumeFromPercentage = AppUtils.getVolumeFraction(volume, thisContext);
            }
        } else {
            if (stream == AudioManager.STREAM_ALARM && am != null) {
                am.getStreamMaxVolume(AudioManager.STREAM_ALARM);
                // The gain drops by 0.2. If that takes it to zero or below while volume is
                // positive, it is set back to 0.2, so 0.15 becomes -0.05 and then 0.2.
                volumeFromPercentage = volumeFromPercentage - 0.2f;
                if (volumeFromPercentage <= 0f && volume > 0) {
                    volumeFromPercentage = 0.2f;
                }

            }
        }
        AudioManager audio = (AudioManager) thisContext.getSystemService(Context.AUDIO_SERVICE);
        if (audio != null) {
            // Sets the chosen stream's system level to the possibly raised volume; flags of 0 show
            // no volume UI.
            audio.setStreamVolume(stream, volume,
                    0);
        }

        // The player gain comes from the fraction, separately from the system stream level set
        // above.
        mediaPlayer.setVolume(volumeFromPercentage,
                volumeFromPercentage);
        try {
            // If the source cannot be set, the method returns before prepare. Missing resources
            // and I/O errors are shown to the user, and anything else is only logged.
            mediaPlayer.setDataSource(thisContext, musicUri);
        } catch (Resources.NotFoundException ex) {
            AppUtils.showMessage(thisContext,
                    ex.getMessage());
            return;
        } catch (IOException ex) {
            AppUtils.showMessage(thisContext,
                    ex.getMessage());
            return;
        } catch (Exception ex) {
            AppUtils.logError(context, "FB sds ", ex.getMessage());
            return;
        }

        try {
            // Prepare runs synchronously. An IOException is shown, but the method still goes on to
            // attach the listener.
            mediaPlayer.prepare();
        } catch (IOException ex) {
            AppUtils.showMessage(thisContext,
                    ex.getMessage());
        }

        // This method never calls start; the prepared listener is attached last and is given the
        // calling context.
        mediaPlayer
                .setOnPreparedListener(new BellPreparedListener(thisContext));
    }

}
