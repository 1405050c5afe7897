/*
 * Static checks on an alarm's repeat type, plus three appliers that move the alarm's stored date
 * to the next occurrence that AlarmStore computes.
 */
package w7;

import com.evtavo.hourlyreminder.alarm.Alarm;
import com.evtavo.hourlyreminder.alarm.AlarmStore;

import java.util.Calendar;

/**
 * The date repeat types of an alarm (4 and 8 every month, 5 and 9 every year, 6 and 10 the last
 * day of every month) and moving its date to the next time it goes off.
 */
public final class Constants {

    public static boolean isEveryMonth(Alarm alarm) {
        return alarm.repeatType == 4 || alarm.repeatType == 8;
    }

    public static boolean isEveryYear(Alarm alarm) {
        return alarm.repeatType == 5 || alarm.repeatType == 9;
    }

    public static void applyEveryMonth(Alarm alarm) {
        applyNext(alarm, 4);
    }

    public static void applyEveryYear(Alarm alarm) {
        applyNext(alarm, 5);
    }

    public static void applyLastDayOfMonth(Alarm alarm) {
        applyNext(alarm, 6);
    }

    /** Year and month (and for the last day, the day) of the next time as AlarmStore counts it. */
    private static void applyNext(Alarm alarm, int type) {
        // The alarm's own type is swapped for the base type only for the getAlarmTime call and
        // restored right after. For example, a type-8 alarm is timed as 4 but keeps 8.
        int repeatType = alarm.repeatType;
        alarm.repeatType = type;
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(AlarmStore.getAlarmTime(alarm));
        alarm.repeatType = repeatType;
        alarm.year = next.get(Calendar.YEAR);
        // Calendar months run 0 to 11, so March comes back as 2 and is stored as 3.
        alarm.month = next.get(Calendar.MONTH) + 1;
        // Every-month and every-year alarms keep their chosen day; only the last-day type takes
        // the day from the result, because that day differs from month to month.
        if (type == 6) {
            alarm.day = next.get(Calendar.DAY_OF_MONTH);
        }
    }
}
