/*
 * Works out when a counter's reminder next fires and applies reminder settings. nextReminderTime
 * walks day by day from today's midnight. For each day that isReminderDay accepts, it tries the
 * times from minutesOfDay in order and returns the first one later than now. applyReminder sets
 * the speaking flags, lets CounterUpdater set the switch and the next time without saving, and
 * then stores the counter itself.
 */
package z5;

import android.content.Context;

import com.evtavo.counter.counter.CounterViewModel;

import java.util.Calendar;

import a6.CounterItem;
import b6.CounterRepository;

/**
 * A counter's reminder: when it next rings, and applying a reminder setting to a counter.
 * reminderType 0 rings once a day, 1 several times a day (start to end, every interval).
 * reminderCycleType picks the days: 0 every day, 1 the days of reminderCycleDaysOfWeek (bit 0 is
 * Sunday), 2 every reminderCycleIntervalDay days from the creation day, 3 only once on the set
 * date, 4 the same day of each month, 5 the same day of each year, 6 the last day of each month.
 */
public class ReminderUtils {

    /**
     * Turns the counter's reminder on or off with its speaking options, computes its next time, and
     * stores it through the view model (sync: then reschedules the reminders) or the repository.
     */
    public static void applyReminder(CounterItem item, boolean reminderOn, boolean sync, boolean speak, boolean announceTime, boolean autoReset, CounterRepository repository, CounterViewModel viewModel, Context context) {
        item.speakReminder = speak;
        item.announceTime = announceTime;
        item.autoReset = autoReset;
        // reminderOn chooses exactly one of enable or disable. save is false here, so only the
        // store below writes the counter.
        CounterUpdater.updateCounter(item, false, true, reminderOn, !reminderOn, false, repository, viewModel, context);
        // The counter is stored whether or not updateCounter reported a change, so the speaking
        // flags are always saved.
        if (viewModel != null) {
            viewModel.updateItem(item, sync);
        } else if (repository != null) {
            repository.update(item);
        }
    }

    /**
     * The first reminder time after now, or 0 when there is none (a single date that is past).
     */
    public static long nextReminderTime(CounterItem item, long now) {
        // The search starts at local midnight today, so today's later times count and earlier ones
        // are skipped by the check against now.
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(now);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // Four years and a day reach every date, 29 February too.
        for (int i = 0; i <= 4 * 366; i++) {
            if (isReminderDay(item, day)) {
                // The times are in ascending order, so the first one after now is the earliest one
                // that day. Example: once a day at 8:30 with now at 9:00 gives tomorrow's 8:30.
                for (int minute : minutesOfDay(item)) {
                    Calendar time = (Calendar) day.clone();
                    // Seconds and milliseconds stay 0 from the midnight set above.
                    time.set(Calendar.HOUR_OF_DAY, minute / 60);
                    time.set(Calendar.MINUTE, minute % 60);
                    if (time.getTimeInMillis() > now) {
                        return time.getTimeInMillis();
                    }
                }
            }
            day.add(Calendar.DAY_OF_YEAR, 1);
        }
        // Reached when 1465 days pass with no time after now, for example a single date in the
        // past.
        return 0;
    }

    /**
     * The minutes after midnight the reminder rings on a reminder day, in order.
     */
    public static int[] minutesOfDay(CounterItem item) {
        // Any type other than 1 is treated as once a day, giving a single time.
        if (item.reminderType != 1) {
            return new int[]{item.reminderTypeOnceADayHours * 60 + item.reminderTypeOnceADayMinutes};
        }
        int start = item.reminderTypeSeveralTimesADayStartHours * 60 + item.reminderTypeSeveralTimesADayStartMinutes;
        int end = item.reminderTypeSeveralTimesADayEndHours * 60 + item.reminderTypeSeveralTimesADayEndMinutes;
        // The interval is at least one minute, which avoids dividing by zero.
        int interval = Math.max(1, item.reminderTypeSeveralTimesADayIntervalHours * 60 + item.reminderTypeSeveralTimesADayIntervalMinutes);
        // Example: 9:00 (540) to 17:00 (1020) every 2 hours (120) gives 480/120+1 = 5 times: 540,
        // 660, 780, 900 and 1020. With 9:00 to 10:00 every 25 minutes, the times are 540, 565 and
        // 590. An end before the start gives only the start time.
        int count = end < start ? 1 : (end - start) / interval + 1;
        int[] minutes = new int[count];
        for (int i = 0; i < count; i++) {
            minutes[i] = start + i * interval;
        }
        return minutes;
    }

    public static boolean isReminderDay(CounterItem item, Calendar day) {
        switch (item.reminderCycleType) {
            case 1:
                // Sunday is bit 0 and Saturday is bit 6. Example: a mask of 34 (bits 1 and 5)
                // selects Monday and Friday.
                return (item.reminderCycleDaysOfWeek & (1 << (day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY))) != 0;
            case 2: {
                Calendar created = Calendar.getInstance();
                created.setTimeInMillis(item.createdTime);
                // Rounding the day count absorbs days that are an hour shorter or longer when
                // clocks change. Days before the creation day are negative and never match.
                // Example: interval 3 from a Monday matches that Monday, Thursday, Sunday and so
                // on.
                long days = Math.round((day.getTimeInMillis() - startOfDay(created)) / 86400000.0);
                return days >= 0 && days % Math.max(1, item.reminderCycleIntervalDay) == 0;
            }
            case 3:
                // The stored month is compared with Calendar.MONTH, which starts at 0, and the
                // year and day must also match, so this matches one date only.
                return day.get(Calendar.YEAR) == item.reminderCycleOnlyOnceYear
                        && day.get(Calendar.MONTH) == item.reminderCycleOnlyOnceMonth
                        && day.get(Calendar.DAY_OF_MONTH) == item.reminderCycleOnlyOnceDay;
            case 4:
                // A value of 31 matches only months that have 31 days, so shorter months are
                // skipped.
                return day.get(Calendar.DAY_OF_MONTH) == item.reminderCycleSameDayOfMonth;
            case 5:
                return day.get(Calendar.MONTH) == item.reminderCycleSameDayOfYearMonth
                        && day.get(Calendar.DAY_OF_MONTH) == item.reminderCycleSameDayOfYearDay;
            case 6:
                // getActualMaximum uses the month of the day being tested, so February gives 28 or
                // 29.
                return day.get(Calendar.DAY_OF_MONTH) == day.getActualMaximum(Calendar.DAY_OF_MONTH);
            default:
                // Type 0 and any unknown type match every day.
                return true;
        }
    }

    private static long startOfDay(Calendar calendar) {
        // Works on a clone, so the caller's calendar keeps its time.
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }
}
