/*
 * Does nothing on click, since the AlertDialog closes itself after any button.
 */
package batterydialog;

import android.content.DialogInterface;

/** "No" of the battery alert dialog: the dialog closes and nothing is stored. */
public final class NoClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
