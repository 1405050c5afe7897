/*
 * Maps a tapped hour label to its hour and toggles that hour for the selected weekday. The static
 * hourOf is shared with the other hourly listeners.
 */
package listeners;

import android.view.View;

import com.evtavo.hourlyreminder.preference.HourlyTextPreference;

/**
 * An hour label of the hourly dialog: turns the hour on or off for the selected weekday.
 */
public final class HourClickListener implements View.OnClickListener {
    public final HourlyTextPreference preference;

    public HourClickListener(HourlyTextPreference preference) {
        this.preference = preference;
    }

    /** The hour a dialog view stands for: the number its id name ends with ("time_8" gives 8). */
    public static int hourOf(View view) {
        String name = view.getResources().getResourceEntryName(view.getId());
        // Takes the text after the last underscore. A name with no underscore is parsed whole, and
        // a non-numeric tail throws NumberFormatException.
        return Integer.parseInt(name.substring(name.lastIndexOf('_') + 1));
    }

    @Override
    public final void onClick(View view) {
        int hour = hourOf(view);
        // Records the tapped hour so that handlers keyed on selectedHour, such as the text
        // watcher, follow it.
        preference.selectedHour = hour;
        preference.toggleHourSelection(hour);
    }
}
