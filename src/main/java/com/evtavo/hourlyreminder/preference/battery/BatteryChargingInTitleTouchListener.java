package com.evtavo.hourlyreminder.preference.battery;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for the plugged-in preference's title view, set beside its click listener.
 */
public final class BatteryChargingInTitleTouchListener implements  View.OnTouchListener {
    // Does not consume the touch, so the click listener still fires.
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }
}
