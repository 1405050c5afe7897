/*
 * Holds one closing message for the reminder screen and writes it into the activity's alert views
 * when the reveal animation ends, then swaps those views in for the main content. The fields are
 * fixed at construction, so each animation gets its own listener with its own texts and colour.
 */
package v6;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.evtavo.hourlyreminder.alarm.AlarmActivity;

/**
 * When the reveal circle has filled the screen, the reminder screen shows its closing message
 * (title in the given colour, two info lines) in place of its content.
 */
public final class AlertAnimatorListener extends AnimatorListenerAdapter {
    public final AlarmActivity activity;
    public final int titleRes;
    public final String info;
    public final String info2;
    public final int color;

    public AlertAnimatorListener(AlarmActivity activity, int titleRes, String info, String info2, int color) {
        this.activity = activity;
        this.titleRes = titleRes;
        this.info = info;
        this.info2 = info2;
        this.color = color;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        activity.alertContainer.setVisibility(View.VISIBLE);
        activity.alertTitle.setText(titleRes);
        activity.alertTitle.setTextColor(color);
        activity.alertInfo.setText(info);
        // An info line that is null or empty is hidden rather than left as a blank row; for
        // example, an empty info with a non-empty info2 leaves exactly one line showing.
        activity.alertInfo.setVisibility(info == null || info.isEmpty() ? View.GONE : View.VISIBLE);
        activity.alertInfo2.setText(info2);
        activity.alertInfo2.setVisibility(info2 == null || info2.isEmpty() ? View.GONE : View.VISIBLE);
        activity.contentContainer.setVisibility(View.GONE);
    }
}
