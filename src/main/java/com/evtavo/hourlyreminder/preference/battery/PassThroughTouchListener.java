/*
 * Touch listener that returns false for every event, never consuming it, so the view's click
 * handling still runs.
 */
package com.evtavo.hourlyreminder.preference.battery;

import android.view.MotionEvent;
import android.view.View;

public final class PassThroughTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
