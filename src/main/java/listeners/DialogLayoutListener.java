/*
 * Global-layout listener that compares the coordinator layout's current height with the
 * preference's pendingCount and toggles the board's visibility on each layout pass.
 */
package listeners;

import android.view.View;
import android.view.ViewTreeObserver;

import com.evtavo.hourlyreminder.preference.HourlyTextPreference;

/**
 * Hides the hourly dialog's board while the keyboard takes room (the content is lower than when
 * the dialog showed, pendingCount), and shows it again afterwards.
 */
public final class DialogLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final HourlyTextPreference preference;

    public DialogLayoutListener(HourlyTextPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void onGlobalLayout() {
        // Without both views, or with a pendingCount of zero or less, there is no reference
        // height, so visibility is left alone.
        if (preference.coordinatorLayout == null || preference.boardLayout == null || preference.pendingCount <= 0) {
            return;
        }
        // With a pendingCount of 1800 and a height of 1100, the board is hidden. Back at 1800 it
        // shows again, since an equal height is not lower.
        boolean keyboardShown = preference.coordinatorLayout.getHeight() < preference.pendingCount;
        preference.boardLayout.setVisibility(keyboardShown ? View.GONE : View.VISIBLE);
    }
}
