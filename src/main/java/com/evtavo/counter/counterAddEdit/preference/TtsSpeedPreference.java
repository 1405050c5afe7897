/*
 * Edits a stored speech rate as a seek bar from 0 to 40, where each step is a tenth of the normal
 * rate. The constructor loads the persisted step count, sets a summary such as "1.5x" and sets the
 * icon. Each bind restores the bar and its title image and hands its changes to
 * TtsSpeedSeekListener. updateSummary uses the bar's progress once bound.
 */
package com.evtavo.counter.counterAddEdit.preference;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.evtavo.hourlyreminder.R;

import listener.TtsSpeedSeekListener;

public class TtsSpeedPreference extends Preference {
    /**
     * 40 steps of 0.1 give a top rate of 4.0x.
     */
    public final int maxValue = 40;
    /**
     * Default of 10 steps means 1.0x; it is used when nothing is stored.
     */
    public int speedValue = 10;
    public SeekBar seekBar = null;
    public Context context = null;

    public TtsSpeedPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        setLayoutResource(R.layout.seekbar_preference);

        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        speedValue = getPersistedInt(speedValue);

        // The bar is not bound yet, so the summary is built from the stored step count.
        updateSummary(seekBar);
        setIcon(R.drawable.ic_directions_run);
    }

    public final void updateSummary(SeekBar seekBar) {
        int value = speedValue;
        if (seekBar != null)
            value = seekBar.getProgress();

        float percent = 0;
        percent = (float)value*100 / maxValue;
        // Seek bar steps are tenths of the normal speech rate
        final float rate = (float) (value * 0.1);

        // For example, progress 15 gives 15 * 0.1 = 1.5, so the summary starts with "1.5x".
        setSummary(String.valueOf(rate) + "x " + context.getString(R.string.settings_speed_summary_adjust));
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder view) {
        super.onBindViewHolder(view);

        View parent = view.itemView;
        seekBar = parent.findViewById(R.id.seekbar_compat);
        seekBar.setMax(maxValue);
        // Read again on each bind so the bar matches storage.
        speedValue = getPersistedInt(speedValue);
        seekBar.setProgress(speedValue);

        ImageView imageView = parent.findViewById(R.id.title_image);
        // The title image in the bar layout is set here, separately from the preference icon.
        imageView.setImageResource(R.drawable.ic_directions_run);

        final View enabledView = seekBar;

        if (enabledView != null)
            enabledView.setEnabled(true);

        seekBar.setOnSeekBarChangeListener(new TtsSpeedSeekListener(this));
    }
}
