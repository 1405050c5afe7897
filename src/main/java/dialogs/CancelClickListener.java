/*
 * Closes the dialog when its button is tapped, without writing any setting.
 */
package dialogs;

import android.content.DialogInterface;

/** No of the options dialog: nothing is stored. */
public class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
