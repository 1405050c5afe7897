/*
 * Unchecks 24 hours when AM/PM is checked, then reuses this package's TimeClickListener to redraw
 * the time row.
 */
package sentencedialog;

import android.content.Context;
import android.widget.CompoundButton;

import com.evtavo.hourlyreminder.alarm.preference.AlarmDefaultTextPreference;

/** AM/PM and 24 hours exclude each other; the time row follows. */
public final class AmPmCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final AlarmDefaultTextPreference preference;
    public final Context context;

    public AmPmCheckedListener(AlarmDefaultTextPreference preference, Context context) {
        this.preference = preference;
        this.context = context;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            preference.check24h.setChecked(false);
        }
        // Runs for both states, so unchecking AM/PM also refreshes the row; a new listener is made
        // on each change and called directly.
        new TimeClickListener(preference, context).onClick(buttonView);
    }
}
