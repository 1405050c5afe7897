/*
 * Lets the user pick an alarm sound from the system alarm ringtone list, preview it, and store it
 * on the alarm being edited. A click opens a single-choice dialog backed by a RingtoneManager
 * cursor. Tapping a row parses that row's URI into ringtoneUri and previews it through playBell on
 * the shared mediaPlayer. OK calls setAlarmUri, which writes the URI into the fragment's current
 * Alarm and refreshes the summary. The dialog callbacks share the cursor, selectedIndex, matched,
 * confirmed, ringtoneUri and mediaPlayer fields, so they must only run against the dialog built by
 * the latest click.
 */
package com.evtavo.hourlyreminder.alarm.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.AbsSavedState;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import settings.AlarmSettingsFragment;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.Alarm;
import com.evtavo.hourlyreminder.receiver.BlueToothReceiver;
import com.evtavo.hourlyreminder.receiver.HeadSetReceiver;

import audio.AudioRouter;

import java.io.IOException;
import java.util.Objects;

import media.MediaErrorListener;
import media.MediaPreparedListener;

import util.AppUtils;

public class AlarmBellPreference extends Preference {

    public final String logTag = "[AlarmBellPreference] ";
    public final Context context;
    /**
     * Sound currently chosen, where null means a silent alarm; it is written by setAlarmUri, by
     * row taps and by the dismiss handler.
     */
    public Uri ringtoneUri;
    /**
     * Alarm ringtone cursor that feeds the dialog's list; the tap handler moves it to the tapped
     * row to read that row's URI.
     */
    public Cursor cursor = null;
    public AlertDialog.Builder dialogBuilder = null;
    /**
     * Row checked when the dialog opens; the matching loop only overwrites it on a match, so
     * otherwise the previous value is kept.
     */
    public int selectedIndex = 0;
    /**
     * True only when ringtoneUri equals a row's "uri/id" string; the dismiss handler reads it.
     */
    public boolean matched = false;
    /**
     * Preview player, created lazily by playBell and released in the dismiss handler.
     */
    public MediaPlayer mediaPlayer = null;
    /**
     * Set by the OK button and cleared each time a dialog is built, so an earlier OK does not
     * carry into a new dialog.
     */
    private boolean confirmed = false;

    public AlarmBellPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Icon tint follows the app theme so it stays visible on dark and light backgrounds.
        if (AppUtils.isDarkTheme(context)) {
            setIcon(R.drawable.ic_notifications_white_24dp);
        } else {
            setIcon(R.drawable.ic_notifications_black_24dp);
        }

    }

    public final void setAlarmUri(Uri alarmUri) {

        Context context = this.context;

        Objects.toString(alarmUri);
        AlarmSettingsFragment f = AlarmSettingsFragment.instance;

        // The fragment's static instance may be null, and then only this preference's own state
        // and summary change.
        if (f != null) {
            Alarm a = f.getAlarm();
            if (a != null) {
                a.alert = alarmUri;
            }
        }

        ringtoneUri = alarmUri;

        // A null URI is treated as silent and skips the ringtone lookup.
        if (alarmUri != null) {
            setSummary(R.string.loading_ringtone);

            try {

                Ringtone ringtone = RingtoneManager.getRingtone(this.context, alarmUri);

                // Fall back to the default alarm sound when the ringtone can't be loaded
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // From Android M on, the default-alarm fallback is only tried when the app may
                    // write system settings.
                    if (Settings.System.canWrite(context) && ringtone == null) {
                        ringtone = RingtoneManager.getRingtone(this.context, Settings.System.DEFAULT_ALARM_ALERT_URI);
                    }
                } else {
                    if (ringtone == null) {
                        ringtone = RingtoneManager.getRingtone(this.context, Settings.System.DEFAULT_ALARM_ALERT_URI);
                    }
                }

                final String title;
                if (ringtone != null) {
                    title = ringtone.getTitle(context);
                } else {
                    // Placeholder summary used when neither the chosen nor the default ringtone
                    // could be loaded.
                    title = "title=";
                }

                setSummary(title);
                // The listener's return value is ignored, so the summary is set even if a listener
                // rejects the title.
                callChangeListener(title);

            } catch (Exception e) {

                // On failure the summary stays at the loading text set above.
                AppUtils.logError(context, e.getMessage(), e.getMessage());
            }

        } else {
            setSummary(R.string.silent_alarm_summary);
            // Here listeners receive the string resource id as an Integer, not a title String.
            callChangeListener(R.string.silent_alarm_summary);
        }
    }

    public final void showBellDialog2() {

        Context context = this.context;

        final RingtoneManager ringtoneManager = new RingtoneManager(context);

        // Limits the cursor to alarm sounds.
        ringtoneManager.setType(RingtoneManager.TYPE_ALARM);

        Objects.toString(ringtoneUri);

        try {
            cursor = ringtoneManager.getCursor();
            if (cursor.moveToFirst()) {

                int index = 0;

                do {
                    // Builds the same "uri/id" form that the tap handler later stores; for
                    // example, a URI column "base" and id 12 give "base/12", compared ignoring
                    // case.
                    final String id = cursor.getString(RingtoneManager.URI_COLUMN_INDEX) + "/" + cursor.getInt(RingtoneManager.ID_COLUMN_INDEX);
                    if (ringtoneUri != null) {
                        if (ringtoneUri.toString().equalsIgnoreCase(id)) {
                            selectedIndex = index;
                            matched = true;
                            ringtoneUri.toString();
                            break;
                        } else {
                            // Reset on every non-matching row so that, when no row matches,
                            // matched ends false.
                            matched = false;
                        }
                    } else {
                        matched = false;
                    }

                    index++;
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppUtils.logError(context, "BellPref showBellDialog() mCursor: ", e.getMessage());
            // If the cursor can't be read, no dialog is shown.
            return;
        }

        int pD;
        if (AppUtils.isDarkTheme(context)) {
            AppUtils.isDarkTheme(context);
            pD = R.style.PauseDialog_Dark;
        } else if (!AppUtils.isDarkTheme(context)) {
            pD = R.style.PauseDialog;
        } else {
            pD = R.style.PauseDialog_Dark;
        }

        // Builds a fresh dialog on each click; the theme picks both the dialog style and the icon.
        confirmed = false;
        dialogBuilder = new AlertDialog.Builder(context, pD);
        dialogBuilder.setTitle(R.string.alert);

        final int iconResId;
        if (AppUtils.isDarkTheme(context)) {
            iconResId = R.drawable.ic_notifications_white_24dp;
        } else {
            iconResId = R.drawable.ic_notifications_black_24dp;
        }

        dialogBuilder.setIcon(iconResId);

        try {
            // Column 1 supplies the row labels, and selectedIndex is pre-checked.
            dialogBuilder.setSingleChoiceItems(cursor, selectedIndex, cursor.getColumnName(1), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {

                    cursor.moveToPosition(which);
                    selectedIndex = which;
                    final String lMyPath = cursor.getString(RingtoneManager.URI_COLUMN_INDEX) + "/" + cursor.getInt(RingtoneManager.ID_COLUMN_INDEX);
                    ringtoneUri = Uri.parse(lMyPath);
                    // Default preview volume when the fragment or its volume preference is absent;
                    // a volume of 0 skips the preview.
                    int streamVol = 6;
                    AlarmSettingsFragment f = AlarmSettingsFragment.instance;
                    if (f != null) {
                        AlarmVolumeBellPreference p = f.volumePreference;
                        if (p != null) {
                            streamVol = p.progress;
                        }
                    }

                    if (streamVol > 0) {
                        try {
                            playBell(AlarmBellPreference.this, AlarmBellPreference.this.context, ringtoneUri, streamVol);
                        } catch (Exception e) {
                            AppUtils.logError(context, "showBellDialog() ", e.getMessage());
                        }
                    }

                }
            });
        } catch (Exception e) {
            AppUtils.logError(context, "showBellDialog() ", e.getMessage());
        }
        // Ok Button
        dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // Set before setAlarmUri because the dismiss handler, which runs after this click,
                // checks it.
                confirmed = true;
                setAlarmUri(ringtoneUri);
            }
        });

        dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {

                Objects.toString(ringtoneUri);
                // After OK without a match for the stored ringtone, apply the entry at the selected position
                if (!matched && confirmed) {
                    // Re-queries the list and walks to selectedIndex; for example, selectedIndex 3
                    // applies the fourth row.
                    cursor = ringtoneManager.getCursor();

                    if (cursor.moveToFirst()) {

                        int l = 0;

                        do {
                            final String id1 = cursor.getString(RingtoneManager.URI_COLUMN_INDEX) + "/" + cursor.getInt(RingtoneManager.ID_COLUMN_INDEX);

                            if (selectedIndex == l) {
                                ringtoneUri = Uri.parse(id1);
                                ringtoneUri.toString();
                                setAlarmUri(ringtoneUri);
                                break;
                            }
                            l++;

                        } while (cursor.moveToNext());
                    }
                }

                // The player is stopped and released here only while it is still playing.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                }

                // Dropping the builder lets the next click build a new dialog.
                dialogBuilder = null;
            }
        });

        final AlertDialog dialog = dialogBuilder.create();

        dialog.show();
    }

    /**
     * Static preview helper: it reuses or creates the preference's player, picks the audio route
     * and volume, then loads and prepares the URI.
     */
    @SuppressWarnings("deprecation")
    public static void playBell(final AlarmBellPreference preference, final Context context, final Uri editRingtoneUri, int appliedVolume) {

        Context appContext = preference.context;

        // A null URI plays nothing.
        if (editRingtoneUri != null) {

            if (preference.mediaPlayer == null) {
                preference.mediaPlayer = new MediaPlayer();
            }

            try {
                if (preference.mediaPlayer.isPlaying()) {
                    preference.mediaPlayer.stop();
                }
                // Reset returns the player to idle, which is needed before setDataSource can be
                // called again on a reused player.
                preference.mediaPlayer.reset();
            } catch (Exception e) {

                AppUtils.logError(appContext, e.getMessage(), e.getMessage());
            }

            preference.mediaPlayer.setOnErrorListener(new MediaErrorListener(preference));

            final float setStreamValue = AppUtils.getVolumeFraction(appliedVolume, context);

            boolean bluetoothIsOn = false;
            boolean checked = false;
            final AlarmSettingsFragment f = AlarmSettingsFragment.instance;
            if (f != null) {
                TwoStatePreference p = f.headsetAlarmPreference;
                if (p != null) {
                    checked = p.isChecked();
                }
            }

            // bluetoothIsOn is true for a wired headset as well as a connected Bluetooth device.
            if (HeadSetReceiver.headsetPlugged || BlueToothReceiver.isConnected) {
                bluetoothIsOn = true;
            }

            // With a headset or Bluetooth device connected, play on the music stream unless the switch keeps the alarm stream
            int streamId = AudioManager.STREAM_ALARM;
            // In the first and third branches streamId stays the alarm stream; only the second
            // switches to music.
            if (bluetoothIsOn && checked) {
                AudioRouter.setAudioAttributes(4, 4, preference.mediaPlayer);
            } else if (bluetoothIsOn) {
                AudioRouter.setAudioAttributes(1, 2, preference.mediaPlayer);
                streamId = AudioManager.STREAM_MUSIC;
            } else {
                AudioRouter.setAudioAttributes(4, 4, preference.mediaPlayer);
            }

            final AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                // Sets the chosen stream's raw volume index to appliedVolume with no flags, so no
                // system volume UI appears.
                am.setStreamVolume(streamId, appliedVolume, 0);
            }

            // The player's own gain, derived from the same volume setting, is applied on top of
            // the stream volume.
            preference.mediaPlayer.setVolume(setStreamValue, setStreamValue);

            try {
                preference.mediaPlayer.setDataSource(context, editRingtoneUri);
                // Prepare is synchronous; every error below is only logged, so the caller never
                // sees an exception.
                preference.mediaPlayer.prepare();
            } catch (Resources.NotFoundException e) {

                AppUtils.logError(appContext, "AlarmBell playFirstBell()", e.getMessage());

            } catch (IOException e) {

                AppUtils.logError(appContext, "AlarmBell playFirstBell()", e.getMessage());

            } catch (Exception e) {

                AppUtils.logError(appContext, "AlarmBell playFirstBell()", e.getMessage());
            }

            preference.mediaPlayer.setOnPreparedListener(new MediaPreparedListener(preference, context));
        }
    }

    @Override
    public final void onClick() {
        // Each click rebuilds the list and the dialog from scratch.
        showBellDialog2();
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        super.onSaveInstanceState();
        // Nothing is saved, so the dialog state is not restored after recreation.
        return AbsSavedState.EMPTY_STATE;
    }

}
