/*
 * Stops a running preview when the dialog's text changes. The play button's tag records whether
 * speech is playing and is TRUE while it plays.
 */
package listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.preference.DefaultTextPreference;

/**
 * Typing in the default-sentence dialog stops a preview of the old text.
 */
public final class TextChangeWatcher implements TextWatcher {
    public final DefaultTextPreference preference;

    public TextChangeWatcher(DefaultTextPreference preference) {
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
        // Nothing happens unless the button exists and its tag is TRUE; a null tag counts as not
        // playing.
        if (preference.fab != null && Boolean.TRUE.equals(preference.fab.getTag())) {
            if (preference.speakHolder != null) {
                preference.speakHolder.stop();
            }
            // The tag and the play icon are reset even when speakHolder is null, so the button
            // always shows play again.
            preference.fab.setTag(Boolean.FALSE);
            preference.fab.setImageResource(R.drawable.ic_play_arrow_white_24dp);
        }
    }
}
