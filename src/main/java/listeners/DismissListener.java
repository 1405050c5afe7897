/*
 * Plays two roles. As a click listener it dismisses the dialog. As a dismiss listener it calls
 * resetDialog on the default-sentence preference, when one was given.
 */
package listeners;

import android.content.DialogInterface;

import com.evtavo.hourlyreminder.preference.DefaultTextPreference;

/**
 * As a button, OK closes the dialog. Made with the default-sentence preference, it is told when
 * that dialog closes: its views and preview are dropped (resetDialog), so the next open starts
 * fresh.
 */
public class DismissListener implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
    public final DefaultTextPreference preference;

    public DismissListener() {
        // With no argument the preference stays null, so onDismiss does nothing; this form suits
        // buttons that only need to close the dialog.
        this.preference = null;
    }

    public DismissListener(DefaultTextPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // dismiss in turn fires any dismiss listener the dialog has, including this object if it
        // is registered as one.
        dialog.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (preference != null) {
            preference.resetDialog();
        }
    }
}
