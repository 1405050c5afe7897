/*
 * Toggles the fragment's vibrateEnabled flag, stores it, then refreshes the icon, the setting's
 * summary and the summary text, in that order.
 */
package ontime;

import android.content.Context;
import android.view.View;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.ui.fragment.OnTimeFragment;

import util.PrefUtils;

/**
 * The board's vibration icon: while the app is on, turns vibration at the hour on or off.
 */
public final class VibrationClickListener implements View.OnClickListener {
    public final OnTimeFragment fragment;
    public final Context context;

    public VibrationClickListener(OnTimeFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // Ignored while the app is off, leaving both the flag and storage as they were.
        if (!PrefUtils.isAppOn(context)) {
            return;
        }
        fragment.vibrateEnabled = !fragment.vibrateEnabled;
        PrefUtils.setBoolean(context, "key_setting_vibration", fragment.vibrateEnabled);
        fragment.setVibrationIcon(context, fragment.vibrateEnabled);
        // updateSummary is static and is called with the view id R.id.key_setting_vibration,
        // paired with the preference key written just above.
        OnTimeFragment.updateSummary(R.id.key_setting_vibration, context, fragment.vibrateEnabled, false);
        fragment.updateSummaryText(context);
    }
}
