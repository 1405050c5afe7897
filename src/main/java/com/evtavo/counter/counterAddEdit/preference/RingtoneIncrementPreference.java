/*
 * Lets the user pick the notification sound played on increments, and preview it. onClick reads
 * the persisted uri and scans the system notification sound list to find its row. It then shows a
 * single-choice dialog built on that cursor, with listeners that each receive this preference.
 * setRingtoneUri stores a chosen uri and looks up its title on a background task, then sets the
 * summary, persists the uri string and notifies the change listener. playPreview reuses the one
 * MediaPlayer kept in the player field. The public fields hold the state these steps share:
 * cursor, selected row, match flag, pending title task and player.
 */
package com.evtavo.counter.counterAddEdit.preference;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.AbsSavedState;

import com.evtavo.counter.ErrorLog;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import com.evtavo.hourlyreminder.R;

import java.io.IOException;
import java.util.Objects;

import listener.PlayerErrorListener;
import listener.PlayerPreparedListener;
import listener.RingtoneClickListener;
import listener.RingtoneDismissListener;
import listener.RingtoneOkListener;

/**
 * Preference that lets the user pick the notification sound played on increments.
 */
public class RingtoneIncrementPreference extends Preference {
    public final String logTag = "[RingtoneIncrementPreference] ";
    public final Context context;
    /**
     * Current selection: set from the persisted string in onClick, or by setRingtoneUri.
     */
    public Uri ringtoneUri;
    /**
     * Cursor from RingtoneManager.getCursor in onClick; it backs the dialog's list rows.
     */
    public Cursor ringtoneCursor = null;
    public AlertDialog.Builder dialogBuilder = null;
    /**
     * Zero-based row of the persisted uri in the cursor. When no row matches it keeps its previous
     * value, which starts at 0.
     */
    public int selectedIndex = 0;
    /**
     * True only when the last scan in onClick found the persisted uri in the list.
     */
    public boolean ringtoneMatched = false;
    /**
     * Pending title lookup. setRingtoneUri cancels the previous one before it starts another, so
     * at most one is pending at a time.
     */
    public AsyncTask titleTask;
    /**
     * Created on first use by playPreview and reused after that.
     */
    public MediaPlayer player = null;

    public RingtoneIncrementPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Static, so it takes the preference in order to reach its player. A null ringtone does
     * nothing at all.
     */
    public static void playPreview(RingtoneIncrementPreference preference, final Context context, final Uri ringtone, float volume) {
        // The preference's own context is used only for error logging; the context passed in opens
        // the data source.
        final Context appContext = preference.context;
        if (ringtone != null) {
            if (preference.player == null)
                preference.player = new MediaPlayer();

            try {
                if (preference.player.isPlaying()) {
                    preference.player.stop();
                }
                // Stopping and resetting returns the player to the idle state, which setDataSource
                // needs. A failure here is logged and the method carries on.
                preference.player.reset();
            } catch (final Exception e) {
                e.getMessage();
                e.getMessage();
                ErrorLog.logCaught(appContext);
            }

            preference.player.setOnErrorListener(new PlayerErrorListener(preference));
            // The same value goes to the left and right channels.
            preference.player.setVolume(volume, volume);

            try {
                preference.player.setDataSource(context, ringtone);
                // prepare() is synchronous. A failure is logged, and the prepared listener below
                // is still registered.
                preference.player.prepare();
            } catch (final Resources.NotFoundException e) {
                e.getMessage();
                ErrorLog.logCaught(appContext);
            } catch (final IOException e) {
                e.getMessage();
                ErrorLog.logCaught(appContext);
            } catch (final Exception e) {
                e.getMessage();
                ErrorLog.logCaught(appContext);
            }


            preference.player.setOnPreparedListener(new PlayerPreparedListener(preference, context));
        }
    }

    /**
     * Stores the uri at once and cancels any earlier title lookup. For a non-null uri it also
     * starts a new lookup, so only the latest selection is shown and persisted. A null uri starts no
     * lookup.
     */
    public final void setRingtoneUri(Uri uri) {
        Objects.toString(uri);

        ringtoneUri = uri;
        // cancel(true) may interrupt the running lookup. The isCancelled check in onPostExecute
        // also stops a cancelled lookup from touching the summary or storage.
        if (titleTask != null)
            titleTask.cancel(true);
        titleTask = null;
        if (uri != null) {

            // Loads the ringtone title off the main thread, then shows and persists the selection
            titleTask = new AsyncTask<Uri, Void, String>() {
                @Override
                protected String doInBackground(Uri... uri) {
                    final Context prefContext = RingtoneIncrementPreference.this.getContext();

                    try {
                        // getRingtone returns null when the uri cannot be resolved, which triggers
                        // the fallbacks below. Below API 23 the fallback to the default alarm
                        // sound needs no permission check.
                        Ringtone ringtone = RingtoneManager.getRingtone(prefContext, uri[0]);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Falls back to the default alarm sound only when system settings may be written
                            if (Settings.System.canWrite(prefContext) && ringtone == null) {
                                ringtone = RingtoneManager.getRingtone(prefContext, Settings.System.DEFAULT_ALARM_ALERT_URI);
                            }
                        } else if (ringtone == null) {
                            ringtone = RingtoneManager.getRingtone(prefContext, Settings.System.DEFAULT_ALARM_ALERT_URI);
                        }
                        // Stays null when even the fallback gives no ringtone; the summary is then
                        // set to null.
                        return (ringtone != null) ? ringtone.getTitle(prefContext) : null;
                    } catch (final Exception e) {
                        e.getMessage();
                        e.getMessage();
                        ErrorLog.logCaught(context);
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    if (!isCancelled()) {
                        final String logTag = RingtoneIncrementPreference.this.logTag;
                        setSummary(result);
                        // Persists and reports the field's value, not the task argument.
                        persistString(ringtoneUri.toString());
                        callChangeListener(ringtoneUri.toString());

                        titleTask = null;
                    }
                }
            }.execute(uri);
        }

    }

    @Override
    public final void onClick() {
        RingtoneManager ringMgr = new RingtoneManager(context);
        // Limits the list to notification sounds.
        ringMgr.setType(RingtoneManager.TYPE_NOTIFICATION);
        ringtoneUri = Uri.parse(getPersistedString(""));

        ringtoneUri.toString();
        try {
            ringtoneCursor = ringMgr.getCursor();
            if (ringtoneCursor.moveToFirst()) {
                int position = 0;
                do {
                    // Builds each row's uri as its base URI column, a slash and its id. For
                    // example, a base of X and an id of 12 give "X/12". This is compared
                    // case-insensitively with the persisted string.
                    final String currentUri = ringtoneCursor.getString(RingtoneManager.URI_COLUMN_INDEX) + "/" + ringtoneCursor.getInt(RingtoneManager.ID_COLUMN_INDEX);
                    if (ringtoneUri != null) {
                        if (ringtoneUri.toString().equalsIgnoreCase(currentUri)) {
                            // position counts rows from 0, the same index the dialog uses for its
                            // checked item.
                            selectedIndex = position;
                            ringtoneMatched = true;
                            ringtoneUri.toString();
                            // Stops at the first match, so the flag stays true.
                            break;
                        } else {
                            ringtoneMatched = false;
                        }
                    } else {
                        ringtoneMatched = false;
                    }
                    position++;
                } while (ringtoneCursor.moveToNext());
            }
        } catch (final Exception e) {
            e.getMessage();
            // An unreadable list, including a failed cursor query, is logged, and no dialog is
            // built.
            ErrorLog.logRingtoneListUnreadable(context);
            return;
        }

        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(R.string.settings_increment_sounds_title);
        dialogBuilder.setIcon(R.drawable.ic_music_note);

        // Labels each row with the cursor's title column and checks the row found above.
        dialogBuilder.setSingleChoiceItems(ringtoneCursor, selectedIndex, ringtoneCursor.getColumnName(RingtoneManager.TITLE_COLUMN_INDEX), new RingtoneClickListener(this));

        dialogBuilder.setPositiveButton(android.R.string.ok, new RingtoneOkListener(this));

        // The dismiss listener also receives the manager that made the cursor.
        dialogBuilder.setOnDismissListener(new RingtoneDismissListener(this, ringMgr));

        dialogBuilder.create().show();


    }

    @Override
    public final Parcelable onSaveInstanceState() {
        super.onSaveInstanceState();
        // No instance state is saved for this preference; onClick reads the selection back from
        // persisted storage.
        return AbsSavedState.EMPTY_STATE;
    }

}
