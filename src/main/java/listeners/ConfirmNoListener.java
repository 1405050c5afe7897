/*
 * Handles No on the speak-hourly question. It stores speak-hourly as false and dismisses the
 * question. If HourlyTextPreference.getInstance returns a preference for this context, it also
 * closes the hourly dialog through closeHourlyDialog2(false).
 */
package listeners;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evtavo.hourlyreminder.preference.HourlyTextPreference;

import util.PrefUtils;

/**
 * No to "turn hourly sentences on?" after a save: they stay off and the hourly dialog closes.
 */
public final class ConfirmNoListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The context is taken from the dialog, so the listener keeps no state, but the dialog
        // must be a Dialog.
        Context context = ((Dialog) dialog).getContext();
        PrefUtils.setSpeakHourly(context, false);
        dialog.dismiss();
        HourlyTextPreference preference = HourlyTextPreference.getInstance(context);
        if (preference != null) {
            preference.closeHourlyDialog2(false);
        }
    }
}
