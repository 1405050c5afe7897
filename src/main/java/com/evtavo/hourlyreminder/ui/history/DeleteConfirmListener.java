/*
 * Carries out the history wipe when the user confirms the delete dialog. It clears the shared
 * static list and the adapter's list, hands null to HistoryAdapter.saveHistory as the stored
 * history, refreshes the view and shows a toast.
 */
package com.evtavo.hourlyreminder.ui.history;

import android.content.DialogInterface;

import com.evtavo.hourlyreminder.R;

import util.PrefUtils;

public class DeleteConfirmListener implements DialogInterface.OnClickListener
{
    private final DeleteClickListener clickListener;

    public DeleteConfirmListener(final DeleteClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton)
    {
        HistoryActivity activyt = clickListener.activity;

        PrefUtils.logMessage(activyt.getApplicationContext(), "[히스토리] : 삭제 진행");
        PrefUtils.logEvent(activyt.getApplicationContext(), "[히스토리]", "삭제", "삭제 진행");

        // With no adapter, as after an out-of-memory load in HistoryActivity, nothing is cleared
        // or saved, yet the toast still appears.
        if (activyt.adapter != null)
        {
            if (HistoryActivity.historyItems != null)
            {
                HistoryActivity.historyItems.clear();
            }
            // After a refresh or sort the adapter shows its own list, so that one is cleared too.
            activyt.adapter.items.clear();
            HistoryAdapter.saveHistory(activyt.getApplicationContext(), null);
            activyt.adapter.notifyDataSetChanged();
        }

        PrefUtils.showToast(R.string.deleted, activyt
                .getApplicationContext(), true);
    }
}
