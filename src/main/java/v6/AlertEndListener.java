/*
 * Runs when the closing message's animation ends: it announces the given text, picks a delay, and
 * posts one task on the activity's UI handler that hands off to the sentence screen and then
 * finishes the activity.
 */
package v6;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.evtavo.hourlyreminder.alarm.AlarmActivity;

import util.PrefUtils;

/**
 * After the closing message has shown: reads it out for accessibility, then, after the snooze
 * delay (alarms) or the on-time dismiss time, hands off to the sentence screen when it is set up
 * to follow, and closes.
 */
public final class AlertEndListener extends AnimatorListenerAdapter {
    public final AlarmActivity activity;
    public final String accessibilityText;

    public AlertEndListener(AlarmActivity activity, String accessibilityText) {
        this.activity = activity;
        this.accessibilityText = accessibilityText;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        activity.alertContainer.announceForAccessibility(accessibilityText);
        // Alarms wait snoozeDelay. Otherwise the delay is the dismiss-time preference in
        // milliseconds, so "5000" waits five seconds; a value that is not a whole number falls
        // back to snoozeDelay.
        int delay = activity.snoozeDelay;
        if (!activity.isAlarmMode) {
            try {
                delay = Integer.parseInt(PrefUtils.getString(activity, "key_settings_popup_screen_dismiss_time", "3000"));
            } catch (NumberFormatException e) {
                delay = activity.snoozeDelay;
            }
        }
        activity.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The sentence screen is started before finish, using the application context,
                // which stays valid after the activity ends.
                activity.startSentenceActivity(activity.getApplicationContext());
                activity.finish();
            }
        }, delay);
    }
}
