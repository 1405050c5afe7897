/*
 * Overwrites the stored history with an empty list through saveHistory(null), then shows the
 * deleted toast, both with the application context. It does not finish the activity.
 */
package com.evtavo.hourlyreminder.ui.history;

import android.content.DialogInterface;

import com.evtavo.hourlyreminder.R;

import util.PrefUtils;

/**
 * "Yes" of the dialog shown when the history was too large to load: deletes the stored history.
 */
public class OomConfirmListener implements DialogInterface.OnClickListener {
    private final HistoryActivity activity;

    public OomConfirmListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        HistoryAdapter.saveHistory(activity.getApplicationContext(), null);
        PrefUtils.showToast(R.string.deleted, activity.getApplicationContext(), true);
    }
}
