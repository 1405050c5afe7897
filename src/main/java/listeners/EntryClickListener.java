/*
 * Handles a tap on a first-bell list entry. It stores the position as workingIndex, then previews
 * that entry's value through playBell at the bell volume PrefUtils returns.
 */
package listeners;

import android.content.DialogInterface;

import com.evtavo.hourlyreminder.alarm.preference.AlarmFirstBellPreference;

import util.PrefUtils;

/** A tap on a first-bell entry makes it the working choice and plays it at the alarm bell volume. */
public class EntryClickListener implements DialogInterface.OnClickListener {
    public final AlarmFirstBellPreference preference;

    public EntryClickListener(AlarmFirstBellPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        preference.workingIndex = which;
        // which indexes getEntryValues directly, so it must be a position within the entry values,
        // and the value is passed on as a string.
        preference.playBell(preference.getEntryValues()[which].toString(), preference.context,
                PrefUtils.getBellVolume(preference.context, true));
    }
}
