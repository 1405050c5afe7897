/*
 * A round color chip that passes its color to the listener when tapped. The constructor inflates
 * the swatch layout into itself, paints the chip with a SwatchDrawable of the given color, sets
 * the checkmark and registers itself as its own click handler.
 */
package com.evtavo.hourlyreminder.colorpicker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.tools.ReminderUtils2;

/**
 * Creates a circular swatch of a specified color.  Adds a checkmark if its color is the current color.
 */
public class ColorSwatch extends FrameLayout implements View.OnClickListener {

    private int color;
    private ImageView swatchView;
    private ImageView checkView;
    private OnColorSelectedListener listener;

    /**
     * Implemented by ColorPickerDialog; the palette hands it to each swatch.
     */
    public interface OnColorSelectedListener {
        public void onColorSelected2(int color);
    }

    public ColorSwatch(Context context, int color, boolean checked, OnColorSelectedListener listener) {
        super(context);
        this.color = color;
        this.listener = listener;
        LayoutInflater.from(context).inflate(R.layout.color_picker_swatch, this);
        swatchView = (ImageView) findViewById(R.id.color_picker_swatch);
        checkView = (ImageView) findViewById(R.id.color_picker_checkmark);
        setColor(color);
        setChecked(checked);
        setOnClickListener(this);
    }

    private void setChecked(boolean checked) {
        // The checkmark shows when ReminderUtils2.getCurrentColor2 for this context equals this
        // swatch's color.
        if(ReminderUtils2.getCurrentColor2(getContext())==color) {
            checkView.setVisibility(View.VISIBLE);
        } else {
            checkView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onColorSelected2(color);
        }
    }

    protected void setColor(int color) {
        Resources res = getContext().getResources();
        // Each swatch gets its own SwatchDrawable holding its color, which applies that color as a
        // filter on state changes and darkens it while pressed or focused.
        Drawable[] colorDrawable = new Drawable[]{res.getDrawable(R.drawable.color_picker_swatch)};
        LayerDrawable chip = new SwatchDrawable(colorDrawable, color);
        swatchView.setImageDrawable(chip);
    }
}
