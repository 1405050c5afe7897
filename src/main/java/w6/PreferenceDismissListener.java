/*
 * A dismiss listener that only checks the preference's repeat type; nothing is saved or undone
 * here.
 */
package w6;

import android.content.DialogInterface;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.preference.AlarmRepeatTypeBehaviorPreference;

import util.PrefUtils;

/** As the day-of-month dialog: closing shows the not-supported toast for the lunar types. */
public class PreferenceDismissListener implements DialogInterface.OnDismissListener {
    public final AlarmRepeatTypeBehaviorPreference preference;

    public PreferenceDismissListener(AlarmRepeatTypeBehaviorPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // This runs on every dismissal, whether by OK, Cancel or back: type 7 always shows the
        // toast and type 6 never does.
        if (preference.repeatType > 6) {
            PrefUtils.showToast(R.string.not_support_yet, preference.context, false);
        }
    }
}
