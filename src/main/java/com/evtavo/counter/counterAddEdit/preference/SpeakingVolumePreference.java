/*
 * Shows a stored speaking volume as a seek bar with a percentage summary. It takes its range from
 * the music stream's maximum volume and its starting value from persistent storage, with 5 as the
 * default. Each bind sets the bar's range and progress and hands its changes to
 * SpeakingVolumeSeekListener. updateSummary prefers the bar's progress once one exists.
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

import listener.SpeakingVolumeSeekListener;

public class SpeakingVolumePreference extends Preference {
    /**
     * Bar maximum and divisor of the summary percentage, taken from the music stream.
     */
    public int maxVolume = 0;
    public int volume = 5;
    public SeekBar seekBar = null;
    public Context context = null;

    public SpeakingVolumePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        setLayoutResource(R.layout.seekbar_preference);

        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        volume = getPersistedInt(volume);

        // seekBar is still null here, so the stored volume fills the summary.
        updateSummary(seekBar);
    }

    public final void updateSummary(SeekBar seekBar) {
        int value = volume;
        if (seekBar != null)
            value = seekBar.getProgress();

        // Truncates toward zero. For example, progress 10 of 15 gives 1000 / 15 = 66%.
        setSummary(String.valueOf((value * 100 / maxVolume)) + "% " + context.getString(R.string.settings_volume_summary_adjust));
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder view) {
        super.onBindViewHolder(view);

        View parent = view.itemView;
        seekBar = parent.findViewById(R.id.seekbar_compat);
        seekBar.setMax(maxVolume);
        // Read again on every bind, so a rebuilt row shows what is stored now.
        volume = getPersistedInt(volume);
        seekBar.setProgress(volume);

        final View enabledView = seekBar;

        if (enabledView != null)
            enabledView.setEnabled(true);

        seekBar.setOnSeekBarChangeListener(new SpeakingVolumeSeekListener(this));
    }
}
