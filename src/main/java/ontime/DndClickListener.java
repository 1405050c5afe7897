/*
 * Click listener for the board's do-not-disturb row. It opens DoNotDisturbSettingsActivity from
 * the fragment's context and records a [BOARD] DND event through PrefUtils.
 */
package ontime;

import android.content.Intent;
import android.view.View;

import com.evtavo.hourlyreminder.ui.dnd.DoNotDisturbSettingsActivity;
import com.evtavo.hourlyreminder.ui.fragment.OnTimeFragment;

import util.PrefUtils;

/**
 * The board's do-not-disturb row: opens the do-not-disturb settings.
 */
public final class DndClickListener implements View.OnClickListener {
    public final OnTimeFragment fragment;

    public DndClickListener(OnTimeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.mContext.startActivity(new Intent(fragment.mContext, DoNotDisturbSettingsActivity.class));
        // The event is logged after startActivity returns, so a failed start throws before
        // anything is logged.
        PrefUtils.logEvent(fragment.mContext, "[BOARD]", "DND", "");
    }
}
