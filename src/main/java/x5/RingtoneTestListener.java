/*
 * A positive-button handler that commits the ringtoneUri left by the last row tap. If no row was
 * tapped, the value already held is passed back unchanged.
 */
package x5;

import android.content.DialogInterface;

import com.evtavo.counter.counterAddEdit.preference.RingtoneDecrementPreference;

/**
 * OK keeps the chosen sound: its title becomes the summary and its URI is stored.
 */
public class RingtoneTestListener implements DialogInterface.OnClickListener {
    public final RingtoneDecrementPreference preference;

    public RingtoneTestListener(RingtoneDecrementPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        preference.setRingtoneUri(preference.ringtoneUri);
    }
}
