/*
 * A copy-dialog button that hands the preference, the hour code -100 and the fromCurrentHour flag
 * to HourlyTextPreference.saveTextToAllTimeOrTheTime, which does the copying.
 */
package listeners;

import android.content.Context;
import android.view.View;

import com.evtavo.hourlyreminder.preference.HourlyTextPreference;

/**
 * "Every hour" of the copy dialog: copies the sentence to all hours of every weekday (-100).
 */
public final class ApplyAllTimesClickListener implements View.OnClickListener {
    public final HourlyTextPreference preference;
    public final Context context;
    public final boolean fromCurrentHour;

    public ApplyAllTimesClickListener(HourlyTextPreference preference, Context context, boolean fromCurrentHour) {
        this.preference = preference;
        this.context = context;
        this.fromCurrentHour = fromCurrentHour;
    }

    @Override
    public final void onClick(View view) {
        // -100 goes where an hour would go. ApplyTimeOnlyClickListener passes selectedHour to this
        // same method instead.
        HourlyTextPreference.saveTextToAllTimeOrTheTime(preference, -100, fromCurrentHour);
    }
}
