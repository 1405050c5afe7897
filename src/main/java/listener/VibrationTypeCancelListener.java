/*
 * Handles the cancel button of the vibration-pattern dialog by dismissing it. It leaves
 * workingIndex and every stored value as they are.
 */
package listener;

import android.content.DialogInterface;

import com.evtavo.hourlyreminder.alarm.preference.AlarmVibrationPatternTypePreference;

/** Cancel of the pattern dialog: closes it; closing puts the last confirmed pattern back. */
public class VibrationTypeCancelListener implements DialogInterface.OnClickListener {
    public final AlarmVibrationPatternTypePreference preference;

    public VibrationTypeCancelListener(AlarmVibrationPatternTypePreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // No clicked index is handed to any fragment here, so nothing is confirmed by this button.
        dialog.dismiss();
    }
}
