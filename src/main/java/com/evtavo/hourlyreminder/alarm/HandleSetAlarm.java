/*
 * Handles an android.intent.action.SET_ALARM request by reusing or creating a one-time alarm row
 * in the alarm content provider. onCreate reads the hour, minutes, message and skip-UI extras and
 * queries for a non-repeating row with the same hour, minutes and message, which it passes to
 * applyAlarm. Only when nothing matches does it insert a row and pass that new row instead.
 * applyAlarm schedules the computed time, then either saves the alarm silently or opens SetAlarm.
 * Every path ends by finishing the activity.
 */
package com.evtavo.hourlyreminder.alarm;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.Calendar;

public class HandleSetAlarm extends Activity
{
    @Override
    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        Intent intent = getIntent();
        if (intent == null || !"android.intent.action.SET_ALARM".equals(intent.getAction()))
        {
            finish();
            return;
        }

        // With no hour there is nothing to set, so the request just opens the AlarmClock screen.
        if (!intent.hasExtra("android.intent.extra.alarm.HOUR"))
        {
            startActivity(new Intent(this, AlarmClock.class));
            finish();
            return;
        }

        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());

        // Missing values default to the current time, so at 14:37 an intent carrying only HOUR=7
        // yields 7:37.
        int hour = intent.getIntExtra("android.intent.extra.alarm.HOUR", now.get(Calendar.HOUR_OF_DAY));
        int minutes = intent.getIntExtra("android.intent.extra.alarm.MINUTES", now.get(Calendar.MINUTE));
        boolean skipUi = intent.getBooleanExtra("android.intent.extra.alarm.SKIP_UI", false);
        String message = intent.getStringExtra("android.intent.extra.alarm.MESSAGE");
        if (message == null)
        {
            message = "";
        }

        Calendar alarmTime = AlarmStore.computeAlarmTime(hour, minutes, new Alarm.RepeatDays(0));
        long alarmMillis = alarmTime.getTimeInMillis();

        Cursor cursor = null;
        try
        {
            // A null message was replaced by "" above because it is bound as a selection argument,
            // while hour and minutes are ints written directly into the selection.
            cursor = getContentResolver().query(Alarm.AlarmColumns.CONTENT_URI, Alarm.AlarmColumns.PROJECTION,
                "hour=" + hour + " AND minutes=" + minutes + " AND daysofweek=0 AND message=?",
                new String[] { message }, null);
            if (applyAlarm(cursor, alarmMillis, true, skipUi))
            {
                finish();
                return;
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        ContentValues values = new ContentValues();
        values.put("hour", hour);
        values.put("minutes", minutes);
        values.put("message", message);
        values.put("enabled", 1);
        values.put("vibrate", 1);
        values.put("daysofweek", 0);
        values.put("alarmtime", Long.valueOf(alarmMillis));

        ContentResolver contentResolver = getContentResolver();
        Uri uri = contentResolver.insert(Alarm.AlarmColumns.CONTENT_URI, values);
        if (uri != null)
        {
            cursor = null;
            try
            {
                cursor = contentResolver.query(uri, Alarm.AlarmColumns.PROJECTION, null, null, null);
                // The inserted row already has enabled=1, so enabling is skipped here.
                applyAlarm(cursor, alarmMillis, false, skipUi);
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }

        finish();
    }

    /**
     * Returns false only for a null or empty cursor. Otherwise it builds the alarm from the first
     * row, optionally enables it, schedules alarmMillis, and either saves the alarm or starts
     * SetAlarm with it before returning true.
     */
    private boolean applyAlarm(Cursor cursor, long alarmMillis, boolean enableNeeded, boolean skipUi)
    {
        if (cursor == null || !cursor.moveToFirst())
        {
            return false;
        }

        Alarm alarm = new Alarm(cursor);
        if (enableNeeded)
        {
            AlarmStore.enableAlarm(this, alarm.id, true);
            alarm.enabled = true;
        }

        SetAlarm.scheduleAlarm(this, alarmMillis);

        if (skipUi)
        {
            AlarmStore.saveAlarm(this, alarm);
            return true;
        }

        Intent editIntent = new Intent(this, SetAlarm.class);
        editIntent.putExtra("com.evtavo.hourlyreminder.intent.extra.alarm", alarm);
        startActivity(editIntent);
        return true;
    }
}
