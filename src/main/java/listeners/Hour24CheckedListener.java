/*
 * Keeps the 24-hour and AM/PM boxes from both being on, and redraws the time preview after every
 * change of the 24-hour box.
 */
package listeners;

import android.content.Context;
import android.widget.CompoundButton;

import com.evtavo.hourlyreminder.preference.DefaultTextPreference;

/**
 * The 24-hour box of the default-sentence dialog. AM/PM and 24-hour exclude each other; the time
 * shown follows (stored only with Yes).
 */
public final class Hour24CheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final DefaultTextPreference preference;
    public final Context context;

    public Hour24CheckedListener(DefaultTextPreference preference, Context context) {
        this.preference = preference;
        this.context = context;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only checking clears AM/PM. Unchecking leaves AM/PM as it is, so both boxes can end up
        // off.
        if (isChecked) {
            preference.ampmCheckBox.setChecked(false);
        }
        // Calls the time row's click handler directly, so the preview reads the boxes' new state
        // at once.
        new TimeClickListener(preference, context).onClick(buttonView);
    }
}
