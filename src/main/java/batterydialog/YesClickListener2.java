/*
 * Writes the row builder's widgets to preferences on Yes. The dialog then closes, and the dismiss
 * listener refreshes the summary from what was just saved.
 */
package batterydialog;

import android.content.Context;
import android.content.DialogInterface;

/** "Yes" of the battery alert dialog: stores the dialog's values for its row. */
public final class YesClickListener2 implements DialogInterface.OnClickListener {
    public final ChargingPreference preference;
    public final Context context;

    public YesClickListener2(ChargingPreference preference, Context context) {
        this.preference = preference;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        preference.getDialogBuilder().save();
    }
}
