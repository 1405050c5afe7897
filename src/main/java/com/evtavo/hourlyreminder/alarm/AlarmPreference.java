/*
 * A ringtone picker row that keeps its value in the ringtoneUri field and not in its own saved
 * preference. onRestoreRingtone gives the picker that field as the current choice. onSaveRingtone
 * stores the new pick there, lets the base class save it, and redraws the summary.
 */
package com.evtavo.hourlyreminder.alarm;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.RingtonePreference;
import android.util.AttributeSet;

import com.evtavo.hourlyreminder.R;

/**
 * Ringtone picker row that shows the picked ringtone's title as its summary. The picker opens on
 * the ringtone set with setRingtoneUri.
 */
public class AlarmPreference extends RingtonePreference {

    private Uri ringtoneUri;

    public AlarmPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRingtoneUri(Uri uri) {
        ringtoneUri = uri;
    }

    public void updateSummary() {
        // getRingtone can return null for a uri it cannot resolve, so that case also shows the
        // silent label.
        Ringtone ringtone = ringtoneUri == null ? null : RingtoneManager.getRingtone(getContext(), ringtoneUri);
        setSummary(ringtone == null ? getContext().getString(R.string.alarm_ringtone_silent) : ringtone.getTitle(getContext()));
    }

    @Override
    protected Uri onRestoreRingtone() {
        return ringtoneUri;
    }

    @Override
    protected void onSaveRingtone(Uri ringtoneUri) {
        // The field must be updated before updateSummary, which reads it.
        setRingtoneUri(ringtoneUri);
        super.onSaveRingtone(ringtoneUri);
        updateSummary();
    }
}
