/*
 * Tapping empty space in the hour list closes the on-screen keyboard through the preference's
 * shared hide routine, and leaves the field contents unchanged.
 */
package listeners;

import android.view.View;

import com.evtavo.hourlyreminder.preference.HourlyTextPreference;

/**
 * A tap on the hour list outside the fields hides the keyboard.
 */
public final class ListLayoutClickListener implements View.OnClickListener {
    public final HourlyTextPreference preference;

    public ListLayoutClickListener(HourlyTextPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void onClick(View view) {
        HourlyTextPreference.hideKeyboard(preference);
    }
}
