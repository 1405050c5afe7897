/*
 * On Oreo and later this service runs in the foreground. When the app's task is removed, it sets
 * or cancels a repeating alarm that broadcasts to BatteryReceiverForRestart. With battery or power
 * mode on, it first converts the old on/off powerful-mode preference into the newer minutes
 * string, once only. It then repeats the alarm every that many minutes and stops itself a second
 * later. With both modes off, it cancels the same alarm.
 */
package com.evtavo.hourlyreminder.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import battery.PreferenceUtils;

import com.evtavo.hourlyreminder.receiver.BatteryReceiverForRestart;

import java.util.Calendar;

import util.PrefUtils;
import util.AppUtils;
import common.NotificationHelper;

public class WatchDogServiceDuringInForeground extends  Service {

    @Override
    public final IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        if (AppUtils.isAtLeastOreo()) {
            // The hash code of this instance serves as the notification id.
            startForeground(hashCode(), NotificationHelper.createForegroundNotification(this));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public final int onStartCommand(Intent startIntent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public final void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        final Context context = getApplicationContext();
        int flagFIlter;
        // FLAG_IMMUTABLE exists from API 23, so older versions get FLAG_UPDATE_CURRENT alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flagFIlter = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            flagFIlter = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        // Both branches build this PendingIntent from request code 1001 and the same explicit
        // intent, so the cancel below removes the alarm set above.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1001,
                new Intent(getApplicationContext(), BatteryReceiverForRestart.class), flagFIlter);
        if (PreferenceUtils.isBatteryModeOn(getApplicationContext()) || PreferenceUtils.isPowerModeOn(getApplicationContext())) {
            AlarmManager alarmManager = (AlarmManager)context.getSystemService(
                    Context.ALARM_SERVICE);
            if (alarmManager != null) {
                // PowerFull Mode Old Version To New Version
                if (!PrefUtils.getBoolean(context,
                        "power_ful_mode_old_to_new", false)) {
                    if (PrefUtils.getBoolean(
                            context, "key_desk_clock_settings_battery_power_moder", false)) {
                        PrefUtils.setString(
                                context,
                                "key_desk_clock_settings_battery_powerful_mode", "5");
                    } else {
                        PrefUtils.setString(
                                context,
                                "key_desk_clock_settings_battery_powerful_mode", "180");
                    }
                    PrefUtils.remove(context, "key_desk_clock_settings_battery_power_moder");
                    PrefUtils.setBoolean(context,
                            "power_ful_mode_old_to_new", true);
                }
                // The stored value is read as minutes: "5" gives 60 * 1000 * 5 = 300000 ms between
                // alarms. A value that is not a number makes Integer.valueOf throw
                // NumberFormatException.
                int com_s = Integer.valueOf(PrefUtils.getString(context,
                        "key_desk_clock_settings_battery_powerful_mode", "5"));
                // RTC_WAKEUP starting now means the first broadcast is due at once, and being
                // inexact lets the system shift later ones to batch them.
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                        Calendar.getInstance().getTimeInMillis(), 60 * 1000 * com_s,
                        pendingIntent);
            }
            // Stopping is deferred by 1000 ms on the main looper, after the alarm has been set.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopSelf();
                }
            }, 1000);
        } else {
            AlarmManager alarmManager = (AlarmManager)context.getSystemService(
                    Context.ALARM_SERVICE);
            if (alarmManager != null) {
                // With both modes off, any alarm left from an earlier task removal is cancelled.
                alarmManager.cancel(pendingIntent);
            }
        }
    }
}
