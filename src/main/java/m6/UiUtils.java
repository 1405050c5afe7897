/*
 * Static helpers for the window's system bar colours and for rounded backgrounds of one colour;
 * nothing is kept between calls.
 */
package m6;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;

/**
 * Window colours and backgrounds of the counter screens.
 */
public class UiUtils {
    public static void setStatusBarColor(Activity activity, int color) {
        // Window.setStatusBarColor and setNavigationBarColor need API 21 or later.
        activity.getWindow().setStatusBarColor(color);
    }

    public static void setNavigationBarColor(Activity activity, int color) {
        activity.getWindow().setNavigationBarColor(color);
    }

    /**
     * A background of one colour laid out along orientation, with cornerRadius pixels of rounding.
     */
    public static GradientDrawable createGradientDrawable(Context context, GradientDrawable.Orientation orientation, int color, int cornerRadius) {
        // Both gradient stops are the same colour, so the fill is solid and orientation has no
        // visible effect.
        GradientDrawable drawable = new GradientDrawable(orientation, new int[]{color, color});
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }
}
