/*
 * Widens the sentence dialog after it appears by copying its window attributes, changing only the
 * width to MATCH_PARENT, and writing them back.
 */
package sentencedialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;

import com.evtavo.hourlyreminder.alarm.preference.AlarmDefaultTextPreference;

/** The shown dialog takes the full width. */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final AlarmDefaultTextPreference preference;
    public final Context context;

    public DialogShowListener(AlarmDefaultTextPreference preference, Context context) {
        this.preference = preference;
        this.context = context;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        // The window comes from preference.dialog rather than the dialog argument, so the
        // preference must store its dialog before showing it.
        Window window = preference.dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // Starting from the current attributes keeps height, gravity and flags; a bare
            // LayoutParams would reset them to defaults.
            params.copyFrom(window.getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }
}
