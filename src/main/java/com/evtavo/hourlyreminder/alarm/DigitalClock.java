/*
 * Renders a Calendar's time through AlarmStore.formatTime into the timeDisplay child. In live mode
 * each attach to a window replaces the calendar with the current time. After setLive(false), the
 * calendar passed to setTime stays on screen across detach and re-attach.
 */
package com.evtavo.hourlyreminder.alarm;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtavo.hourlyreminder.R;

import java.util.Calendar;

/**
 * Shows a time in the clock format of the device. A live clock shows the current time each time
 * it is attached; setLive(false) keeps the time given to setTime.
 */
public class DigitalClock extends LinearLayout {
    /**
     * Starts as the construction time, so an inflated clock shows a time even before it is
     * attached.
     */
    private Calendar calendar = Calendar.getInstance();
    private TextView timeDisplay;
    private boolean live = true;

    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // timeDisplay must be looked up before updateTime runs, and setTime called before
        // inflation finishes would have no view to write to.
        timeDisplay = (TextView) findViewById(R.id.timeDisplay);
        updateTime();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A live clock drops any time given to setTime on the next attach; setLive(false) must
        // come before attach to keep it.
        if (live) {
            calendar = Calendar.getInstance();
            updateTime();
        }
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public void setTime(Calendar calendar) {
        this.calendar = calendar;
        updateTime();
    }

    private void updateTime() {
        timeDisplay.setText(AlarmStore.formatTime(getContext(), calendar));
    }
}
