/*
 * On release, the progress goes into the preference's delay field and is stored under its key only
 * when the change listener accepts it. The summary is then set again to whatever getSummary
 * returns. Moves during the drag change nothing.
 */
package listener;

import com.evtavo.hourlyreminder.alarm.preference.AlarmSpeakingDelayPreference;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Stores the delay before the alarm speaks when the thumb is let go.
 */
public class SeekBarChangeListener implements DiscreteSeekBar.OnProgressChangeListener {
    public final AlarmSpeakingDelayPreference preference;

    public SeekBarChangeListener(AlarmSpeakingDelayPreference preference) {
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
        preference.delay = value;
        // A rejected change leaves the stored value alone, although delay has already been
        // updated.
        if (preference.callChangeListener(value)) {
            preference.getSharedPreferences().edit().putInt(preference.getKey(), value).apply();
        }
        preference.setSummary(preference.getSummary());
    }
}
