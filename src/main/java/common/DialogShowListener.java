/*
 * Set as a dialog's show listener because the buttons can be reached only once the dialog is
 * shown; the cast allows only androidx AlertDialogs.
 */
package common;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import util.AppUtils;

/**
 * Colours the shown dialog's OK button with the theme's accent colour.
 */
public class DialogShowListener implements DialogInterface.OnShowListener {
    @Override
    public void onShow(DialogInterface dialog) {
        AlertDialog alertDialog = (AlertDialog) dialog;
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(AppUtils.getAccentColor(alertDialog.getContext()));
    }
}
