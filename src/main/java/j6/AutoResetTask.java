/*
 * Acts as the counter repository's load callback. onCountersLoaded walks every loaded counter and
 * updates those with autoReset through CounterUpdater, using the receiver's repository.
 * ReminderSync then schedules or drops the next night's alarm, depending on whether any counter
 * qualified. A failed load only logs an error and schedules nothing.
 */
package j6;

import android.content.Context;

import com.evtavo.counter.receiver.CounterReminderReceiver;

import java.util.List;

import a6.CounterItem;
import b6.CounterDataSource;
import m6.ReminderSync;
import util.AppUtils;
import z5.CounterUpdater;

/**
 * The nightly auto reset: sets every counter that resets itself back to its initial value, stores
 * it, and sets the alarm for the next night.
 */
public class AutoResetTask implements CounterDataSource.LoadCallback {
    public final CounterReminderReceiver receiver;
    public final Context context;

    public AutoResetTask(CounterReminderReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void onCountersLoaded(List<CounterItem> counters) {
        boolean anyAutoReset = false;
        for (CounterItem counter : counters) {
            if (counter.autoReset) {
                anyAutoReset = true;
                // Counters are updated and stored one at a time, in the loaded order.
                CounterUpdater.updateCounter(counter, true, false, false, false, true, receiver.counterRepository, null, context);
            }
        }
        // Called even when no counter resets, passing false in that case.
        ReminderSync.syncAutoReset(anyAutoReset, context);
    }

    @Override
    public void onDataNotAvailable() {
        AppUtils.logError(context, "AutoResetTask ", "onDataNotAvailable");
    }
}
