/*
 * Holds the context and the shared SettingsModel for the desk clock's alarm settings.
 */
package com.evtavo.hourlyreminder.deskclock.data;

import android.content.Context;

/**
 * Alarm settings of the desk clock.
 */
public final class AlarmModel {
    public final Context context;
    public final SettingsModel settingsModel;

    public AlarmModel(Context context, SettingsModel settingsModel) {
        this.context = context;
        this.settingsModel = settingsModel;
    }
}
