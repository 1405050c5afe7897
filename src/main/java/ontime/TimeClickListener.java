/*
 * Toggles the fragment's timeEnabled flag, then has the fragment redraw the button and the summary
 * text.
 */
package ontime;

import android.content.Context;
import android.view.View;

import com.evtavo.hourlyreminder.ui.fragment.OnTimeFragment;

import util.PrefUtils;

/**
 * The board's clock icon: while the app is on, turns speaking the time on or off
 * (setSpeakTimeButton stores it).
 */
public final class TimeClickListener implements View.OnClickListener {
    public final OnTimeFragment fragment;
    public final Context context;

    public TimeClickListener(OnTimeFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // While the app is off the click is ignored entirely, so neither the flag nor the stored
        // setting changes.
        if (!PrefUtils.isAppOn(context)) {
            return;
        }
        // The state comes from the fragment's field, not from storage, so that field must already
        // match the stored value.
        fragment.timeEnabled = !fragment.timeEnabled;
        fragment.setSpeakTimeButton(context, fragment.timeEnabled, false);
        fragment.updateSummaryText(context);
    }
}
