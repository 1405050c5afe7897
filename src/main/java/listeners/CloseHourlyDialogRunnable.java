/*
 * Runnable that stops the preference's preview sound through stopSound2, then clears the shared
 * DialogHolder.showing flag.
 */
package listeners;

import com.evtavo.hourlyreminder.preference.HourlyTextPreference;

import util.DialogHolder;

/**
 * Run on its own thread when the hourly dialog closes: stops the sound a preview started.
 */
public final class CloseHourlyDialogRunnable implements Runnable {
    public final HourlyTextPreference preference;

    public CloseHourlyDialogRunnable(HourlyTextPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void run() {
        preference.stopSound2();
        // The flag is cleared only after stopSound2 returns, so code that reads it sees a dialog
        // as showing until the sound is stopped.
        DialogHolder.showing = false;
    }
}
