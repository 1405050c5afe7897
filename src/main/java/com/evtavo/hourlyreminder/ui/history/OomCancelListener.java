/*
 * Dismisses the dialog and then finishes the history activity. The stored history stays unchanged,
 * because nothing here writes it.
 */
package com.evtavo.hourlyreminder.ui.history;

import android.content.DialogInterface;

/**
 * "No" of the dialog shown when the history was too large to load: keeps it and leaves the screen.
 */
public class OomCancelListener implements DialogInterface.OnClickListener {
    private final HistoryActivity activity;

    public OomCancelListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
        activity.finish();
    }
}
