/*
 * A seek-bar listener for the briefing volume: each move only refreshes the preference's summary,
 * and storing waits for the touch to end.
 */
package x5;

import android.widget.SeekBar;

import com.evtavo.counter.counterAddEdit.preference.BriefingVolumePreference;

/**
 * Shows and stores the briefing volume chosen on the seek bar.
 */
public class BriefingVolumeListener implements SeekBar.OnSeekBarChangeListener {
    public final BriefingVolumePreference preference;

    public BriefingVolumeListener(BriefingVolumePreference preference) {
        this.preference = preference;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so changes made in code refresh the summary too.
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
        preference.currentVolume = progress;
        // The change listener can reject the value; then currentVolume still holds it but nothing
        // is written. Nothing is written either when there are no SharedPreferences.
        if (preference.callChangeListener(progress) && preference.getSharedPreferences() != null) {
            preference.getSharedPreferences().edit().putInt(preference.getKey(), progress).apply();
        }
    }
}
