/*
 * Builds a SlideToUnlock with a 40-pixel square thumb and an UnlockListener on a plain activity.
 * It feeds the slider touch events in which x is the only coordinate that varies.
 */
package com.evtavo.hourlyreminder.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unlock.UnlockListener;

/** A slide starts only on the thumb; to the end it unlocks (closes the screen), let go early it snaps back. */
@RunWith(RobolectricTestRunner.class)
public class SlideToUnlockTest {
    private static boolean touch(SlideToUnlock slider, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // y is fixed at 10, inside the thumb's 0–40 height, and both the down time and the event
        // time are now.
        return slider.onTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
    }

    @Test
    public void slideToEndUnlocksAndShortSlideSnapsBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SlideToUnlock slider = new SlideToUnlock(activity, null);
        slider.setThumb(new ColorDrawable());
        slider.setSlideToUnlockListener(new UnlockListener(activity));
        slider.getThumb().setBounds(0, 0, 40, 40);

        // x 200 lies outside the thumb's 0–40 bounds, so the touch is refused and returns false.
        assertFalse(touch(slider, MotionEvent.ACTION_DOWN, 200));
        slider.setProgress(50);
        // Progress 50 on release counts as short, so the slider snaps back to 10 and the activity
        // stays open.
        touch(slider, MotionEvent.ACTION_UP, 10);
        assertEquals(10, slider.getProgress());
        assertFalse(activity.isFinishing());

        // Progress 90 on release counts as reaching the end, so the listener finishes the
        // activity.
        slider.setProgress(90);
        touch(slider, MotionEvent.ACTION_UP, 10);
        assertTrue(activity.isFinishing());
    }
}
