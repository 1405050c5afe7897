/*
 * Unchecks the whole-play switch on the active settings fragment.
 */
package com.evtavo.hourlyreminder.preference;

import com.evtavo.hourlyreminder.ui.fragment.ActiveFragmentHolder;

/**
 * After a save left no hourly music, shows the settings page's whole-play switch as off, the way
 * it was stored.
 */
public final class ShowHourlyHintRunnable implements Runnable {

    @Override
    public final void run() {
        ActiveFragmentHolder holder = ActiveFragmentHolder.getInstance();
        // Does nothing when no fragment is held or the fragment has no whole-play switch.
        if (holder != null && holder.wholePlayPreference != null) {
            holder.wholePlayPreference.setChecked(false);
        }
    }
}
