/*
 * Passes the URI chosen by the last row tap to setRingtoneUri; if no row was tapped, whatever
 * ringtoneUri already held is passed.
 */
package listener;

import android.content.DialogInterface;

import com.evtavo.counter.counterAddEdit.preference.RingtoneIncrementPreference;

/**
 * OK keeps the chosen sound: its title becomes the summary and its URI is stored.
 */
public class RingtoneOkListener implements DialogInterface.OnClickListener {
    public final RingtoneIncrementPreference preference;

    public RingtoneOkListener(RingtoneIncrementPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        preference.setRingtoneUri(preference.ringtoneUri);
    }
}
