package listeners;

import android.content.DialogInterface;

/**
 * OK closes the dialog.
 */
public class DismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
