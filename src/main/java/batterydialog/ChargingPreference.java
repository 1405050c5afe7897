/*
 * Lets the dialog listeners reach the row's builder and refresh the row's summary.
 */
package batterydialog;

import android.content.Context;

/** A battery alert row that edits its alert in a ChargingDialogBuilder. */
public interface ChargingPreference {

    ChargingDialogBuilder getDialogBuilder();

    void updateSummary(Context context);
}
