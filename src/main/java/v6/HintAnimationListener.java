/*
 * Listens to the hint line's blink animation and sets the TextView to GONE when the animation
 * ends; start and repeat are ignored.
 */
package v6;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

/**
 * Hides the "try again" line of the calculation dialog once it has blinked.
 */
public final class HintAnimationListener implements Animation.AnimationListener {
    public final TextView textView;

    public HintAnimationListener(TextView textView) {
        this.textView = textView;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        textView.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
