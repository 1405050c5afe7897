/*
 * Delayed task that calls dismissAlarm(false, false); a run after dismissal or while the activity
 * finishes changes nothing.
 */
package v6;

import com.evtavo.hourlyreminder.alarm.AlarmActivity;

/**
 * In vibrate mode, the pop-up shown for a dialog's preview closes after 8 s.
 */
public final class VibScreenOn8sRunnable implements Runnable {
    public final AlarmActivity activity;

    public VibScreenOn8sRunnable(AlarmActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!activity.isDismissed && !activity.isFinishing()) {
            activity.dismissAlarm(false, false);
        }
    }
}
