/*
 * On show, colours the positive and neutral buttons of a framework AlertDialog with
 * colorPrimaryDeep, read from the activity.
 */
package listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.core.content.ContextCompat;

import com.evtavo.hourlyreminder.R;

/**
 * Gives the help dialog's buttons the counter screens' colour once it shows.
 */
public class DialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final Activity activity;

    public DialogShowListener(AlertDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        int color = ContextCompat.getColor(activity, R.color.colorPrimaryDeep);
        // The buttons exist only after the dialog shows, and neither is null-checked. The dialog
        // must therefore be built with both a positive and a neutral button.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(color);
    }
}
