/*
 * Handles Yes on the speak-hourly question. It stores speak-hourly as true, shows the confirmation
 * toast and dismisses the question. If HourlyTextPreference.getInstance returns a preference, it
 * also closes the hourly dialog through closeHourlyDialog2(false).
 */
package listeners;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.preference.HourlyTextPreference;

import util.PrefUtils;

/**
 * Yes to "turn hourly sentences on?" after a save: turns them on and closes the hourly dialog.
 */
public final class ConfirmYesListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Context context = ((Dialog) dialog).getContext();
        PrefUtils.setSpeakHourly(context, true);
        // The toast is requested before the dialog is dismissed, while its context is still the
        // dialog's.
        PrefUtils.showToast(0, 10L, context, context.getString(R.string.hourly_speaking_set_on));
        dialog.dismiss();
        HourlyTextPreference preference = HourlyTextPreference.getInstance(context);
        // When getInstance returns null, only the stored setting and the toast take effect.
        if (preference != null) {
            preference.closeHourlyDialog2(false);
        }
    }
}
