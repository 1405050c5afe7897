/*
 * Shared animation helpers: three Property adapters that let ObjectAnimator drive an image's
 * alpha, a view background's alpha and an image tint. A shared ARGB evaluator and interpolator sit
 * alongside them, and setFraction seeks an animator on any API level.
 */
package w7;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Property;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

/**
 * Properties and helpers for the alarm screen's animators.
 */
public final class AnimationUtil {

    /**
     * Colour ints must be interpolated channel by channel, which ArgbEvaluator does; plain integer
     * stepping would pass through unrelated colours.
     */
    public static final ArgbEvaluator ARGB_EVALUATOR = new ArgbEvaluator();

    public static final Interpolator defaultInterpolator = new AccelerateDecelerateInterpolator();

    /** The image's alpha, 0 to 255. */
    public static final Property<ImageView, Integer> ALPHA_PROPERTY = new Property<ImageView, Integer>(Integer.class, "imageAlpha") {
        @Override
        public Integer get(ImageView view) {
            return view.getImageAlpha();
        }

        @Override
        public void set(ImageView view, Integer value) {
            view.setImageAlpha(value);
        }
    };

    /** The background's alpha, 0 to 255. */
    public static final Property<View, Integer> BG_ALPHA_PROPERTY = new Property<View, Integer>(Integer.class, "backgroundAlpha") {
        @Override
        public Integer get(View view) {
            // There is no null check here, so the view needs a background drawable before this
            // property is animated.
            return view.getBackground().getAlpha();
        }

        @Override
        public void set(View view, Integer value) {
            view.getBackground().setAlpha(value);
        }
    };

    /** The colour the image is tinted with. */
    public static final Property<ImageView, Integer> COLOR_PROPERTY = new Property<ImageView, Integer>(Integer.class, "imageTint") {
        @Override
        public Integer get(ImageView view) {
            ColorStateList tint = view.getImageTintList();
            // An untinted image reads as white, so a tint animation with no explicit start value
            // begins from white.
            return tint == null ? Color.WHITE : tint.getDefaultColor();
        }

        @Override
        public void set(ImageView view, Integer value) {
            // ColorStateList.valueOf applies one colour to every view state, so pressed or
            // disabled states show the same tint.
            view.setImageTintList(ColorStateList.valueOf(value));
        }
    };

    /**
     * Moves the animator to fraction (0 to 1) of its run without starting it.
     */
    public static void setFraction(ValueAnimator animator, float fraction) {
        // setCurrentFraction exists only from API 22. Older versions seek by time instead: for
        // example, fraction 0.25 of a 400 ms animator becomes round(100.0) = 100 ms.
        if (Build.VERSION.SDK_INT >= 22) {
            animator.setCurrentFraction(fraction);
        } else {
            animator.setCurrentPlayTime(Math.round(fraction * animator.getDuration()));
        }
    }
}
