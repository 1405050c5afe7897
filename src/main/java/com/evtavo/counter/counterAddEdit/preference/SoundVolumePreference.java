/*
 * Shows a stored volume as a seek bar plus a percentage summary. The constructor reads the music
 * stream's maximum, loads the persisted value and sets the summary. On each bind, onBindViewHolder
 * sets the bar's range and progress and passes its changes to VolumeSeekListener with this
 * preference. updateSummary uses the bar's progress once one is bound.
 */
package com.evtavo.counter.counterAddEdit.preference;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.evtavo.hourlyreminder.R;

import listener.VolumeSeekListener;

public class SoundVolumePreference extends Preference {
    /**
     * Top of the bar's range and the divisor of the percentage.
     */
    public int maxVolume = 0;
    public int volume = 5;
    public SeekBar seekBar = null;
    public Context context = null;

    public SoundVolumePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        setLayoutResource(R.layout.seekbar_preference);

        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Gives 5 when nothing has been stored yet.
        volume = getPersistedInt(volume);

        // No bar is bound yet, so the summary comes from the stored volume.
        updateSummary(seekBar);
    }

    public final void updateSummary(SeekBar seekBar) {
        int value = volume;
        if (seekBar != null)
            value = seekBar.getProgress();

        // Integer division truncates. For example, a value of 7 with a maximum of 15 gives 700 /
        // 15 = 46%.
        setSummary(String.valueOf((value * 100 / maxVolume)) + "% " + context.getString(R.string.settings_volume_summary_adjust));
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder view) {
        super.onBindViewHolder(view);

        View parent = view.itemView;
        seekBar = parent.findViewById(R.id.seekbar_compat);
        seekBar.setMax(maxVolume);
        // Read again on each bind, so the bar shows the latest stored value.
        volume = getPersistedInt(volume);
        seekBar.setProgress(volume);

        final View enabledView = seekBar;

        if (enabledView != null)
            enabledView.setEnabled(true);

        seekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));
    }
}
