/*
 * Progress listener for the board's bell volume seek bar. It writes each new value to default
 * preferences and switches the bell button's icon; it keeps no state of its own.
 */
package ontime;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.tools.ReminderUtils;
import com.evtavo.hourlyreminder.ui.fragment.OnTimeFragment;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * The board's bell volume bar: stores the bell volume (alarm stream range) and shows a silent
 * icon at 0.
 */
public final class BellVolumeChangeListener implements DiscreteSeekBar.OnProgressChangeListener {
    public final OnTimeFragment fragment;

    public BellVolumeChangeListener(OnTimeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        // fromUser is ignored, so progress set from code is saved too, under
        // key_settings_volume_notification.
        ReminderUtils.saveDefaultPreferenceInt("key_settings_volume_notification", value, fragment.mContext);
        // The value is saved even when the button is null; only the icon update is skipped.
        if (fragment.bellVolumeButton != null) {
            fragment.bellVolumeButton.setImageResource(value == 0 ? R.drawable.ic_music_note_black_24dp
                    : R.drawable.ic_music_note_white_24dp);
        }
    }

    @Override
    public final void onStartTrackingTouch(DiscreteSeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(DiscreteSeekBar seekBar) {
    }
}
