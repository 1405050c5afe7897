/*
 * Refreshes the row's summary from stored values on every dismissal. After Yes it runs once save
 * has written, so the summary shows the new values.
 */
package batterydialog;

import android.content.Context;
import android.content.DialogInterface;

/** Rewrites the row's summary from the stored values whenever the battery alert dialog closes. */
public final class DialogDismissListener2 implements DialogInterface.OnDismissListener {
    public final ChargingPreference preference;
    public final Context context;

    public DialogDismissListener2(ChargingPreference preference, Context context) {
        this.preference = preference;
        this.context = context;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        preference.updateSummary(context);
    }
}
