/*
 * Writes the tick state of the dialog's first two rows as booleans, under the keys of the most
 * recently built Terms24DialogBuilder.
 */
package dialogs;

import android.content.DialogInterface;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import util.PrefUtils;

/** Yes of the options dialog stores the ticked options under the dialog's keys. */
public class ConfirmClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        AlertDialog alertDialog = (AlertDialog) dialog;
        ListView list = alertDialog.getListView();
        // This reads the static current, so it must be the builder of this dialog. Row 0 maps to
        // keys[0] and row 1 to keys[1].
        String[] keys = Terms24DialogBuilder.current.keys();
        PrefUtils.putBoolean(alertDialog.getContext(), keys[0], list.isItemChecked(0));
        PrefUtils.putBoolean(alertDialog.getContext(), keys[1], list.isItemChecked(1));
    }
}
