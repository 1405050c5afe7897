/*
 * Holds one of each desk clock model in a single static instance, as public fields set from
 * outside.
 */
package com.evtavo.hourlyreminder.deskclock.data;

import android.content.Context;

import dao.CounterLogDaoImpl;

/**
 * The desk clock's shared models, built once by AppApplication.onCreate.
 */
public final class SoundSettings {
    /**
     * Every field stays null until it is assigned, so reading a model before that setup fails.
     */
    public static final SoundSettings instance = new SoundSettings();

    public Context context;
    public CounterLogDaoImpl counterLogDao;
    public NotificationModel notificationModel;
    public RingtoneModel ringtoneModel;
    public SettingsModel settingsModel;
    public AlarmModel alarmModel;
    public TimerModel timerModel;

    private SoundSettings() {
    }

    public String getTimerRingtoneTitle() {
        // Needs timerModel to be set; the title comes from TimerModel's ringtone and settings
        // models.
        return timerModel.getTimerRingtoneTitle();
    }
}
