/*
 * Stops the preview through the preference's shared dialogHolder whenever the sentence dialog goes
 * away.
 */
package sentencedialog;

import android.content.DialogInterface;

import com.evtavo.hourlyreminder.alarm.preference.AlarmDefaultTextPreference;

/** Closing the dialog stops its preview. */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final AlarmDefaultTextPreference preference;

    public DialogDismissListener(AlarmDefaultTextPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // A holder exists only after the play button has started a preview, so a dialog closed
        // without one skips the call.
        if (preference.dialogHolder != null) {
            preference.dialogHolder.stop();
        }
    }
}
