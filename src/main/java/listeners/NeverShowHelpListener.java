/*
 * Stores a true flag in a private preferences file and under a key of the same name, then closes
 * the dialog.
 */
package listeners;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

/**
 * "Never show" stores that the counter help dialog is not to appear again.
 */
public class NeverShowHelpListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public NeverShowHelpListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // apply writes to disk in the background, but the in-memory value changes at once, so a
        // check made right after already reads true.
        activity.getSharedPreferences("never_show_dialog_counter_counter_help", Context.MODE_PRIVATE).edit()
                .putBoolean("never_show_dialog_counter_counter_help", true).apply();
        dialog.dismiss();
    }
}
