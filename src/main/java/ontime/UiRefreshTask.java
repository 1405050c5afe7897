/*
 * Performs one of two refresh passes on the fragment, chosen by the full flag fixed at
 * construction.
 */
package ontime;

import com.evtavo.hourlyreminder.ui.fragment.OnTimeFragment;

/**
 * Run on the UI thread on resume: first (full false) the header texts, then (full true) the
 * easy buttons, interval and minute texts from the stored settings.
 */
public final class UiRefreshTask implements Runnable {
    public final OnTimeFragment fragment;
    public final boolean full;

    public UiRefreshTask(OnTimeFragment fragment, boolean full) {
        this.fragment = fragment;
        this.full = full;
    }

    @Override
    public final void run() {
        // The runnable can run after the fragment has left its host; it then returns without
        // touching mContext or any view.
        if (fragment.isDetachedFromFragment()) {
            return;
        }
        if (full) {
            fragment.initEasyButtons(fragment.mContext);
            fragment.setCircleViewTimeRefresh2();
        } else {
            fragment.refreshHeaderTexts(fragment.mContext);
        }
    }
}
