package ontime;

import android.content.Intent;
import android.view.View;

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
        Intent intent = new Intent();
        intent.setClassName(fragment.mContext, "com.evtavo.hourlyreminder.ui.dnd.DoNotDisturbSettingsActivity");
        fragment.mContext.startActivity(intent);
        PrefUtils.logEvent(fragment.mContext, "[BOARD]", "DND", "");
    }
}
