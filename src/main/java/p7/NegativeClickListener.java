/*
 * Cancels the dialog it is attached to, which also fires any cancel listener registered on that
 * dialog.
 */
package p7;

import android.content.DialogInterface;

/**
 * "No" in the music list's upsell dialog: closes it; the list stays open.
 */
public final class NegativeClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
