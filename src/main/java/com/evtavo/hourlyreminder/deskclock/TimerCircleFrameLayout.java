/*
 * Measures itself and its children as a square. The side is the smaller of the available width and
 * height after padding, capped at max_timer_circle_size, and the padding is then added back. Both
 * specs are passed on as EXACTLY.
 */
package com.evtavo.hourlyreminder.deskclock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.evtavo.hourlyreminder.R;

/**
 * A FrameLayout that measures itself as a square no larger than max_timer_circle_size.
 */
public class TimerCircleFrameLayout extends FrameLayout {

    public TimerCircleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int leftPadding = getPaddingLeft();
        int rightPadding = getPaddingRight();
        int topPadding = getPaddingTop();
        int bottomPadding = getPaddingBottom();
        // Only the spec sizes are used; the modes are ignored.
        int measureX = MeasureSpec.getSize(widthMeasureSpec) - leftPadding - rightPadding;
        int measureY = MeasureSpec.getSize(heightMeasureSpec) - topPadding - bottomPadding;
        int min = Math.min(measureX, measureY);
        min = Math.min(min, getResources().getDimensionPixelSize(R.dimen.max_timer_circle_size));
        // Example: a 1080x800 spec with 20 px padding on each side and a 600 px cap gives measureX
        // 1040 and measureY 760, so min 760 is capped to 600 and the result is 640x640.
        int width = leftPadding + min + rightPadding;
        int height = topPadding + min + bottomPadding;

        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
