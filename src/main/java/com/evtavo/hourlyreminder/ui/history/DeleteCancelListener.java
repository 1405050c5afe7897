/*
 * Closes the delete-history confirmation dialog without changing anything when the user picks its
 * negative button.
 */
package com.evtavo.hourlyreminder.ui.history;

import android.content.DialogInterface;

public class DeleteCancelListener implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(DialogInterface dialog, int whichButton)
    {
        // User cancelled the dialog
        dialog.dismiss();
    }
}
