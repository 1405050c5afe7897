/*
 * When the default-sentence dialog appears, this sets preference.ready to false and widens the
 * window to the full width.
 */
package listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;

import com.evtavo.hourlyreminder.preference.DefaultTextPreference;

/**
 * The default-sentence dialog showing: it takes the full width, and the preference counts as
 * busy until it closes.
 */
public final class ShowListener implements DialogInterface.OnShowListener {
    public final DefaultTextPreference preference;
    public final Context context;

    public ShowListener(DefaultTextPreference preference, Context context) {
        this.preference = preference;
        this.context = context;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        preference.ready = false;
        // The window is taken from preference.dialog, not from the dialog passed in, so
        // preference.dialog must be set before the dialog is shown.
        Window window = preference.dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // The current attributes are copied first so height, gravity and the rest stay as they
            // are; only the width changes.
            params.copyFrom(window.getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }
}
