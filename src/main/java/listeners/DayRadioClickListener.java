/*
 * Turns a weekday radio click into a day index. If that day differs from the preference's
 * selectedDay, it starts HourlyTextPreference.ChangedRadioAsyncTask with the index.
 */
package listeners;

import android.view.View;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.preference.HourlyTextPreference;

/**
 * A weekday radio of the hourly dialog: keeps the edits of the day being left, then shows the
 * chosen day (ChangedRadioAsyncTask and its runnable).
 */
public final class DayRadioClickListener implements View.OnClickListener {
    public final HourlyTextPreference preference;

    public DayRadioClickListener(HourlyTextPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        // Monday maps to 0 and so on up to Saturday at 5. Any other id, the Sunday radio included,
        // falls through to 6; radio_table_wed, for example, gives 2.
        int day = id == R.id.radio_table_mon ? 0 : id == R.id.radio_table_tue ? 1 : id == R.id.radio_table_wed ? 2
                : id == R.id.radio_table_thr ? 3 : id == R.id.radio_table_fri ? 4 : id == R.id.radio_table_sat ? 5 : 6;
        // Clicking the day already selected starts no task, so the same day is not reloaded.
        if (day == preference.selectedDay) {
            return;
        }
        HourlyTextPreference.ChangedRadioAsyncTask task = new HourlyTextPreference.ChangedRadioAsyncTask(preference);
        task.index = day;
        task.execute();
    }
}
