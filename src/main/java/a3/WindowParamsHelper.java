/*
 * Sets the cutout mode of a window's layout parameters to short edges, only on API 28 or later,
 * where that field exists.
 */
package a3;

import android.os.Build;
import android.view.WindowManager;

/**
 * Lets a full-screen window use the area beside a display cutout.
 */
public final class WindowParamsHelper {
    public static void applyDefaults(WindowManager.LayoutParams params) {
        if (Build.VERSION.SDK_INT >= 28) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }
}
