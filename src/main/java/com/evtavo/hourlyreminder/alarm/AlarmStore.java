/*
 * Keeps every alarm, hourly and user, in one SQLite table served through this content provider,
 * and keeps one AlarmManager broadcast pointed at AlarmReceiver. Rows are mapped with
 * Alarm.toContentValues and new Alarm(cursor). Every write that can change the next trigger ends
 * in reschedule: saveAlarm when asked, plus enableAlarm, delete and saveSnoozeAlert. reschedule
 * scans the enabled rows, compares the earliest with the snooze kept in default shared
 * preferences, and replaces the pending broadcast. Ids 1 to 24 are the hours, 25 is the interval
 * reminder, and higher ids are user alarms.
 */
package com.evtavo.hourlyreminder.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import java.util.Calendar;

/**
 * The alarm table behind the content provider, and the scheduler that keeps one AlarmManager
 * alarm set for the next enabled alarm (or the snoozed one when it comes first).
 */
public class AlarmStore extends ContentProvider {

    public static final String AUTHORITY = "com.evtavo.hourlyreminder.alarm";
    /**
     * This is the action of the scheduled broadcast. AlarmReceiver treats any action other than
     * cancel_snooze as a firing.
     */
    public static final String ALARM_ALERT_ACTION = "com.evtavo.hourlyreminder.ALARM_FIRED";
    public static final String EXTRA_ALARM_ID = "com.evtavo.hourlyreminder.intent.extra.alarm_id";
    public static final String EXTRA_ALARM_TIME = "com.evtavo.hourlyreminder.intent.extra.alarm_time";

    private static final String TABLE = "alarms";
    /**
     * The snooze is kept in shared preferences and not in the table, as one id and one time, so
     * only one alarm can be snoozed at a time.
     */
    private static final String PREF_SNOOZE_ID = "snooze_id";
    private static final String PREF_SNOOZE_TIME = "snooze_time";
    private static final int ALARMS = 1;
    private static final int ALARM_ID = 2;
    /**
     * "alarm" matches the whole table and "alarm/#" matches one row by its numeric id.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(AUTHORITY, "alarm", ALARMS);
        URI_MATCHER.addURI(AUTHORITY, "alarm/#", ALARM_ID);
    }

    private DatabaseHelper helper;

    /**
     * Creating the table seeds the rows the hourly code expects to exist: ids 1 to 24 for the
     * hours 0 to 23 and id 25 for the interval reminder, all at minute 0, without repeat days and
     * disabled until the use-time grid or the master switch enables them.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, "alarms.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Column types are derived from a default Alarm. A String or null value becomes TEXT,
            // a Double becomes REAL, and anything else becomes INTEGER. A field added to Alarm
            // therefore gets a column, but only when the table is created.
            StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY");
            ContentValues template = new Alarm().toContentValues();
            for (String column : Alarm.AlarmColumns.PROJECTION) {
                if (column.equals(Alarm.AlarmColumns._ID)) {
                    continue;
                }
                Object value = template.get(column);
                sql.append(", ").append(column).append(value instanceof String || value == null ? " TEXT"
                        : value instanceof Double ? " REAL" : " INTEGER");
            }
            db.execSQL(sql.append(")").toString());

            for (int id = 1; id <= 25; id++) {
                Alarm alarm = new Alarm();
                alarm.id = id;
                // For example, id 1 gets hour 0, id 24 gets hour 23, and id 25 gets hour 0.
                alarm.hour = id <= 24 ? id - 1 : 0;
                alarm.minute = 0;
                alarm.enabled = false;
                alarm.alert = null;
                db.insert(TABLE, null, alarm.toContentValues());
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        helper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor;
        switch (URI_MATCHER.match(uri)) {
            case ALARMS:
                cursor = db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case ALARM_ID:
                // The id is the uri's last path segment, bound as an argument rather than pasted
                // into the SQL.
                cursor = db.query(TABLE, projection, "_id=?", new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        // Watching the requested uri lets open cursors, including list cursors, refresh when
        // insert, update or delete send a change notice.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case ALARMS:
                return "vnd.android.cursor.dir/alarms";
            case ALARM_ID:
                return "vnd.android.cursor.item/alarms";
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    /**
     * Columns the caller leaves out take the defaults of a new Alarm; a given _id replaces that
     * row.
     */
    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        if (URI_MATCHER.match(uri) != ALARMS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + uri);
        }
        // Starting from a default Alarm fills every column. _id is removed so the database assigns
        // one, unless initialValues brings its own.
        ContentValues values = new Alarm().toContentValues();
        values.remove(Alarm.AlarmColumns._ID);
        if (initialValues != null) {
            values.putAll(initialValues);
        }
        // With an existing _id, REPLACE deletes the old row and inserts the new one; saveAlarm
        // relies on this to update alarms. A failed insert returns -1, and the method then returns
        // null.
        long rowId = helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (rowId < 0) {
            return null;
        }
        Uri newUri = ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, rowId);
        getContext().getContentResolver().notifyChange(newUri, null);
        return newUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count;
        switch (URI_MATCHER.match(uri)) {
            case ALARMS:
                count = helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
                break;
            case ALARM_ID:
                count = helper.getWritableDatabase().update(TABLE, values, "_id=?", new String[]{uri.getLastPathSegment()});
                break;
            default:
                throw new IllegalArgumentException("Cannot update URL: " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;
        switch (URI_MATCHER.match(uri)) {
            case ALARMS:
                count = helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
                break;
            case ALARM_ID:
                count = helper.getWritableDatabase().delete(TABLE, "_id=?", new String[]{uri.getLastPathSegment()});
                break;
            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * The alarm with this id, or null when there is none.
     */
    public static Alarm getAlarm(ContentResolver contentResolver, int alarmId) {
        Cursor cursor = contentResolver.query(ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, alarmId),
                Alarm.AlarmColumns.PROJECTION, null, null, null);
        Alarm alarm = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                alarm = new Alarm(cursor);
            }
            cursor.close();
        }
        return alarm;
    }

    /**
     * The alarm being handled now, or else the next one to go off.
     */
    public static Alarm getAlarm(Context context) {
        Alarm current = AlarmReceiver.currentAlarm;
        return current != null ? current : getNextAlarm(context);
    }

    /**
     * User alarms (ids above 25) for the alarm list, by time of day.
     */
    public static Cursor queryAlarms(ContentResolver contentResolver) {
        // Ids up to 25 are the seeded hourly and interval rows, so the list leaves them out.
        return contentResolver.query(Alarm.AlarmColumns.CONTENT_URI, Alarm.AlarmColumns.PROJECTION,
                "_id>?", new String[]{"25"}, Alarm.AlarmColumns.DEFAULT_SORT_ORDER);
    }

    public static Cursor queryByGroup(ContentResolver contentResolver, String groupName) {
        return contentResolver.query(Alarm.AlarmColumns.CONTENT_URI, Alarm.AlarmColumns.PROJECTION,
                Alarm.AlarmColumns.GROUPS + "=?", new String[]{groupName}, Alarm.AlarmColumns.DEFAULT_SORT_ORDER);
    }

    public static int getMaxId(Context context) {
        // The table always has the 25 seeded rows, so the maximum is at least 25 after onCreate.
        // The value 0 is used only when there is no row or no cursor.
        Cursor cursor = context.getContentResolver().query(Alarm.AlarmColumns.CONTENT_URI,
                new String[]{"MAX(_id)"}, null, null, null);
        int maxId = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                maxId = cursor.getInt(0);
            }
            cursor.close();
        }
        return maxId;
    }

    public static void saveAlarm(Context context, Alarm alarm) {
        saveAlarm(context, alarm, true);
    }

    /**
     * Writes the whole alarm under its id, inserting the row when it does not exist yet, with its
     * next trigger time. With reschedule true the next alarm is set again.
     */
    public static void saveAlarm(Context context, Alarm alarm, boolean reschedule) {
        // The stored time is recomputed on every save, and a disabled alarm stores 0.
        alarm.time = alarm.enabled ? getAlarmTime(alarm) : 0;
        ContentValues values = alarm.toContentValues();
        // A negative id marks a new alarm. Without _id the insert assigns the next row id, which
        // is then written back into alarm.id.
        if (alarm.id < 0) {
            values.remove(Alarm.AlarmColumns._ID);
        }
        Uri uri = context.getContentResolver().insert(Alarm.AlarmColumns.CONTENT_URI, values);
        if (uri != null) {
            alarm.id = (int) ContentUris.parseId(uri);
        }
        if (reschedule) {
            reschedule(context);
        }
    }

    public static void enableAlarm(Context context, int id, boolean enabled) {
        Alarm alarm = getAlarm(context.getContentResolver(), id);
        if (alarm == null) {
            return;
        }
        // Only enabled and the trigger time are written, so all other columns keep their stored
        // values.
        ContentValues values = new ContentValues(2);
        values.put(Alarm.AlarmColumns.ENABLED, enabled ? 1 : 0);
        alarm.enabled = enabled;
        values.put(Alarm.AlarmColumns.ALARM_TIME, enabled ? getAlarmTime(alarm) : 0);
        context.getContentResolver().update(ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, id), values, null, null);
        reschedule(context);
    }

    public static void delete(Context context, int id) {
        if (id == -1) {
            return;
        }
        context.getContentResolver().delete(ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, id), null, null);
        // The snooze of a deleted alarm is dropped too, so reschedule only weighs alarms that
        // still exist.
        if (getSnoozeId(context) == id) {
            clearSnooze(context);
        }
        reschedule(context);
    }

    public static Alarm getNextAlarm(Context context) {
        return getNextAlarm(context, false);
    }

    /**
     * The enabled alarm that goes off first, with its time set, or null. With hourlyOnly only the
     * 24 hourly alarms count.
     */
    public static Alarm getNextAlarm(Context context, boolean hourlyOnly) {
        // hourlyOnly keeps ids up to 24, which leaves out the interval reminder (25) and the user
        // alarms.
        Cursor cursor = context.getContentResolver().query(Alarm.AlarmColumns.CONTENT_URI, Alarm.AlarmColumns.PROJECTION,
                hourlyOnly ? "enabled=? AND _id<=?" : "enabled=?",
                hourlyOnly ? new String[]{"1", "24"} : new String[]{"1"}, null);
        Alarm next = null;
        if (cursor != null) {
            long now = System.currentTimeMillis();
            while (cursor.moveToNext()) {
                Alarm alarm = new Alarm(cursor);
                alarm.time = getAlarmTime(alarm);
                // Only times strictly after now count, so a past one-time date, for which
                // getAlarmTime returns that past time, never wins. On a tie the row found first is
                // kept.
                if (alarm.time > now && (next == null || alarm.time < next.time)) {
                    next = alarm;
                }
            }
            cursor.close();
        }
        return next;
    }

    /**
     * Next trigger time of the alarm in milliseconds. Repeat types 3 to 10 go by the alarm's date
     * (once, day of every month, day of every year, last day of every month); the others go by
     * its repeat days. A one-time date already past returns that past time.
     */
    public static long getAlarmTime(Alarm alarm) {
        // Types 7 to 10 behave like 3 to 6. For example, 7 becomes 3 (once), 8 becomes 4 (a day of
        // every month), 9 becomes 5 (a day of every year) and 10 becomes 6 (the last day of every
        // month).
        int type = alarm.repeatType > 6 ? alarm.repeatType - 4 : alarm.repeatType;
        if (type < 3) {
            return computeAlarmTime(alarm.hour, alarm.minute, alarm.repeatDays).getTimeInMillis();
        }
        Calendar now = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.HOUR_OF_DAY, alarm.hour);
        c.set(Calendar.MINUTE, alarm.minute);
        if (type == 3) {
            // alarm.month is 1-based while Calendar months are 0-based. Day 1 is set first and the
            // wanted day is clamped afterwards, so day 31 in April becomes April 30 instead of
            // rolling into May.
            c.set(alarm.year, alarm.month - 1, 1);
            c.set(Calendar.DAY_OF_MONTH, Math.min(alarm.day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
            return c.getTimeInMillis();
        }
        // Each pass tries the day in the current month (or in the alarm's month of the current
        // year for type 5) and moves one month or one year ahead until the time lies after now.
        // The 24-pass bound ends the search with the last candidate. Example, type 4, day 31, on
        // April 30 after the alarm's time: April gives the 30th, which has passed, so the next
        // pass gives May 31.
        for (int step = 0; step < 24; step++) {
            if (type == 5) {
                // Day 1 goes in before the month, so a long current day such as the 31st cannot
                // overflow when the month is changed to a shorter one.
                c.set(Calendar.DAY_OF_MONTH, 1);
                c.set(Calendar.MONTH, alarm.month - 1);
            }
            int lastDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            c.set(Calendar.DAY_OF_MONTH, type == 6 ? lastDay : Math.min(alarm.day, lastDay));
            if (c.after(now)) {
                break;
            }
            // Day 1 goes in before the step, so the next pass starts from the first of the new
            // month and clamps from there.
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.add(type == 5 ? Calendar.YEAR : Calendar.MONTH, 1);
        }
        return c.getTimeInMillis();
    }

    /**
     * A one-time date alarm (repeat type 3 or 7) whose time has passed.
     */
    public static boolean isExpired(Alarm alarm) {
        // Type 7 is included because getAlarmTime treats it the same as type 3.
        return (alarm.repeatType == 3 || alarm.repeatType == 7) && getAlarmTime(alarm) <= System.currentTimeMillis();
    }

    /**
     * The next hour:minute after now on one of the repeat days; with no day set, today or
     * tomorrow.
     */
    public static Calendar computeAlarmTime(int hour, int minute, Alarm.RepeatDays repeatDays) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int nowHour = c.get(Calendar.HOUR_OF_DAY);
        int nowMinute = c.get(Calendar.MINUTE);
        // The current minute counts as passed and seconds are ignored. At 9:30, an alarm set for
        // 9:30 goes to tomorrow, while one for 9:31 stays today.
        if (hour < nowHour || hour == nowHour && minute <= nowMinute) {
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // The time is moved forward only when getNextAlarm returns a positive day count; 0 or less
        // leaves c as it is.
        int addDays = repeatDays.getNextAlarm(c);
        if (addDays > 0) {
            c.add(Calendar.DAY_OF_WEEK, addDays);
        }
        return c;
    }

    public static String formatTime(Context context, Calendar calendar) {
        return (String) DateFormat.format(DateFormat.is24HourFormat(context) ? "kk:mm" : "h:mm aa", calendar);
    }

    /**
     * Snoozes alarm id until time; an id of -1 clears the snooze.
     */
    public static void saveSnoozeAlert(Context context, int id, long time) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (id == -1) {
            editor.remove(PREF_SNOOZE_ID).remove(PREF_SNOOZE_TIME);
        } else {
            editor.putInt(PREF_SNOOZE_ID, id).putLong(PREF_SNOOZE_TIME, time);
        }
        // apply updates the in-memory preferences at once, so reschedule below already reads the
        // new snooze.
        editor.apply();
        reschedule(context);
    }

    static int getSnoozeId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(PREF_SNOOZE_ID, -1);
    }

    static void clearSnooze(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(PREF_SNOOZE_ID).remove(PREF_SNOOZE_TIME).apply();
    }

    /**
     * Sets the one AlarmManager alarm for the next enabled alarm, or for the snoozed alarm when it
     * goes off earlier, and cancels it when there is none. AlarmReceiver gets the alarm's id and
     * time.
     */
    public static void reschedule(Context context) {
        Alarm next = getNextAlarm(context);
        int snoozeId = getSnoozeId(context);
        long snoozeTime = PreferenceManager.getDefaultSharedPreferences(context).getLong(PREF_SNOOZE_TIME, 0);
        // The snooze is used only while it is still ahead and not later than the next regular
        // alarm; a tie goes to the snooze. For example, a snooze at 7:10 beats an hourly alarm at
        // 8:00. A snooze time that has passed is ignored here but stays stored.
        if (snoozeId != -1 && snoozeTime > System.currentTimeMillis() && (next == null || snoozeTime <= next.time)) {
            // The row is read by id even when it is disabled, because AlarmReceiver lets a snoozed
            // alarm through.
            next = getAlarm(context.getContentResolver(), snoozeId);
            if (next != null) {
                next.time = snoozeTime;
            }
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(ALARM_ALERT_ACTION);
        if (next == null) {
            // PendingIntent matching ignores extras, so with the same action and request code 0
            // this cancels whatever was set before.
            alarmManager.cancel(PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT));
            return;
        }
        intent.putExtra(EXTRA_ALARM_ID, next.id);
        intent.putExtra(EXTRA_ALARM_TIME, next.time);
        // FLAG_CANCEL_CURRENT drops the earlier PendingIntent so the new id and time extras are
        // delivered, and the set call below replaces the earlier AlarmManager alarm.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // From Android M on, setExactAndAllowWhileIdle lets the broadcast arrive on time even in
        // Doze.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next.time, sender);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, next.time, sender);
        }
    }
}
