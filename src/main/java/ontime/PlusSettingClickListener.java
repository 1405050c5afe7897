/*
 * Click listener for the "more settings" label. It forwards the tap to the fragment's expand
 * toggle, so the toggle's own handler and state change run.
 */
package ontime;

import android.content.Context;
import android.view.View;

import com.evtavo.hourlyreminder.ui.fragment.OnTimeFragment;

/**
 * The "more settings" label: opens or closes the header's expanding part, as its toggle does.
 */
public final class PlusSettingClickListener implements View.OnClickListener {
    public final OnTimeFragment fragment;
    public final Context context;

    public PlusSettingClickListener(OnTimeFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // When the toggle is null, the tap does nothing.
        if (fragment.expandToggle != null) {
            fragment.expandToggle.performClick();
        }
    }
}
