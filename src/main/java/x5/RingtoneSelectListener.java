/*
 * A list-click handler: the tapped position selects a row of the preference's ringtone cursor. A
 * content URI is built from that row, stored as ringtoneUri and passed to playPreview at full
 * volume.
 */
package x5;

import android.content.DialogInterface;
import android.media.RingtoneManager;
import android.net.Uri;

import com.evtavo.counter.counterAddEdit.preference.RingtoneDecrementPreference;

/**
 * A tapped row becomes the chosen sound and is previewed.
 */
public class RingtoneSelectListener implements DialogInterface.OnClickListener {
    public final RingtoneDecrementPreference preference;

    public RingtoneSelectListener(RingtoneDecrementPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A missing cursor, or a position it cannot reach, ends the handler without changing the
        // selection.
        if (preference.ringtoneCursor == null || !preference.ringtoneCursor.moveToPosition(which)) {
            return;
        }
        preference.selectedIndex = which;
        // The URI column holds the collection URI and the ID column the row id. Joined with a
        // slash, a base ending in /media and id 42 give .../media/42.
        preference.ringtoneUri = Uri.parse(preference.ringtoneCursor.getString(RingtoneManager.URI_COLUMN_INDEX)
                + "/" + preference.ringtoneCursor.getInt(RingtoneManager.ID_COLUMN_INDEX));
        RingtoneDecrementPreference.playPreview(preference, preference.context, preference.ringtoneUri, 1.0f);
    }
}
