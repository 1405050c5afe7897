/*
 * Resolves a ringtone URI to its display title through RingtoneManager. It uses the context given
 * at construction.
 */
package com.evtavo.hourlyreminder.deskclock.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * Looks up ringtone titles.
 */
public final class RingtoneModel {
    public final Context context;
    public final SharedPreferences prefs;

    public RingtoneModel(Context context, SharedPreferences prefs) {
        this.context = context;
        this.prefs = prefs;
    }

    public String getRingtoneTitle(Uri uri) {
        Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
        // When no Ringtone can be made for the URI, an empty title is returned, so callers never
        // receive null from this path.
        return ringtone == null ? "" : ringtone.getTitle(context);
    }
}
