/*
 * Positions the reset/add button of a timer view by setting its bottom margin from the measured
 * size of the time display. onMeasure measures once to learn the display size, derives the margin
 * from it and circleSize, and then measures again so the new margin takes effect. The child views
 * are looked up on the first measure and reused afterwards.
 */
package com.evtavo.hourlyreminder.deskclock;

import constants.UriConstants;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evtavo.hourlyreminder.R;

/**
 * A FrameLayout that places the reset/add button relative to the measured timer circle.
 */
public class CircleButtonsLayout extends FrameLayout {

    public TextView labelView;
    public View timeDisplay;
    public Button resetAddButton;

    /**
     * Twice the largest of the circle, dot and marker dimensions, in pixels.
     */
    public final float circleSize;

    public CircleButtonsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources r = getContext().getResources();
        float normalCircleSize = r.getDimension(R.dimen.circletimer_circle_size);
        float normalDotSize = r.getDimension(R.dimen.circletimer_dot_size);
        float normalMarkerSize = r.getDimension(R.dimen.circletimer_marker_size);
        // Reading the field initialises UriConstants.
        Uri defaultUri = UriConstants.DEFAULT_URI;
        circleSize = Math.max(normalCircleSize,
                Math.max(normalDotSize, normalMarkerSize)) * 2;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The lookups repeat only while labelView is null. The layout must contain timer_time,
        // because its measured size is read just below.
        if (labelView == null) {
            timeDisplay = findViewById(R.id.timer_time);
            labelView = (TextView) findViewById(R.id.timer_label);
            resetAddButton = (Button) findViewById(R.id.reset_add);
        }

        int circleWidth = timeDisplay.getMeasuredWidth();
        int circleHeight = timeDisplay.getMeasuredHeight();
        int min = Math.min(circleWidth, circleHeight);

        // diff is negative when the display is smaller than circleSize, and that gives a negative
        // margin.
        int diff = (int) (min - circleSize);

        if (resetAddButton != null) {
            ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) resetAddButton.getLayoutParams();
            // Example: a 300x400 display with circleSize 200 gives min 300, diff 100 and margin
            // 16, plus (400-300)/2 = 50, so 66. A square display adds 0.
            lp.bottomMargin = diff / 6;
            if (min == circleWidth) {
                // when the circle is taller than wide, add half the extra height
                lp.bottomMargin += (circleHeight - circleWidth) / 2;
            }
        }
        // The second pass applies the changed margin to the button's layout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
