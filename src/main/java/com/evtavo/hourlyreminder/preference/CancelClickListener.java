/*
 * Cancels the dialog it is attached to whenever the button that holds this listener is clicked.
 */
package com.evtavo.hourlyreminder.preference;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
