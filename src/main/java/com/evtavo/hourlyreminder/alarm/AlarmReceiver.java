/*
 * Handles two kinds of broadcast: cancel_snooze, and everything else, which is treated as an alarm
 * going off. For an alarm, the id and scheduled time come from the extras that
 * AlarmStore.reschedule put on the PendingIntent. The row is read again, so edits made since
 * scheduling count. A pending snooze for this id is cleared before the checks, which lets a
 * snoozed alarm ring once even when it is disabled.
 */
package com.evtavo.hourlyreminder.alarm;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import com.evtavo.hourlyreminder.tools.AppLogger;

/**
 * Target of the AlarmManager alarm that AlarmStore sets. An enabled (or snoozed) alarm is handed
 * to the ALARM_ALERT service, which speaks or rings it; a disabled one stays silent. Either way
 * the next alarm is set again. The ringing screen's snooze notification sends cancel_snooze here.
 */
public class AlarmReceiver extends BroadcastReceiver {

    public static final String CANCEL_SNOOZE_ACTION = "com.evtavo.hourlyreminder.cancel_snooze";
    public static final String EXTRA_ALARM = "com.evtavo.hourlyreminder.intent.extra.alarm";

    /** The alarm that went off last; cleared when the ALARM_ALERT service stops. */
    public static Alarm currentAlarm;
    /** What the last broadcast did: "fired", "skipped" or "snooze_cancelled". */
    public static String state = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (CANCEL_SNOOZE_ACTION.equals(intent.getAction())) {
            Alarm alarm = intent.getParcelableExtra(EXTRA_ALARM);
            // The snooze notification is keyed by the alarm id.
            if (alarm != null) {
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(alarm.id);
            }
            // Id -1 removes the stored snooze, and saveSnoozeAlert also sets the next alarm
            // without it.
            AlarmStore.saveSnoozeAlert(context, -1, -1);
            state = "snooze_cancelled";
            return;
        }

        int id = intent.getIntExtra(AlarmStore.EXTRA_ALARM_ID, -1);
        // With no time extra, the current time is used, so the lateness check can never drop the
        // alarm.
        long time = intent.getLongExtra(AlarmStore.EXTRA_ALARM_TIME, System.currentTimeMillis());
        Alarm alarm = AlarmStore.getAlarm(context.getContentResolver(), id);
        // -1 stands both for a missing id extra and for no snooze, so it must not count as a
        // match.
        boolean snoozed = id != -1 && AlarmStore.getSnoozeId(context) == id;
        if (snoozed) {
            AlarmStore.clearSnooze(context);
        }

        // An alarm that comes more than half an hour late (the device was off) is dropped.
        if (alarm == null || !(alarm.enabled || snoozed) || System.currentTimeMillis() > time + 30 * DateUtils.MINUTE_IN_MILLIS) {
            // For example, an alarm due at 8:00 and received at 8:31 is past 8:30, so it is only
            // rescheduled.
            AppLogger.logInfo("[AlarmReceiver] skipped alarm id = " + id);
            state = "skipped";
            AlarmStore.reschedule(context);
            return;
        }

        // The time becomes the scheduled trigger time that came with the broadcast, not the time
        // computed from the row.
        alarm.time = time;
        currentAlarm = alarm;
        state = "fired";
        AppLogger.logInfo("[AlarmReceiver] fired alarm id = " + id);

        Intent alert = new Intent("com.evtavo.hourlyreminder.ALARM_ALERT");
        alert.setPackage(context.getPackageName());
        alert.putExtra(EXTRA_ALARM, alarm);
        context.startService(alert);

        // A user alarm without repeat days or date repeat goes off once.
        if (alarm.id > 25 && !alarm.repeatDays.isRepeatSet() && (alarm.repeatType < 3 || AlarmStore.isExpired(alarm))) {
            // enableAlarm(false) writes the row as disabled with time 0 and then calls reschedule,
            // so this branch also sets the next alarm.
            AlarmStore.enableAlarm(context, alarm.id, false);
        } else {
            AlarmStore.reschedule(context);
        }
    }
}
