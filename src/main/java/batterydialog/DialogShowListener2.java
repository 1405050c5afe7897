/*
 * Colours both dialog buttons with the app's primary colour, taken from the row builder's context.
 * It must run on show, because an AlertDialog's buttons are null until the dialog is shown.
 */
package batterydialog;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import util.AppUtils;

/** Colours the battery alert dialog's buttons with the theme colour once they exist. */
public final class DialogShowListener2 implements DialogInterface.OnShowListener {
    public final ChargingPreference preference;

    public DialogShowListener2(ChargingPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        int color = AppUtils.getPrimaryColor(preference.getDialogBuilder().context);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
    }
}
