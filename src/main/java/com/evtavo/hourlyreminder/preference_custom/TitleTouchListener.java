/*
 * Returns false so touches are not consumed and the title's click listener still fires.
 */
package com.evtavo.hourlyreminder.preference_custom;

import android.view.MotionEvent;
import android.view.View;

public final class TitleTouchListener implements View.OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
