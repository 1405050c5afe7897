/*
 * Finishes setting up a warning AlertDialog once it is on screen, when its button views exist.
 * onShow gives the three buttons their labels and the app's primary colour. It makes the dialog
 * window full width with a custom animation. It also gives the confirm and cancel buttons handlers
 * that log the click and cancel the dialog. The button views and the dialog are passed in, so they
 * must belong to that same dialog.
 */
package y7;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evtavo.hourlyreminder.R;

import util.AppUtils;
import util.PrefUtils;

/**
 * The board's current-status dialog, as the settings screen shows it: full width, its own
 * buttons labelled and coloured. "Change now" and "cancel" close it.
 */
public final class WarningDialogShowListener implements DialogInterface.OnShowListener {
    public final Activity activity;
    public final TextView okButton;
    public final TextView cancelButton;
    public final TextView moveButton;
    public final AlertDialog dialog;

    public WarningDialogShowListener(Activity activity, TextView okButton, TextView cancelButton, TextView moveButton, AlertDialog dialog) {
        this.activity = activity;
        this.okButton = okButton;
        this.cancelButton = cancelButton;
        this.moveButton = moveButton;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // One colour, read once, is applied to all three buttons.
        int color = AppUtils.getPrimaryColor(activity);
        okButton.setText(R.string.change_settings_now);
        cancelButton.setText(android.R.string.no);
        moveButton.setText(R.string.warning_move_drawer);
        okButton.setTextColor(color);
        cancelButton.setTextColor(color);
        moveButton.setTextColor(color);

        // The window can be null, and then the size and animation are left at the dialog's
        // defaults.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // Copying the current attributes first keeps every setting not changed below. A fresh
            // LayoutParams on its own would reset them.
            params.copyFrom(window.getAttributes());
            // MATCH_PARENT width with WRAP_CONTENT height stretches the dialog across the screen
            // while its height follows its content.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.windowAnimations = R.style.PauseDialogAnimation;
            window.setAttributes(params);
        }

        // onShow runs each time the dialog is shown, so these listeners are set again on every
        // show.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toast is requested before the click is logged and the dialog closes.
                PrefUtils.showToast(0, 10L, activity, activity.getString(R.string.warning_current_description_try_to_change));
                PrefUtils.logEvent(activity, "[WARNING]", "<CHANGE NOW>", "click change now");
                // cancel rather than dismiss, so any cancel listener on the dialog also runs.
                dialog.cancel();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefUtils.logEvent(activity, "[WARNING]", "<CANCEL>", "click cancel");
                dialog.cancel();
            }
        });
    }
}
