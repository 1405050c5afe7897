/*
 * Cancel listener for the Play services error dialog. It only logs a warning through AppUtils and
 * retries nothing.
 */
package ontime;

import android.content.Context;
import android.content.DialogInterface;

import util.AppUtils;

/**
 * Told when the Play services error dialog is cancelled; the board then goes on without them.
 */
public final class PlayServicesErrorListener implements DialogInterface.OnCancelListener {
    public final Context context;

    public PlayServicesErrorListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        AppUtils.logWarning(context, "checkPlayServices() error dialog cancelled");
    }
}
