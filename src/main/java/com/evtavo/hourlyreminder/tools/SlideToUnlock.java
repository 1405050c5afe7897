/*
 * A seek bar used as a slide-to-unlock control. A drag must begin on the thumb, and on release the
 * progress decides whether the listener's activity is finished or the bar snaps back. setThumb
 * keeps its own reference to the thumb so that onTouchEvent can hit-test against its bounds.
 */
package com.evtavo.hourlyreminder.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

import unlock.UnlockListener;

import common.SlideToUnlockListener;

public class SlideToUnlock extends AppCompatSeekBar {

    public SlideToUnlockListener listener;
    /**
     * Set through setThumb; it must be set before any touch, because onTouchEvent reads its bounds
     * directly.
     */
    public Drawable thumb;

    public SlideToUnlock(Context context,AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Action 0 is MotionEvent.ACTION_DOWN, and action 1 below is ACTION_UP.
        if (event.getAction() == 0) {
            // Only start sliding when the touch lands on the thumb
            if (!thumb.getBounds().contains((int)event.getX(), (int)event.getY())) {
                // Returning false on the down event declines the gesture, so the rest of this
                // touch is not delivered here.
                return false;
            }
            super.onTouchEvent(event);
        } else {
            // The listener is cast to UnlockListener, so on a release above 80 it must be that
            // type.
            if (event.getAction() == 1) {
                // Released past 80 unlocks, below 80 snaps back
                if (getProgress() > 80) {
                    ((UnlockListener)listener).activity.finish();
                }
                // A release at exactly 80 matches neither test and leaves the bar where it is;
                // letting go at 45, for example, snaps it back to 10.
                if (getProgress() < 80) {
                    setProgress(10);
                }
            } else {
                // Moves and other actions go to the seek bar, so the thumb follows the finger.
                super.onTouchEvent(event);
            }
        }
        // The up event is consumed here and never reaches the seek bar's own handler.
        return true;
    }

    public void setSlideToUnlockListener(SlideToUnlockListener listener) {
        this.listener = listener;
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        this.thumb = thumb;
    }
}
