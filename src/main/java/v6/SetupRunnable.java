/*
 * Posted task that finishes setting up the reminder screen: it sets the audio route through the
 * activity and, in alarm mode, starts the swipe hint animation.
 */
package v6;

import android.content.Context;

import com.evtavo.hourlyreminder.alarm.AlarmActivity;

/**
 * Run once the reminder screen is up: routes its sound to the speaker or headset, and for an
 * alarm shows which way to swipe.
 */
public final class SetupRunnable implements Runnable {
    public final AlarmActivity activity;
    public final Context context;
    public final boolean alarmMode;

    public SetupRunnable(AlarmActivity activity, Context context, boolean alarmMode) {
        this.activity = activity;
        this.context = context;
        this.alarmMode = alarmMode;
    }

    @Override
    public final void run() {
        // The task may run after the screen was closed or dismissed; in that case it does nothing.
        if (activity.isFinishing() || activity.isDismissed) {
            return;
        }
        // Routing needs the screen's own player, which exists only once one is made.
        if (activity.mediaPlayer != null) {
            activity.configureAudioOutput(context, activity.alarm);
        }
        if (alarmMode) {
            activity.animateHintSlide();
        }
    }
}
