package com.evtavo.hourlyreminder.preference;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evtavo.hourlyreminder.ui.fragment.OnTimeFragment;

import w7.AppUtils;

/**
 * Started on a new thread from onBackPressed. It needs an activity to post the bell update onto
 * its UI thread.
 */
public final class MusicOnTimeListActivity$SelectionSaveRunnable implements Runnable {
    public final MusicOnTimeListActivity owner;

    public MusicOnTimeListActivity$SelectionSaveRunnable(MusicOnTimeListActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        FragmentActivity activity = this.owner;
        try {
            activity = this.owner.activity;
        } catch (ClassCastException ex) {
            AppUtils.logError(this.owner.activity, "MusicOnTimeListActivity onBackPressed() 1 ", ex.getMessage());
            try {
                // fall back to the activity hosting OnTimeFragment
                Fragment frag = OnTimeFragment.instance;
                if (frag != null) {
                    activity = frag.getActivity();
                } else {
                    // With no OnTimeFragment, activity stays null and nothing is posted.
                    activity = null;
                }
            } catch (ClassCastException e2) {
                AppUtils.logWarning(this.owner.activity, "MusicOnTimeListActivity onBackPressed() 2" + ex.getMessage());
                // A second failure drops the save without posting anything.
                return;
            }
        }
        if (activity != null) {
            activity.runOnUiThread(new MusicOnTimeListActivity$SelectionSaveRunnable$SelectionApplyRunnable(this));
        }
    }
}
