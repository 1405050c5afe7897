/*
 * Does nothing on a check change and replaces any listener the switch had before.
 */
package com.evtavo.hourlyreminder.preference_custom;

import android.widget.CompoundButton;

public final class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		return;
	}
}
