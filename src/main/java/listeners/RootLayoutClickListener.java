/*
 * Tapping the dialog background outside any field calls the same hide routine as the list's
 * listener, so the keyboard closes wherever the user taps outside a field.
 */
package listeners;

import android.view.View;

import com.evtavo.hourlyreminder.preference.HourlyTextPreference;

/**
 * A tap on the hourly dialog's background hides the keyboard.
 */
public final class RootLayoutClickListener implements View.OnClickListener {
    public final HourlyTextPreference preference;

    public RootLayoutClickListener(HourlyTextPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void onClick(View view) {
        HourlyTextPreference.hideKeyboard(preference);
    }
}
