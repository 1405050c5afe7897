/*
 * Click handler for dialog buttons that closes the dialog it was attached to.
 */
package com.evtavo.hourlyreminder.preference;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
