/*
 * Dismisses the list dialog on its negative button and leaves both indexes as they are.
 */
package dialogs;

import android.content.DialogInterface;

/**
 * "No" of the list dialog: closes it; the working choice is then put back.
 */
public class CustomNegativeListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
