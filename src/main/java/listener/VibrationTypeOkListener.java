/*
 * Confirms the vibration-pattern dialog. It copies workingIndex, which VibrationTypeClickListener
 * sets, into the fragment held by CustomDialogState, then has that fragment handle a
 * positive-button click.
 */
package listener;

import android.content.DialogInterface;

import com.evtavo.hourlyreminder.alarm.preference.AlarmVibrationPatternTypePreference;
import com.evtavo.hourlyreminder.preference_custom.CustomDialogState;

/** OK of the pattern dialog: the working choice is the one the dialog stores. */
public class VibrationTypeOkListener implements DialogInterface.OnClickListener {
    public final AlarmVibrationPatternTypePreference preference;
    public final CustomDialogState state;

    public VibrationTypeOkListener(AlarmVibrationPatternTypePreference preference, CustomDialogState state) {
        this.preference = preference;
        this.state = state;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        state.fragment.clickedIndex = preference.workingIndex;
        // The fragment gets BUTTON_POSITIVE instead of this click's which value, and clickedIndex
        // must already be set when it does.
        state.fragment.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
