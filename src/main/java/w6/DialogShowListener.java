/*
 * A show listener that widens the dialog's window once the dialog is visible, leaving every other
 * window attribute as it was.
 */
package w6;

import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.evtavo.hourlyreminder.alarm.preference.AlarmRepeatTypeBehaviorPreference;

/** As the date dialog: the shown dialog takes the full width, its height fits the wheels. */
public class DialogShowListener implements DialogInterface.OnShowListener {
    public final AlarmRepeatTypeBehaviorPreference preference;
    public final AlertDialog dialog;

    public DialogShowListener(AlarmRepeatTypeBehaviorPreference preference, AlertDialog dialog) {
        this.preference = preference;
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // getWindow can return null; then the dialog keeps its default size.
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // copyFrom carries over the current gravity, flags, animations and other attributes, so
        // only width and height differ. Passing a fresh LayoutParams without copying would reset
        // all of them to defaults.
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
