/*
 * Splits the work between drag and release. Every progress change, whether by the user or by code,
 * refreshes the summary. Release copies the progress into volume, then writes it under the key
 * only if the change listener accepts it and shared preferences exist.
 */
package listener;

import android.widget.SeekBar;

import com.evtavo.counter.counterAddEdit.preference.SpeakingVolumePreference;

/**
 * Shows and stores the speaking volume chosen on the seek bar.
 */
public class SpeakingVolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final SpeakingVolumePreference preference;

    public SpeakingVolumeSeekListener(SpeakingVolumePreference preference) {
        this.preference = preference;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        preference.updateSummary(seekBar);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * The value is stored under the preference's key when the thumb is let go.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        preference.volume = progress;
        // getSharedPreferences returns null when the preference has no preference manager, and
        // then only the volume field changes.
        if (preference.callChangeListener(progress) && preference.getSharedPreferences() != null) {
            preference.getSharedPreferences().edit().putInt(preference.getKey(), progress).apply();
        }
    }
}
