/*
 * Delayed task that ends the reminder through dismissAlarm(false, false), skipped when it was
 * already dismissed or the activity is finishing.
 */
package v6;

import com.evtavo.hourlyreminder.alarm.AlarmActivity;

/**
 * In vibrate mode with the screen-on option, the on-time pop-up closes after 30 s.
 */
public final class VibScreenOn30sRunnable implements Runnable {
    public final AlarmActivity activity;

    public VibScreenOn30sRunnable(AlarmActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!activity.isDismissed && !activity.isFinishing()) {
            activity.dismissAlarm(false, false);
        }
    }
}
