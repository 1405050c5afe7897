package com.evtavo.hourlyreminder.colorpicker;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * Custom drawable which displays a swatch of a single color.
 */
public class SwatchDrawable extends LayerDrawable {

    private int color;

    public SwatchDrawable(Drawable[] layers, int color) {
        super(layers);
        this.color = color;
    }

    /**
     * Return a darker version of the given <code>color</code>.  This is used so there is a visible
     * change in swatch on click.  The HSV value (brightness) is scaled to 70%.
     */
    private static int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.7f;
        color = Color.HSVToColor(hsv);
        return color;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] states) {
        boolean pressedOrFocused = false;
        for (int state : states) {
            if (state == android.R.attr.state_pressed || state == android.R.attr.state_focused) {
                pressedOrFocused = true;
                break;
            }
        }
        if (pressedOrFocused) {
            // SRC_ATOP keeps the shape's own alpha and replaces its color.
            super.setColorFilter(darkenColor(color), PorterDuff.Mode.SRC_ATOP);
        } else {
            super.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        return super.onStateChange(states);
    }
}
