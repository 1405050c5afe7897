/*
 * Reacts to the AM/PM check box of the default-sentence dialog. Checking it unchecks the
 * preference's 24-hour box. Any change, on or off, reruns TimeClickListener so the shown time is
 * redrawn.
 */
package listeners;

import android.content.Context;
import android.widget.CompoundButton;

import com.evtavo.hourlyreminder.preference.DefaultTextPreference;

/**
 * The AM/PM box of the default-sentence dialog. AM/PM and 24-hour exclude each other; the time
 * shown follows (stored only with Yes).
 */
public final class AmPmCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final DefaultTextPreference preference;
    public final Context context;

    public AmPmCheckedListener(DefaultTextPreference preference, Context context) {
        this.preference = preference;
        this.context = context;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Only the checked case clears 24-hour; unchecking AM/PM leaves 24-hour as it is.
            preference.hour24CheckBox.setChecked(false);
        }
        // A new TimeClickListener is built on each change, and its onClick is called directly with
        // the toggled button.
        new TimeClickListener(preference, context).onClick(buttonView);
    }
}
