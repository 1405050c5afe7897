/*
 * Tints the reset dialog's Yes and No buttons with the accent colour once it shows. This runs on
 * show because an AlertDialog's buttons exist only after the dialog is shown; getButton returns
 * null before then.
 */
package listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.evtavo.hourlyreminder.preference.HourlyTextPreference;

import util.AppUtils;

/**
 * Gives the reset question's buttons the theme's accent colour.
 */
public final class ResetDialogShowListener implements DialogInterface.OnShowListener {
    public final HourlyTextPreference preference;
    public final Context context;
    public final AlertDialog dialog;

    public ResetDialogShowListener(HourlyTextPreference preference, Context context, AlertDialog dialog) {
        this.preference = preference;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // The colour is read at show time, so the theme in effect when the dialog appears decides
        // it.
        int color = AppUtils.getAccentColor(context);
        Button yes = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button no = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        // A dialog built without one of these buttons returns null for it, so each button is
        // tinted only if present.
        if (yes != null) {
            yes.setTextColor(color);
        }
        if (no != null) {
            no.setTextColor(color);
        }
    }
}
