/*
 * Reacts only after each edit of a sentence field by showing the play button and, if a preview of
 * the earlier text is playing, stopping it. The next tap then speaks the edited text.
 */
package sentencedialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.preference.AlarmDefaultTextPreference;

/** An edit brings up the play button and stops a preview of the old text. */
public final class SentenceTextWatcher implements TextWatcher {
    public final AlarmDefaultTextPreference preference;

    public SentenceTextWatcher(AlarmDefaultTextPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // With no play button yet there is nothing to show or reset, so the edit is ignored.
        if (preference.fab == null) {
            return;
        }
        preference.fab.setVisibility(View.VISIBLE);
        // The tag follows FabClickListener's rule: TRUE means a preview is playing.
        if (Boolean.TRUE.equals(preference.fab.getTag())) {
            if (preference.dialogHolder != null) {
                preference.dialogHolder.stop();
            }
            preference.fab.setTag(Boolean.FALSE);
            // The button is set back to the play icon, so its look matches the cleared tag.
            preference.fab.setImageResource(R.drawable.ic_play_arrow_white_24dp);
        }
    }
}
