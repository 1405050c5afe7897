/*
 * Delayed task that calls dismissAlarm(false, false), unless the reminder was already dismissed or
 * the activity is finishing; a late run then does nothing.
 */
package v6;

import com.evtavo.hourlyreminder.alarm.AlarmActivity;

/**
 * In silent mode, the pop-up shown for a dialog's preview closes after 8 s.
 */
public final class SilentScreenOn8sRunnable implements Runnable {
    public final AlarmActivity activity;

    public SilentScreenOn8sRunnable(AlarmActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!activity.isDismissed && !activity.isFinishing()) {
            activity.dismissAlarm(false, false);
        }
    }
}
