/*
 * Opens the CounterDatabase singleton and adds one counter named from resources when none exist.
 * It then queues a GroupInsertTask carrying the same source on the internetWrite executor, so that
 * insert runs after the counter step.
 */
package t3;

import android.content.Context;

import com.evtavo.counter.data.source.local.CounterDatabase;
import com.evtavo.hourlyreminder.R;

import a6.CounterItem;
import c6.GroupInsertTask;
import executors.AppExecutors;

/**
 * Seeds a newly created database: a first counter, then (on internetWrite) the default sentence
 * group. source tells which callback queued it.
 */
public class ScheduleTask implements Runnable {
    public final int source;
    public final Context context;
    public final AppExecutors executors;

    public ScheduleTask(int source, Context context, AppExecutors executors) {
        this.source = source;
        this.context = context;
        this.executors = executors;
    }

    @Override
    public void run() {
        CounterDatabase database = CounterDatabase.getInstance(context, executors);
        // The emptiness check keeps a rerun from adding a second default counter.
        if (database.groupDao().getCounters().isEmpty()) {
            CounterItem counter = new CounterItem();
            counter.name = context.getString(R.string.counter_name);
            counter.createdTime = System.currentTimeMillis();
            // Both times come from one clock reading, so the new counter shows no change since it
            // was created.
            counter.valueChangedTime = counter.createdTime;
            database.groupDao().insertCounter(counter);
        }
        // The group insert is queued whether or not a counter was added.
        executors.internetWrite.execute(new GroupInsertTask(source));
    }
}
