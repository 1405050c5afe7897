/*
 * Clears the back input of the default-sentence dialog and shows the none hint in it.
 */
package listeners;

import android.content.Context;
import android.view.View;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.preference.DefaultTextPreference;

/**
 * Clears the back text of the default sentence (stored only with Yes).
 */
public final class ExpandBackEditListener implements View.OnClickListener {
    public final DefaultTextPreference preference;
    public final Context context;

    public ExpandBackEditListener(DefaultTextPreference preference, Context context) {
        this.preference = preference;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        preference.backInput.setText("");
        // The hint is set here because clearing by button does not move focus, so no focus change
        // follows to set it.
        preference.backInput.setHint(R.string.hourly_sentence_none_hint);
    }
}
