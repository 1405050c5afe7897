/*
 * Click listener for the board's people icon. It flips the fragment's hourlyTextEnabled flag,
 * saves it through PrefUtils.setSpeakHourly, then refreshes the icon, the header texts and the
 * summary.
 */
package ontime;

import android.content.Context;
import android.view.View;

import com.evtavo.hourlyreminder.ui.fragment.OnTimeFragment;

import util.PrefUtils;

/**
 * The board's people icon: while the app is on, turns speaking the hourly sentences on or off.
 */
public final class HourlyClickListener implements View.OnClickListener {
    public final OnTimeFragment fragment;
    public final Context context;

    public HourlyClickListener(OnTimeFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // While the app is off, the tap changes nothing.
        if (!PrefUtils.isAppOn(context)) {
            return;
        }
        // The new state comes from the fragment's field, not from the stored preference.
        fragment.hourlyTextEnabled = !fragment.hourlyTextEnabled;
        PrefUtils.setSpeakHourly(context, fragment.hourlyTextEnabled);
        fragment.setPeopleIcon(context, fragment.hourlyTextEnabled);
        // The header texts are refreshed before the summary, and both after the new value is
        // saved.
        fragment.refreshHeaderTexts(context);
        fragment.updateSummaryText(context);
    }
}
