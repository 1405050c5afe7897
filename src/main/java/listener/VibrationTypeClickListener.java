/*
 * Handles a tap on an entry of the vibration-pattern list. The tapped position becomes the
 * preference's workingIndex, which VibrationTypeOkListener later copies into the dialog fragment,
 * and the matching pattern plays once.
 */
package listener;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;

import com.evtavo.hourlyreminder.alarm.preference.AlarmVibrationPatternTypePreference;

/** A tap on a pattern makes it the working choice and vibrates it once as a preview. */
public class VibrationTypeClickListener implements DialogInterface.OnClickListener {
    public final AlarmVibrationPatternTypePreference preference;

    public VibrationTypeClickListener(AlarmVibrationPatternTypePreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        preference.workingIndex = which;
        Vibrator vibrator = (Vibrator) preference.context.getSystemService(Context.VIBRATOR_SERVICE);
        // When no vibrator service is returned, only the choice is recorded and nothing plays.
        if (vibrator != null) {
            // Cancelling first stops a preview from an earlier tap, so patterns never overlap. A
            // repeat index of -1 makes the new pattern play a single time.
            vibrator.cancel();
            vibrator.vibrate(AlarmVibrationPatternTypePreference.getVibrationPattern(which), -1);
        }
    }
}
