/*
 * Starts the purchase through the static DashBoardActivity instance when one exists, and dismisses
 * the dialog either way.
 */
package p7;

import android.content.DialogInterface;

import com.evtavo.hourlyreminder.ui.DashBoardActivity;

/**
 * "Purchase" in the music list's upsell dialog: starts the purchase on the dashboard.
 */
public final class PositiveClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DashBoardActivity activity = DashBoardActivity.instance;
        // With no dashboard instance, the click only closes the dialog.
        if (activity != null) {
            activity.launchPurchase();
        }
        dialog.dismiss();
    }
}
