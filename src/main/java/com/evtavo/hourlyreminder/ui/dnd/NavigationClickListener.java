/*
 * Finishes the fragment's activity on a toolbar navigation click. The null check covers a click
 * that arrives while the fragment is detached, when getActivity returns null.
 */
package com.evtavo.hourlyreminder.ui.dnd;

import android.view.View;

import com.evtavo.hourlyreminder.ui.dnd.DoNotDisturbSettingsActivity.DndSettingsFragment;

/** The toolbar's back arrow closes the do-not-disturb screen. */
public final class NavigationClickListener implements View.OnClickListener {
    public final DndSettingsFragment fragment;

    public NavigationClickListener(DndSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
    }
}
