/*
 * A dialog button handler that only dismisses the dialog; no picker value is read or stored.
 */
package w6;

import android.content.DialogInterface;

/** Cancel of the month-and-day dialog: closes it, nothing changes. */
public class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
