/*
 * Listens to the hint slide animation. At its start it puts the hint text into the activity's
 * hintView and shows it; at its end it announces the same text through alarmImage for
 * accessibility services.
 */
package v6;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.evtavo.hourlyreminder.alarm.AlarmActivity;

/**
 * The hint slide of the reminder screen: shows which way to swipe while it plays and reads it
 * out for accessibility.
 */
public final class TranslationEndListener extends AnimatorListenerAdapter {
    public final AlarmActivity activity;
    public final int hintRes;

    public TranslationEndListener(AlarmActivity activity, int hintRes) {
        this.activity = activity;
        this.hintRes = hintRes;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        // hintView may be null; in that case only the end-of-animation announcement happens.
        if (activity.hintView != null) {
            activity.hintView.setText(hintRes);
            activity.hintView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // announceForAccessibility takes text, so the resource id is resolved with getString.
        activity.alarmImage.announceForAccessibility(activity.getString(hintRes));
    }
}
