/*
 * Only the release of the thumb has an effect. The progress is copied into the preference's speed
 * field and stored under its key only if the change listener accepts it. The summary is refreshed
 * from the seek bar either way.
 */
package listener;

import com.evtavo.hourlyreminder.alarm.preference.AlarmSpeakingSpeedPreference;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Stores the alarm speech rate when the thumb is let go.
 */
public class SpeedSeekBarListener implements DiscreteSeekBar.OnProgressChangeListener {
    public final AlarmSpeakingSpeedPreference preference;

    public SpeedSeekBarListener(AlarmSpeakingSpeedPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
        int value = seekBar.getProgress();
        preference.speed = value;
        // A rejected change still updates speed in memory and the summary; only the stored value
        // stays as it was.
        if (preference.callChangeListener(value)) {
            preference.getSharedPreferences().edit().putInt(preference.getKey(), value).apply();
        }
        preference.updateSummary(seekBar);
    }
}
