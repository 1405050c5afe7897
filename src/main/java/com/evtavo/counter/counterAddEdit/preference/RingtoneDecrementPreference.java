/*
 * A preference that lets the user pick a notification sound for decrements and shows the chosen
 * sound's title as its summary. onClick lists the system notification sounds from a
 * RingtoneManager cursor in a single-choice AlertDialog, preselecting the row whose rebuilt URI
 * matches the persisted string. Selection, the OK button and dismissal are handled by listener
 * classes that are given this preference. setRingtoneUri stores a URI and resolves its title on an
 * AsyncTask; the URI is persisted and change listeners are notified only when that task finishes
 * without being cancelled. playPreview drives the mediaPlayer field, and dialog and playback state
 * is kept in public fields rather than locals.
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

import x5.RingtoneCancelListener;
import x5.RingtoneErrorListener;
import x5.RingtonePreparedListener;
import x5.RingtoneSelectListener;
import x5.RingtoneTestListener;

public class RingtoneDecrementPreference extends Preference
{
    /**
     * Kept from the constructor. playPreview uses it for error logging, while its own context
     * argument is used to open the sound.
     */
    public final Context context;
    public final String logTag = "[RingtoneDecrementPreference] ";
    public Uri ringtoneUri;
    public AsyncTask loadTask;
    public Cursor ringtoneCursor = null;
    public AlertDialog.Builder dialogBuilder = null;
    /**
     * Set only when a row matches in onClick, so with no match it keeps its earlier value (0 at
     * first).
     */
    public int selectedIndex = 0;
    /**
     * After the scan in onClick this is true only if the loop broke out on a matching row.
     */
    public boolean hasSelection = false;
    public MediaPlayer mediaPlayer = null;

    public RingtoneDecrementPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.context = context;
    }

    /**
     * Static, so the preference whose player is used is passed in explicitly. A null URI does
     * nothing. The player is created on first use; any current playback is stopped and the player
     * reset so a new data source can be set, and failures there are logged, not rethrown. The
     * volume is the MediaPlayer 0.0 to 1.0 scalar, applied to both channels.
     */
    public static void playPreview(RingtoneDecrementPreference thisPreference, Context context, Uri ringtoneUri, float volume)
    {
        Context preferenceContext = thisPreference.context;
        if (ringtoneUri != null)
        {
            if(thisPreference.mediaPlayer == null)
            {
                thisPreference.mediaPlayer = new MediaPlayer();
            }
            try
            {
                if (thisPreference.mediaPlayer.isPlaying())
                {
                    thisPreference.mediaPlayer.stop();
                }
                thisPreference.mediaPlayer.reset();
            }
            catch (Exception e)
            {
                e.getMessage();
                e.getMessage();
                ErrorLog.logCaught(preferenceContext);
            }
            thisPreference.mediaPlayer.setOnErrorListener(new RingtoneErrorListener(thisPreference));
            thisPreference.mediaPlayer.setVolume(volume, volume);
            try
            {
                // prepare() is the synchronous form, so it blocks the calling thread until the
                // source is ready or fails. Each failure type is logged through
                // ErrorLog.logCaught.
                thisPreference.mediaPlayer.setDataSource(context, ringtoneUri);
                thisPreference.mediaPlayer.prepare();
            }
            catch (Resources.NotFoundException e)
            {
                e.getMessage();
                ErrorLog.logCaught(preferenceContext);
            }
            catch (IOException e)
            {
                e.getMessage();
                ErrorLog.logCaught(preferenceContext);
            }
            catch (Exception e)
            {
                e.getMessage();
                ErrorLog.logCaught(preferenceContext);
            }
            thisPreference.mediaPlayer.setOnPreparedListener(new RingtonePreparedListener(thisPreference, context));
        }
    }

    /**
     * Any pending lookup is cancelled first, so only the newest one can deliver a title. A null
     * URI is stored but starts no title lookup.
     */
    public final void setRingtoneUri(final Uri ringtoneUri)
    {
        Objects.toString(ringtoneUri);
        this.ringtoneUri = ringtoneUri;
        // Cancelling the pending task makes its onPostExecute skip its work, since it checks
        // isCancelled, so an older lookup can never overwrite a newer choice.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (ringtoneUri != null) {

            loadTask = new AsyncTask() {
                @Override
                public Object doInBackground(Object[] params)
                {
                    // execute is given a Uri[] array as its varargs, so the raw Object[] parameter
                    // is that same array and the cast succeeds.
                    Uri[] uris = (Uri[]) params;
                    try
                    {
                        Ringtone ringtone = RingtoneManager.getRingtone(getContext(), uris[0]);
                        // Below API level M, a null ringtone falls back to the default alarm
                        // sound. From M on, the fallback is used only if the app may write system
                        // settings; otherwise the title stays null. Exceptions are logged and also
                        // give null.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            if (ringtone == null) {
                                // Fall back to the default alarm ringtone
                                ringtone = RingtoneManager.getRingtone(getContext(), Settings.System.DEFAULT_ALARM_ALERT_URI);
                            }
                        } else {
                            if (Settings.System.canWrite(getContext())) {
                                // Permission is already granted
                                if (ringtone == null) {
                                    // Fall back to the default alarm ringtone
                                    ringtone = RingtoneManager.getRingtone(getContext(), Settings.System.DEFAULT_ALARM_ALERT_URI);
                                }
                            }
                        }
                        if (ringtone != null)
                        {
                            return ringtone.getTitle(getContext());
                        }
                    }
                    catch (Exception e)
                    {
                        e.getMessage();
                        e.getMessage();
                        ErrorLog.logCaught(context);
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Object title)
                {
                    // Runs on the main thread. The summary is set to the title even when it is
                    // null. The URI is read from the field rather than the captured argument; any
                    // later setRingtoneUri call would have cancelled this task. Persisting happens
                    // before callChangeListener and does not depend on its result.
                    if (!isCancelled())
                    {
                        RingtoneDecrementPreference thisRingtonePreference = RingtoneDecrementPreference.this;
                        String logTag = thisRingtonePreference.logTag;
                        thisRingtonePreference.setSummary((String) title);
                        thisRingtonePreference.persistString(thisRingtonePreference.ringtoneUri.toString());
                        thisRingtonePreference.callChangeListener(thisRingtonePreference.ringtoneUri.toString());
                        loadTask = null;
                    }
                }
            }.execute(new Uri[]{ringtoneUri});
        }
    }

    @Override
    public final Parcelable onSaveInstanceState()
    {
        // The parent state is computed but discarded, and EMPTY_STATE is returned, so nothing is
        // restored for this preference after recreation.
        super.onSaveInstanceState();
        return AbsSavedState.EMPTY_STATE;
    }

    @Override
    public final void onClick()
    {
        final RingtoneManager ringtoneManager = new RingtoneManager(context);
        ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
        String ringtoneUriPref = getPersistedString("");

        ringtoneUri = Uri.parse(ringtoneUriPref);

        ringtoneUri.toString();

        String ringtoneUriString;
        try
        {
            // RingtoneManager cursors hold the row id in column 0, the title in column 1 and the
            // base URI in column 2. Each row's URI is rebuilt as column 2 + "/" + column 0; for
            // example, base B with id 42 gives "B/42". This is compared with the persisted string,
            // ignoring case.
            ringtoneCursor = ringtoneManager.getCursor();

            // Counts rows so the position of the matching row can become the dialog's checked
            // item.
            int nextIndex = 0;
            if (ringtoneCursor.moveToFirst())
            {
                do
                {
                    ringtoneUriString = ringtoneCursor.getString(2) + "/" + ringtoneCursor.getInt(0);
                    if (ringtoneUri == null)
                    {
                        hasSelection = false;
                    }
                    else if (ringtoneUri.toString().equalsIgnoreCase(ringtoneUriString))
                    {
                        selectedIndex = nextIndex;
                        hasSelection = true;
                        ringtoneUri.toString();
                        break;
                    } else {
                        hasSelection = false;
                    }
                    nextIndex++;
                }
                while(ringtoneCursor.moveToNext());
            }
        }
        catch (Exception e)
        {
            // Any failure while querying or reading the cursor stops here, before a dialog is
            // built.
            e.getMessage();
            // If the cursor cannot be read, ErrorLog.logRingtoneListUnreadable is called and no dialog opens.
            ErrorLog.logRingtoneListUnreadable(context);
            return;
        }

        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(R.string.settings_decrement_sounds_title);
        dialogBuilder.setIcon(R.drawable.ic_music_note);
        // The list is backed directly by the cursor, showing column 1 (titles), with selectedIndex
        // as the initially checked row.
        dialogBuilder.setSingleChoiceItems(ringtoneCursor, selectedIndex, ringtoneCursor.getColumnName(1), new RingtoneSelectListener(this));

        dialogBuilder.setPositiveButton(android.R.string.ok, new RingtoneTestListener(this));

        // The dismiss listener is given the RingtoneManager as well as the preference.
        dialogBuilder.setOnDismissListener(new RingtoneCancelListener(this, ringtoneManager));

        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }
}
