/*
 * Saves each seek bar position as the speech volume and keeps the fragment's volume button icon in
 * step with it; the touch start and stop callbacks do nothing.
 */
package ontime;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.tools.ReminderUtils;
import com.evtavo.hourlyreminder.ui.fragment.OnTimeFragment;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * The board's speech volume bar: stores the speaking volume (0..15) and shows a silent icon at 0.
 */
public final class SpeakVolumeChangeListener implements DiscreteSeekBar.OnProgressChangeListener {
    public final OnTimeFragment fragment;

    public SpeakVolumeChangeListener(OnTimeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        // Written on every change, including programmatic ones, because fromUser is ignored;
        // setting the bar from stored settings writes the same value back.
        ReminderUtils.saveDefaultPreferenceInt("key_settings_volume", value, fragment.mContext);
        // The icon is only updated when the fragment has the button, but the value above is stored
        // either way.
        if (fragment.speakVolumeButton != null) {
            fragment.speakVolumeButton.setImageResource(value == 0 ? R.drawable.ic_person_black_24dp
                    : R.drawable.ic_record_voice_over_white_24dp);
        }
    }

    @Override
    public final void onStartTrackingTouch(DiscreteSeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(DiscreteSeekBar seekBar) {
    }
}
