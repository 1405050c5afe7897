/*
 * Dialog button listener that cancels its dialog, whatever button index it receives.
 */
package com.evtavo.hourlyreminder.alarm;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int i) {
        dialog.cancel();
    }
}
