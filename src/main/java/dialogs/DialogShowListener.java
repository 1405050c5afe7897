/*
 * When the dialog appears, ticks its first two rows from the withComment and nextDay values of the
 * current Terms24DialogBuilder.
 */
package dialogs;

import android.content.DialogInterface;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

/** The options dialog opens with its rows ticked as stored. */
public class DialogShowListener implements DialogInterface.OnShowListener {
    @Override
    public void onShow(DialogInterface dialog) {
        ListView list = ((AlertDialog) dialog).getListView();
        Terms24DialogBuilder builder = Terms24DialogBuilder.current;
        // Nothing is ticked when the dialog has no list or no builder has been made.
        if (list != null && builder != null) {
            list.setItemChecked(0, builder.withComment);
            list.setItemChecked(1, builder.nextDay);
        }
    }
}
