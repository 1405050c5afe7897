/*
 * Keeps two AlarmManager entries that wake CounterReminderReceiver, one per action. Each entry is
 * a broadcast PendingIntent found again by its request code and action, so a later sync or cancel
 * replaces the earlier one instead of adding another. sync carries the counter's fields as intent
 * extras. syncAutoReset carries nothing and only picks the coming midnight.
 */
package m6;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.evtavo.counter.receiver.CounterReminderReceiver;

import java.util.Calendar;

import a6.CounterItem;

/**
 * Keeps the AlarmManager in step with the counters: one alarm for the next counter reminder, one
 * for the nightly auto reset.
 */
public class ReminderSync {
    public static final String ACTION_COUNTER = "com.evtavo.counter.alarm_counter_action";
    public static final String ACTION_AUTO_RESET = "com.evtavo.counter.alarm_auto_reset_action";
    /**
     * Separate request codes keep the two PendingIntents distinct, so cancelling one never touches
     * the other.
     */
    public static final int REQUEST_COUNTER = 190817;
    public static final int REQUEST_AUTO_RESET = 190818;

    /**
     * Sets the reminder alarm to the counter's next time, or cancels it when there is no counter
     * (or its reminder is off). alarmManager may be null: the context's is used.
     */
    public static void sync(CounterItem next, AlarmManager alarmManager, Context context) {
        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        Intent intent = new Intent(context, CounterReminderReceiver.class).setAction(ACTION_COUNTER);
        // A when of 0 counts as no reminder. The intent built for cancel has the same component,
        // action and request code as the one that was set, so it matches that alarm even without
        // extras.
        if (next == null || !next.mounted || next.when == 0) {
            alarmManager.cancel(pendingBroadcast(context, REQUEST_COUNTER, intent));
            return;
        }
        intent.putExtra("alarm_reminder_id", next.id);
        intent.putExtra("alarm_reminder_name", next.name);
        intent.putExtra("alarm_reminder_memo", next.memo);
        // The numbers travel as strings, so the receiver gets the same text String.valueOf gives,
        // such as "2.5".
        intent.putExtra("alarm_reminder_value", String.valueOf(next.value));
        intent.putExtra("alarm_reminder_goal_value", String.valueOf(next.goalValue));
        intent.putExtra("alarm_reminder_is_goal_value", next.goalValueOn);
        // FLAG_UPDATE_CURRENT writes these extras into any pending intent that already exists, and
        // setting the alarm again with it replaces the earlier time.
        setExact(alarmManager, next.when, pendingBroadcast(context, REQUEST_COUNTER, intent));
    }

    /**
     * Sets the auto-reset alarm to the coming midnight when some counter resets itself, else
     * cancels it.
     */
    public static void syncAutoReset(boolean anyAutoReset, Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, CounterReminderReceiver.class).setAction(ACTION_AUTO_RESET);
        PendingIntent operation = pendingBroadcast(context, REQUEST_AUTO_RESET, intent);
        if (!anyAutoReset) {
            alarmManager.cancel(operation);
            return;
        }
        // Tomorrow's date with the time cleared, in the device time zone. At 23:30 or at 00:00:00
        // this gives 00:00 of the next day, never the current moment.
        Calendar midnight = Calendar.getInstance();
        midnight.add(Calendar.DAY_OF_YEAR, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        setExact(alarmManager, midnight.getTimeInMillis(), operation);
    }

    private static PendingIntent pendingBroadcast(Context context, int requestCode, Intent intent) {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE is only added from API 23, the first level that has it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, requestCode, intent, flags);
    }

    private static void setExact(AlarmManager alarmManager, long when, PendingIntent operation) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 the alarm also fires in Doze idle. Older devices use plain setExact.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, when, operation);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, when, operation);
        }
    }
}
