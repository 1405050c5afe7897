/*
 * Dialog button handler that cancels the dialog, which also fires any cancel listener, whichever
 * button it is attached to.
 */
package u5;

import android.content.DialogInterface;

/**
 * Cancel closes the dialog and changes nothing.
 */
public class CancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
