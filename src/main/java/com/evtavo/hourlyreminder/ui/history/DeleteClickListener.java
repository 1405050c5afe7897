/*
 * Handles a click on the history screen's delete button by logging it and opening a themed
 * confirmation dialog. Its positive button goes to DeleteConfirmListener, which reaches the
 * activity through this listener's public activity field, and its negative button goes to
 * DeleteCancelListener.
 */
package com.evtavo.hourlyreminder.ui.history;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.evtavo.hourlyreminder.R;

import util.AppUtils;
import util.PrefUtils;

public class DeleteClickListener implements View.OnClickListener
{
    /**
     * DeleteConfirmListener reads this to find the adapter and history list it must clear.
     */
    public final HistoryActivity activity;

    public DeleteClickListener(final HistoryActivity activity)
    {
        this.activity = activity;

    }

    @Override
    public void onClick(View view)
    {
        HistoryActivity context = activity;

        PrefUtils.logMessage(context.getApplicationContext(), "[히스토리] : 삭제 ?");
        PrefUtils.logEvent(context.getApplicationContext(), "[히스토리]", "삭제", "삭제 ?");

        // Dialog style and icon both follow the dark-theme setting: the dark style gets the white
        // icon and the light style the black one.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AppUtils.isDarkTheme(context
                .getApplicationContext())
                ? R.style.PauseDialog_Dark
                : R.style.PauseDialog);
        builder.setIcon(AppUtils.isDarkTheme(context
                .getApplicationContext()) ? R.drawable.ic_delete_sweep_white_24dp
                : R.drawable.ic_delete_sweep_black_24dp);
        builder.setTitle(R.string.delete);
        builder.setMessage(R.string.title_activity_history_delete_ok);
        builder.setPositiveButton(android.R.string.yes, new DeleteConfirmListener(this));

        builder.setNegativeButton(android.R.string.no, new DeleteCancelListener());

        Dialog alertDialog = builder.create();
        if (!alertDialog.isShowing())
        {
            try
            {
                // context.context is the self reference HistoryActivity sets in onCreate. Showing
                // a dialog for a finishing activity can throw, so this check and the catch keep
                // the click from crashing.
                if (!context.context.isFinishing()) {
                    alertDialog.show();
                }
            } catch (Exception e) {
                AppUtils.logError(context.context, "히스토리 삭제 ", e.getLocalizedMessage());
            }
        }
    }

}
