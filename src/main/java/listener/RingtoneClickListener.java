/*
 * Click handler for the ringtone list. The tapped position indexes the preference's ringtone
 * cursor, that row's URI and id build the sound's URI, and the preview plays at full volume. The
 * choice stays only in the preference until OK.
 */
package listener;

import android.content.DialogInterface;
import android.media.RingtoneManager;
import android.net.Uri;

import com.evtavo.counter.counterAddEdit.preference.RingtoneIncrementPreference;

/**
 * A tapped row becomes the chosen sound and is previewed.
 */
public class RingtoneClickListener implements DialogInterface.OnClickListener {
    public final RingtoneIncrementPreference preference;

    public RingtoneClickListener(RingtoneIncrementPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Taps are ignored when there is no cursor or the cursor cannot reach the position.
        if (preference.ringtoneCursor == null || !preference.ringtoneCursor.moveToPosition(which)) {
            return;
        }
        preference.selectedIndex = which;
        // The URI column holds the collection URI and the row id is appended, so row id 12 gives
        // that URI followed by /12.
        preference.ringtoneUri = Uri.parse(preference.ringtoneCursor.getString(RingtoneManager.URI_COLUMN_INDEX)
                + "/" + preference.ringtoneCursor.getInt(RingtoneManager.ID_COLUMN_INDEX));
        RingtoneIncrementPreference.playPreview(preference, preference.context, preference.ringtoneUri, 1.0f);
    }
}
