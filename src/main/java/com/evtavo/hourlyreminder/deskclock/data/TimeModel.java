/*
 * Holds the context, preferences and SettingsModel used for the desk clock's time and clock-format
 * settings.
 */
package com.evtavo.hourlyreminder.deskclock.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Time and clock-format settings of the desk clock.
 */
public final class TimeModel {
    public final Context context;
    public final SharedPreferences prefs;
    public final SettingsModel settingsModel;

    public TimeModel(Context context, SharedPreferences prefs, SettingsModel settingsModel) {
        this.context = context;
        this.prefs = prefs;
        this.settingsModel = settingsModel;
    }
}
