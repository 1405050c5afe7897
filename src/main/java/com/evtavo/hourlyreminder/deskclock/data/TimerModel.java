/*
 * Gathers the desk clock's timer settings. It uses the settings model to find the timer's ringtone
 * URI and the ringtone model to turn that URI into a readable title.
 */
package com.evtavo.hourlyreminder.deskclock.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Timer settings of the desk clock.
 */
public final class TimerModel {
    public final Context context;
    public final SharedPreferences prefs;
    public final SettingsModel settingsModel;
    public final RingtoneModel ringtoneModel;
    public final NotificationModel notificationModel;

    public TimerModel(Context context, SharedPreferences prefs, SettingsModel settingsModel,
            RingtoneModel ringtoneModel, NotificationModel notificationModel) {
        this.context = context;
        this.prefs = prefs;
        this.settingsModel = settingsModel;
        this.ringtoneModel = ringtoneModel;
        this.notificationModel = notificationModel;
    }

    public String getTimerRingtoneTitle() {
        // A timer with no stored ringtone gets the default URI's title, and a URI with no ringtone
        // gets "".
        return ringtoneModel.getRingtoneTitle(settingsModel.getTimerRingtoneUri());
    }
}
