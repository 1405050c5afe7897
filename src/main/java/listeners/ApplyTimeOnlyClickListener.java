/*
 * A copy-dialog button that hands the preference, its selectedHour and the fromCurrentHour flag to
 * HourlyTextPreference.saveTextToAllTimeOrTheTime, which does the copying.
 */
package listeners;

import android.content.Context;
import android.view.View;

import com.evtavo.hourlyreminder.preference.HourlyTextPreference;

/**
 * "Just this hour" of the copy dialog: copies the sentence to the selected hour of every weekday.
 */
public final class ApplyTimeOnlyClickListener implements View.OnClickListener {
    public final HourlyTextPreference preference;
    public final Context context;
    public final boolean fromCurrentHour;

    public ApplyTimeOnlyClickListener(HourlyTextPreference preference, Context context, boolean fromCurrentHour) {
        this.preference = preference;
        this.context = context;
        this.fromCurrentHour = fromCurrentHour;
    }

    @Override
    public final void onClick(View view) {
        // selectedHour is read when the button is pressed, so a different hour selected after the
        // listener was built is the one used.
        HourlyTextPreference.saveTextToAllTimeOrTheTime(preference, preference.selectedHour, fromCurrentHour);
    }
}
