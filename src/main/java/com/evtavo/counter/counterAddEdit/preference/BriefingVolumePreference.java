/*
 * A seekbar preference for a volume level stored as an int. The music stream's maximum volume is
 * the seekbar's upper bound. The persisted value is read at construction and again on each bind,
 * and updateSummary shows it as a percentage of that maximum. Seekbar changes go to a
 * BriefingVolumeListener created with this preference.
 */
package com.evtavo.counter.counterAddEdit.preference;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.evtavo.hourlyreminder.R;

import x5.BriefingVolumeListener;

public class BriefingVolumePreference extends Preference {

    public int maxVolume = 0;
    /**
     * Used as the fallback when nothing has been persisted yet.
     */
    public int currentVolume = 5;
    public SeekBar seekBar = null;
    public Context context = null;

    public BriefingVolumePreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.context = context;
        setLayoutResource(R.layout.seekbar_preference);

        AudioManager audiomanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = getPersistedInt(currentVolume);

        // In the constructor seekBar is still null, so the summary is based on the persisted
        // currentVolume.
        updateSummary(seekBar);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder)
    {
        super.onBindViewHolder(holder);

        seekBar = (SeekBar) holder.itemView.findViewById(R.id.seekbar_compat);
        seekBar.setMax(maxVolume);
        currentVolume = getPersistedInt(currentVolume);
        seekBar.setProgress(currentVolume);

        if (seekBar != null) seekBar.setEnabled(true);

        seekBar.setOnSeekBarChangeListener(new BriefingVolumeListener(this));
    }

    public final void updateSummary(SeekBar seekBar) {

        // Multiplying before dividing keeps integer precision. For example, with maxVolume 15 and
        // progress 5, the result is 500 / 15 = 33, so the summary starts "33% ".
        int currentVol = (seekBar != null) ? seekBar.getProgress() : currentVolume;

        setSummary(currentVol * 100 / maxVolume + "% "
                + context.getString(R.string.settings_volume_summary_adjust));
    }
}
