/*
 * Rebuilds the alarm schedule from the helper's application context when run. With a null helper
 * it does nothing.
 */
package b8;

import com.evtavo.hourlyreminder.alarm.AlarmStore;

/**
 * Sets the next alarm again from the stored alarms.
 */
public class SchedulerTask implements Runnable {
    public final SchedulerHelper helper;

    public SchedulerTask(SchedulerHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        if (helper != null) {
            AlarmStore.reschedule(helper.context);
        }
    }
}
