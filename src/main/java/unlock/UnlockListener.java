/*
 * Slide-to-unlock listener that keeps a reference to its activity.
 */
package unlock;

import android.app.Activity;

import common.SlideToUnlockListener;

/**
 * Unlocking closes this activity.
 */
public class UnlockListener implements SlideToUnlockListener {
    public final Activity activity;

    public UnlockListener(Activity activity) {
        this.activity = activity;
    }
}
