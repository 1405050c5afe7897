/*
 * Draws one anti-aliased filled circle and exposes its radius and fill colour as properties that
 * animators can drive. RADIUS writes through setRadius, which invalidates only the square around
 * the larger of the old and new circle, so shrinking also erases the old edge. onSizeChanged
 * recentres on each axis whose gravity bits are set and gives a default radius of half the shorter
 * side when none is set. The fields are public, so writing them directly skips invalidation until
 * the next draw.
 */
package com.evtavo.hourlyreminder.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Property;
import android.view.Gravity;
import android.view.View;

/**
 * A filled circle, as the reminder screen's pulse and reveal draw. Without gravity bits the
 * center is centerX/centerY; with them it follows the view's middle. RADIUS and FILL_COLOR let
 * animators drive it.
 */
public class CircleView extends View {
    public static final Property<CircleView, Float> RADIUS = new Property<CircleView, Float>(Float.class, "radius") {
        @Override
        public Float get(CircleView view) {
            return view.getRadius();
        }

        @Override
        public void set(CircleView view, Float value) {
            view.setRadius(value);
        }
    };

    public static final Property<CircleView, Integer> FILL_COLOR = new Property<CircleView, Integer>(Integer.class, "fillColor") {
        @Override
        public Integer get(CircleView view) {
            return view.getFillColor();
        }

        @Override
        public void set(CircleView view, Integer value) {
            // A colour change affects every pixel of the circle, so the whole view is invalidated
            // rather than the circle's square.
            view.fillPaint.setColor(value);
            view.invalidate();
        }
    };

    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int gravity = Gravity.CENTER;
    public float centerX;
    public float centerY;
    public float radius;

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.WHITE);
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        float oldRadius = this.radius;
        this.radius = radius;
        // The larger radius covers both the circle to erase and the one to draw; e.g. a change
        // from 40 to 20 at centre (50,50) invalidates 10 to 90 on each axis.
        invalidateCircle(centerX, centerY, Math.max(oldRadius, radius));
    }

    public int getFillColor() {
        return fillPaint.getColor();
    }

    /** Redraws the square around the circle. */
    public void invalidateCircle(float x, float y, float r) {
        // The 0.5 widens the box before truncation for anti-aliased edges; e.g. x 50.2 and r 10
        // give left (int)39.7 = 39 and right (int)60.7 = 60.
        invalidate((int) (x - r - 0.5f), (int) (y - r - 0.5f), (int) (x + r + 0.5f), (int) (y + r + 0.5f));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Gravity.CENTER sets both the horizontal and the vertical bits, so by default both
        // coordinates follow the size; an axis without bits keeps the caller's value.
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) != 0) {
            centerX = w / 2f;
        }
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) != 0) {
            centerY = h / 2f;
        }
        // A radius set before layout is kept; only 0 takes half the shorter side, e.g. 200 by 120
        // gives 60.
        if (radius == 0) {
            radius = Math.min(w, h) / 2f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(centerX, centerY, radius, fillPaint);
    }
}
