/*
 * Image button that clicks itself repeatedly. repeatRunnable performs a click and then posts
 * itself again every repeatInterval milliseconds, so once posted it keeps clicking until its
 * callbacks are removed from the view. The constructor lets styled attributes replace the two
 * default timings. It then attaches an AutoRepeatTouchListener built with this button, which takes
 * over touch handling.
 */
package com.evtavo.counter.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import com.evtavo.hourlyreminder.R;

import touch.AutoRepeatTouchListener;

public class AutoRepeatButton extends AppCompatImageButton {

    /**
     * Defaults to 500 and can be replaced by the first styled attribute; no code in this class
     * reads it.
     */
    public long initialDelay;
    public long repeatInterval;

    public final Runnable repeatRunnable;

    public AutoRepeatButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.initialDelay = 500;
        this.repeatInterval = 100;

        this.repeatRunnable = new Runnable() {
            @Override
            public final void run() {
                AutoRepeatButton autoRepeatButton = AutoRepeatButton.this;
                autoRepeatButton.performClick();
                // Posting itself again turns one post into a loop. The only way out is
                // removeCallbacks with this same runnable.
                autoRepeatButton.postDelayed(autoRepeatButton.repeatRunnable, autoRepeatButton.repeatInterval);
            }
        };

        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.AutoRepeatButton);
        int indexCount = obtainStyledAttributes.getIndexCount();

        // Attribute 0 is the initial delay, attribute 1 the repeat interval.
        for (int i = 0; i < indexCount; i++) {
            // getIndex walks only the attributes actually set on the view, so any attribute left
            // out keeps the default assigned above.
            int index = obtainStyledAttributes.getIndex(i);
            if (index == 0) {
                this.initialDelay = obtainStyledAttributes.getInt(index, 500);
            } else if (index == 1) {
                this.repeatInterval = obtainStyledAttributes.getInt(index, 100);
            }
        }

        // Both fields are assigned before this point, so recycling the TypedArray here loses
        // nothing.
        obtainStyledAttributes.recycle();

        setOnTouchListener(new AutoRepeatTouchListener(this));
    }

    @Override
    public final boolean performClick() {
        return super.performClick();
    }

}
