/*
 * Edits a stored speech pitch as a seek bar from 0 to 20, where each step is a tenth of the normal
 * pitch. The constructor loads the persisted step count, sets a summary such as "0.8x" and sets
 * the icon. Each bind restores the bar and its title image and passes its changes to
 * TtsSynthesisSeekListener. updateSummary uses the bar's progress once a bar exists.
 */
package com.evtavo.counter.counterAddEdit.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.evtavo.hourlyreminder.R;

import listener.TtsSynthesisSeekListener;

public class TtsSynthesisPreference extends Preference {
    /**
     * 20 steps of 0.1 allow pitch up to 2.0x.
     */
    public final int maxValue = 20;
    /**
     * 10 steps means 1.0x; it is the default when no value is stored.
     */
    public int pitchValue = 10;
    public SeekBar seekBar = null;
    public Context context = null;

    public TtsSynthesisPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        setLayoutResource(R.layout.seekbar_preference);

        pitchValue = getPersistedInt(pitchValue);

        // The bar is still unbound, so the stored step count sets the first summary.
        updateSummary(seekBar);
        setIcon(R.drawable.ic_colorize);
    }

    public final void updateSummary(SeekBar seekBar) {
        int value = pitchValue;
        if (seekBar != null)
            value = seekBar.getProgress();

        float percent = 0;
        percent = (float)value*100 / maxValue;
        // Seek bar steps are tenths of the normal pitch
        final float rate = (float) (value * 0.1);

        // For example, progress 8 gives 8 * 0.1 = 0.8, shown as "0.8x".
        setSummary(String.valueOf(rate) + "x " + context.getString(R.string.settings_pitch_summary_adjust));
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder view) {
        super.onBindViewHolder(view);

        View parent = view.itemView;
        seekBar = parent.findViewById(R.id.seekbar_compat);
        seekBar.setMax(maxValue);
        // Read again on each bind so a recycled row shows the stored pitch.
        pitchValue = getPersistedInt(pitchValue);
        seekBar.setProgress(pitchValue);

        ImageView imageView = parent.findViewById(R.id.title_image);
        imageView.setImageResource(R.drawable.ic_colorize);

        final View enabledView = seekBar;

        if (enabledView != null)
            enabledView.setEnabled(true);

        seekBar.setOnSeekBarChangeListener(new TtsSynthesisSeekListener(this));
    }
}
