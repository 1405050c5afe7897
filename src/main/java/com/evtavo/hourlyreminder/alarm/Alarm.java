/*
 * A field must be written in toContentValues and read in readValues to survive a database row, a
 * provider call or a parcel. AlarmColumns.PROJECTION is derived from toContentValues, so such a
 * field is also queried with no further change. RepeatDays packs the repeat weekdays into one int,
 * finds the days until the next set day and renders the repeat text.
 */
package com.evtavo.hourlyreminder.alarm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.evtavo.hourlyreminder.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * One alarm row. Ids 1 to 24 are the hourly alarms (hour = id - 1), 25 is the interval reminder
 * and higher ids are the user's alarms. Cursor rows, the provider and parcels all go through
 * the same ContentValues, keyed by the column names below.
 */
public class Alarm implements Parcelable {

    /**
     * Stays -1 when the values read carry no _id.
     */
    public int id = -1;
    public int hour;
    public int minute;
    public RepeatDays repeatDays = new RepeatDays(0);
    /** Next trigger time in milliseconds. */
    public long time;
    public boolean enabled;
    public boolean vibrate = true;
    public String label = "";
    /**
     * The system's default alarm ringtone URI; readValues sets it to null when the stored text is
     * null or empty.
     */
    public Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
    public String groupName = "";
    public int year;
    public int month;
    public int day;
    public int repeatType;
    public int firstRepeatValue;
    public int secondRepeatValue;
    public int thirdRepeatValue;
    public boolean detailEnabled;
    public String memo = "";
    public String extraText = "";
    public String speakingText = "";
    public String frontText = "";
    public String backText = "";
    public String musicTitle = "";
    public boolean speakYear;
    public boolean speakDate;
    public boolean speakWeekday;
    public boolean speakLunaDate;
    public boolean speakGanji;
    public boolean use24Hour;
    public int snoozeMinutes = 5;
    public double snoozeLimit;
    public int volumeKeyAction;
    public double dismissRequired;
    public boolean calculateEnabled;
    public int difficulty;
    public int calculateSteps = 1;
    public boolean headsetSpeaker;
    public boolean screenOn = true;
    public boolean speakInSilent;
    public boolean speakInVibrate;
    public boolean silent;
    public int mediaBehavior;
    public int bellIndex;
    public int soundType;
    public int speakingType;
    public int alarmSoundMode;
    public double fadeIn;
    public int priority;
    public double volume = 1.0;
    public int repeatMode;
    public int flag1;
    public boolean hasAlert;

    public Alarm() {
        // Takes the device's current local hour and minute, for example hour 14 and minute 37 at
        // 14:37; time stays 0 until it is set.
        Calendar calendar = Calendar.getInstance();
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
    }

    public Alarm(Cursor cursor) {
        // Copies the cursor's current row, so the cursor must already be on a row; columns missing
        // from the query keep the defaults above.
        ContentValues values = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cursor, values);
        readValues(values);
    }

    public Alarm(Parcel in) {
        // Reads the ContentValues that writeToParcel wrote, so a field survives a parcel trip only
        // if both toContentValues and readValues handle it.
        readValues(ContentValues.CREATOR.createFromParcel(in));
    }

    public static final Creator<Alarm> CREATOR = new Creator<Alarm>() {
        @Override
        public Alarm createFromParcel(Parcel in) {
            return new Alarm(in);
        }

        @Override
        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the same map toContentValues builds, so the parcel holds exactly the database
        // column set.
        toContentValues().writeToParcel(dest, flags);
    }

    public ContentValues toContentValues() {
        ContentValues v = new ContentValues();
        // Includes _id even when it is -1, so an unsaved alarm's values carry that id.
        v.put(AlarmColumns._ID, id);
        v.put(AlarmColumns.HOUR, hour);
        v.put(AlarmColumns.MINUTES, minute);
        v.put(AlarmColumns.DAYS_OF_WEEK, repeatDays.days);
        v.put(AlarmColumns.ALARM_TIME, time);
        // Booleans are stored as 1 or 0 and read back as true only for exactly 1.
        v.put(AlarmColumns.ENABLED, enabled ? 1 : 0);
        v.put(AlarmColumns.VIBRATE, vibrate ? 1 : 0);
        v.put(AlarmColumns.MESSAGE, label);
        // A null alert is written as null, which readValues turns back into null.
        v.put(AlarmColumns.ALERT, alert == null ? null : alert.toString());
        v.put(AlarmColumns.GROUPS, groupName);
        v.put("year", year);
        v.put("month", month);
        v.put("day", day);
        v.put("repeat_type", repeatType);
        v.put("first_repeat_value", firstRepeatValue);
        v.put("second_repeat_value", secondRepeatValue);
        v.put("third_repeat_value", thirdRepeatValue);
        v.put("detail_enabled", detailEnabled ? 1 : 0);
        v.put("memo", memo);
        v.put("extra_text", extraText);
        v.put("speaking_text", speakingText);
        v.put("front_text", frontText);
        v.put("back_text", backText);
        v.put("music_title", musicTitle);
        v.put("speak_year", speakYear ? 1 : 0);
        v.put("speak_date", speakDate ? 1 : 0);
        v.put("speak_weekday", speakWeekday ? 1 : 0);
        v.put("speak_luna_date", speakLunaDate ? 1 : 0);
        v.put("speak_ganji", speakGanji ? 1 : 0);
        v.put("use_24_hour", use24Hour ? 1 : 0);
        v.put("snooze_minutes", snoozeMinutes);
        v.put("snooze_limit", snoozeLimit);
        v.put("volume_key_action", volumeKeyAction);
        v.put("dismiss_required", dismissRequired);
        v.put("calculate_enabled", calculateEnabled ? 1 : 0);
        v.put("difficulty", difficulty);
        v.put("calculate_steps", calculateSteps);
        v.put("headset_speaker", headsetSpeaker ? 1 : 0);
        v.put("screen_on", screenOn ? 1 : 0);
        v.put("speak_in_silent", speakInSilent ? 1 : 0);
        v.put("speak_in_vibrate", speakInVibrate ? 1 : 0);
        v.put("silent", silent ? 1 : 0);
        v.put("media_behavior", mediaBehavior);
        v.put("bell_index", bellIndex);
        v.put("sound_type", soundType);
        v.put("speaking_type", speakingType);
        v.put("alarm_sound_mode", alarmSoundMode);
        v.put("fade_in", fadeIn);
        v.put("priority", priority);
        v.put("volume", volume);
        v.put("repeat_mode", repeatMode);
        v.put("flag1", flag1);
        v.put("has_alert", hasAlert ? 1 : 0);
        return v;
    }

    /**
     * Missing keys keep the field's default, so a cursor with fewer columns still reads.
     */
    private void readValues(ContentValues v) {
        id = getInt(v, AlarmColumns._ID, id);
        hour = getInt(v, AlarmColumns.HOUR, hour);
        minute = getInt(v, AlarmColumns.MINUTES, minute);
        // Unlike the other fields, a missing days column resets the mask to 0 instead of keeping
        // the current one.
        repeatDays = new RepeatDays(getInt(v, AlarmColumns.DAYS_OF_WEEK, 0));
        Long alarmTime = v.getAsLong(AlarmColumns.ALARM_TIME);
        // A null or missing alarm time keeps the current time value.
        time = alarmTime == null ? time : alarmTime;
        // Any stored value other than 1, for example 2, reads as false.
        enabled = getInt(v, AlarmColumns.ENABLED, enabled ? 1 : 0) == 1;
        vibrate = getInt(v, AlarmColumns.VIBRATE, vibrate ? 1 : 0) == 1;
        label = getString(v, AlarmColumns.MESSAGE, label);
        // Only a present key changes the alert: null or empty text clears it to null, and anything
        // else is parsed as a URI; an absent key keeps the default ringtone.
        if (v.containsKey(AlarmColumns.ALERT)) {
            String uri = v.getAsString(AlarmColumns.ALERT);
            alert = uri == null || uri.length() == 0 ? null : Uri.parse(uri);
        }
        groupName = getString(v, AlarmColumns.GROUPS, groupName);
        year = getInt(v, "year", year);
        month = getInt(v, "month", month);
        day = getInt(v, "day", day);
        repeatType = getInt(v, "repeat_type", repeatType);
        firstRepeatValue = getInt(v, "first_repeat_value", firstRepeatValue);
        secondRepeatValue = getInt(v, "second_repeat_value", secondRepeatValue);
        thirdRepeatValue = getInt(v, "third_repeat_value", thirdRepeatValue);
        detailEnabled = getInt(v, "detail_enabled", detailEnabled ? 1 : 0) == 1;
        memo = getString(v, "memo", memo);
        extraText = getString(v, "extra_text", extraText);
        speakingText = getString(v, "speaking_text", speakingText);
        frontText = getString(v, "front_text", frontText);
        backText = getString(v, "back_text", backText);
        musicTitle = getString(v, "music_title", musicTitle);
        speakYear = getInt(v, "speak_year", speakYear ? 1 : 0) == 1;
        speakDate = getInt(v, "speak_date", speakDate ? 1 : 0) == 1;
        speakWeekday = getInt(v, "speak_weekday", speakWeekday ? 1 : 0) == 1;
        speakLunaDate = getInt(v, "speak_luna_date", speakLunaDate ? 1 : 0) == 1;
        speakGanji = getInt(v, "speak_ganji", speakGanji ? 1 : 0) == 1;
        use24Hour = getInt(v, "use_24_hour", use24Hour ? 1 : 0) == 1;
        snoozeMinutes = getInt(v, "snooze_minutes", snoozeMinutes);
        snoozeLimit = getDouble(v, "snooze_limit", snoozeLimit);
        volumeKeyAction = getInt(v, "volume_key_action", volumeKeyAction);
        dismissRequired = getDouble(v, "dismiss_required", dismissRequired);
        calculateEnabled = getInt(v, "calculate_enabled", calculateEnabled ? 1 : 0) == 1;
        difficulty = getInt(v, "difficulty", difficulty);
        calculateSteps = getInt(v, "calculate_steps", calculateSteps);
        headsetSpeaker = getInt(v, "headset_speaker", headsetSpeaker ? 1 : 0) == 1;
        screenOn = getInt(v, "screen_on", screenOn ? 1 : 0) == 1;
        speakInSilent = getInt(v, "speak_in_silent", speakInSilent ? 1 : 0) == 1;
        speakInVibrate = getInt(v, "speak_in_vibrate", speakInVibrate ? 1 : 0) == 1;
        silent = getInt(v, "silent", silent ? 1 : 0) == 1;
        mediaBehavior = getInt(v, "media_behavior", mediaBehavior);
        bellIndex = getInt(v, "bell_index", bellIndex);
        soundType = getInt(v, "sound_type", soundType);
        speakingType = getInt(v, "speaking_type", speakingType);
        alarmSoundMode = getInt(v, "alarm_sound_mode", alarmSoundMode);
        fadeIn = getDouble(v, "fade_in", fadeIn);
        priority = getInt(v, "priority", priority);
        volume = getDouble(v, "volume", volume);
        repeatMode = getInt(v, "repeat_mode", repeatMode);
        flag1 = getInt(v, "flag1", flag1);
        hasAlert = getInt(v, "has_alert", hasAlert ? 1 : 0) == 1;
    }

    private static int getInt(ContentValues v, String key, int def) {
        Integer value = v.getAsInteger(key);
        // getAsInteger gives null for a missing key or a null column, and then the default is
        // used.
        return value == null ? def : value;
    }

    private static double getDouble(ContentValues v, String key, double def) {
        Double value = v.getAsDouble(key);
        return value == null ? def : value;
    }

    private static String getString(ContentValues v, String key, String def) {
        // Unlike getInt and getDouble, a key that is present with a null value yields null rather
        // than the default; for example, a NULL message column sets label to null.
        return v.containsKey(key) ? v.getAsString(key) : def;
    }

    public static final class AlarmColumns implements BaseColumns {
        /**
         * The provider URI for the alarm table: the content scheme, AlarmStore's authority and the
         * path alarm.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AlarmStore.AUTHORITY + "/alarm");

        public static final String HOUR = "hour";
        public static final String MINUTES = "minutes";
        /** Repeat days as the RepeatDays bit mask, Monday in bit 0. */
        public static final String DAYS_OF_WEEK = "daysofweek";
        public static final String ALARM_TIME = "alarmtime";
        public static final String ENABLED = "enabled";
        public static final String VIBRATE = "vibrate";
        public static final String MESSAGE = "message";
        public static final String ALERT = "alert";
        public static final String GROUPS = "groups";

        /**
         * Built from a default Alarm's values, so it lists every column toContentValues writes;
         * the order follows the key set's iteration, not the order of the puts.
         */
        public static final String[] PROJECTION = new Alarm().toContentValues().keySet().toArray(new String[0]);

        /**
         * Hour first, then minutes; ASC applies only to minutes, and hour also sorts ascending
         * because that is SQL's default.
         */
        static final String DEFAULT_SORT_ORDER = HOUR + ", " + MINUTES + " ASC";
    }

    /**
     * Days of the week as a bit mask, Monday in bit 0 and Sunday in bit 6, the same Monday-first
     * index order the use-time grid and the day toggles use.
     */
    public static final class RepeatDays {
        public int days;

        public RepeatDays(int days) {
            this.days = days;
        }

        public void set(int day, boolean set) {
            if (set) {
                // Day is 0 for Monday through 6 for Sunday; for example, set(2, true) on 0 gives
                // 4, and set(2, false) then gives 0 again.
                days |= (1 << day);
            } else {
                days &= ~(1 << day);
            }
        }

        public void copyFrom(RepeatDays other) {
            // Copies the int, so later changes to other do not affect this mask.
            days = other.days;
        }

        public int getCoded() {
            return days;
        }

        public boolean isRepeatSet() {
            return days != 0;
        }

        boolean isSet(int day) {
            // Example: days 9 (Monday and Thursday) has day 3 set and day 2 not set.
            return (days & (1 << day)) > 0;
        }

        public boolean[] getBooleanArray() {
            // Index 0 is Monday, matching the bit order.
            boolean[] result = new boolean[7];
            for (int i = 0; i < 7; i++) {
                result[i] = isSet(i);
            }
            return result;
        }

        /**
         * Days from the given time until the next set day, 0 when the time's own day is set, -1
         * when no day is set.
         */
        int getNextAlarm(Calendar calendar) {
            if (days == 0) {
                return -1;
            }
            // Calendar counts Sunday as 1 through Saturday as 7; adding 5 and taking the result
            // mod 7 maps Monday (2) to 0 and Sunday (1) to 6.
            int today = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            // Example: days 9 (Monday and Thursday) on a Wednesday, index 2: dayCount 0 checks day
            // 2, which is unset; dayCount 1 checks day 3, which is set, so the result is 1.
            for (int dayCount = 0; dayCount < 7; dayCount++) {
                if (isSet((today + dayCount) % 7)) {
                    return dayCount;
                }
            }
            return -1;
        }

        /**
         * "Every day", the short names of the set days ("Mon, Wed"), or, with no day set, "Never"
         * when showNever is true and "" otherwise.
         */
        public String toDisplayString(Context context, boolean showNever) {
            if (days == 0) {
                return showNever ? context.getString(R.string.repeat_never) : "";
            }
            // 0x7f is all seven day bits, 0 through 6, set.
            if (days == 0x7f) {
                return context.getString(R.string.repeat_every_day);
            }
            // Short names in the default locale, indexed by the Calendar constants Sunday 1
            // through Saturday 7.
            String[] shortWeekdays = new DateFormatSymbols().getShortWeekdays();
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < 7; i++) {
                if (isSet(i)) {
                    if (text.length() > 0) {
                        text.append(", ");
                    }
                    // Maps the Monday-first index i to the Calendar index: i 0 (Monday) gives 2,
                    // and i 6 (Sunday) gives 1.
                    text.append(shortWeekdays[(i + 1) % 7 + 1]);
                }
            }
            return text.toString();
        }
    }
}
