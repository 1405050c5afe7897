/*
 * Returns false for every touch, leaving the event unconsumed so the summary's click listener
 * still runs.
 */
package com.evtavo.hourlyreminder.preference.dnd;

import android.view.MotionEvent;
import android.view.View;

public final class DndWifiFromToOnSummaryTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
