/*
 * Cancels the dialog whose button was pressed; used as the full editor's negative button.
 */
package com.evtavo.hourlyreminder.alarm.preference;

import android.content.DialogInterface;

public final class CancelOnClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int arg1) {
		dialog.cancel();
	}
}
