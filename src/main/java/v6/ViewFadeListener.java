/*
 * When the fade animation ends, removes the given view from its container, so the faded reveal
 * view is no longer part of the layout.
 */
package v6;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Takes the reveal circle away once it has faded.
 */
public final class ViewFadeListener extends AnimatorListenerAdapter {
    public final ViewGroup container;
    public final View view;

    public ViewFadeListener(ViewGroup container, View view) {
        this.container = container;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        container.removeView(view);
    }
}
