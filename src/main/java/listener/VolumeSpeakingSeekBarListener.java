/*
 * Listens to a DiscreteSeekBar for the spoken-alert volume, and only the end of a drag acts. At
 * that point it stores the value in the preference's progress field and persists it if the change
 * listener accepts it. It then sets the system music stream to the same number and resets the
 * summary.
 */
package listener;

import android.content.Context;
import android.media.AudioManager;

import com.evtavo.hourlyreminder.alarm.preference.AlarmVolumeSpeakingPreference;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Stores the spoken-alert volume when the thumb is let go and sets the music stream to it.
 */
public class VolumeSpeakingSeekBarListener implements DiscreteSeekBar.OnProgressChangeListener {
    public final AlarmVolumeSpeakingPreference preference;

    public VolumeSpeakingSeekBarListener(AlarmVolumeSpeakingPreference preference) {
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
        preference.progress = value;
        if (preference.callChangeListener(value)) {
            preference.getSharedPreferences().edit().putInt(preference.getKey(), value).apply();
        }
        ((AudioManager) preference.getContext().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
        // The summary is read and set again only after progress has been updated.
        preference.setSummary(preference.getSummary());
    }
}
