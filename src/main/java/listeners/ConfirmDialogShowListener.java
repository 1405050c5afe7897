/*
 * On-show listener that colours the positive and negative buttons of the given AlertDialog with
 * the accent colour AppUtils.getAccentColor returns for the preference's context.
 */
package listeners;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.evtavo.hourlyreminder.preference.HourlyTextPreference;

import util.AppUtils;

/**
 * Gives the "turn hourly sentences on?" dialog's buttons the theme's accent colour.
 */
public final class ConfirmDialogShowListener implements DialogInterface.OnShowListener {
    public final HourlyTextPreference preference;
    public final AlertDialog dialog;

    public ConfirmDialogShowListener(HourlyTextPreference preference, AlertDialog dialog) {
        this.preference = preference;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // The colour is looked up again each time the dialog shows.
        int color = AppUtils.getAccentColor(preference.context);
        // A dialog's buttons exist only once it is shown, which is why this runs in onShow. Each
        // button is null-checked because a dialog built without that button returns null for it.
        Button yes = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button no = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (yes != null) {
            yes.setTextColor(color);
        }
        if (no != null) {
            no.setTextColor(color);
        }
    }
}
