package listeners;

import android.content.DialogInterface;

import com.evtavo.hourlyreminder.preference.DefaultTextPreference;

/**
 * The default-sentence dialog closing: its views and preview are dropped (resetDialog), so the
 * next open starts fresh.
 */
public class DismissListener implements DialogInterface.OnDismissListener {
    public final DefaultTextPreference preference;

    public DismissListener(DefaultTextPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        preference.resetDialog();
    }
}
