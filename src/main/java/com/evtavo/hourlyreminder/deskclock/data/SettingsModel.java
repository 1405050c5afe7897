/*
 * Reads desk clock settings from the preferences passed in. It also keeps the context and a
 * counter log DAO for other models to reach through it.
 */
package com.evtavo.hourlyreminder.deskclock.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import constants.UriConstants;
import dao.CounterLogDaoImpl;

/**
 * The desk clock settings stored in the default preferences.
 */
public final class SettingsModel {
    public static final String KEY_TIMER_RINGTONE = "timer_ringtone";

    public final Context context;
    public final SharedPreferences prefs;
    public final CounterLogDaoImpl counterLogDao;

    public SettingsModel(Context context, SharedPreferences prefs, CounterLogDaoImpl counterLogDao) {
        this.context = context;
        this.prefs = prefs;
        this.counterLogDao = counterLogDao;
    }

    /** The timer's ringtone, or the device's default alarm sound when none was picked. */
    public Uri getTimerRingtoneUri() {
        // A null string means the timer sound was never picked. That case yields
        // UriConstants.DEFAULT_URI; any stored string goes through Uri.parse.
        String uri = prefs.getString(KEY_TIMER_RINGTONE, null);
        return uri == null ? UriConstants.DEFAULT_URI : Uri.parse(uri);
    }
}
