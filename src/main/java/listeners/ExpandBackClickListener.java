/*
 * Opens the full-width editor for the back text by calling showFullDialog with false.
 * ExpandFrontClickListener passes true for the front text.
 */
package listeners;

import android.content.Context;
import android.view.View;

import com.evtavo.hourlyreminder.preference.DefaultTextPreference;

/**
 * Opens the back text of the default sentence in the full-width editor.
 */
public final class ExpandBackClickListener implements View.OnClickListener {
    public final DefaultTextPreference preference;
    public final Context context;

    public ExpandBackClickListener(DefaultTextPreference preference, Context context) {
        this.preference = preference;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // The context given at construction, not the clicked view's, is the one handed to the
        // editor.
        preference.showFullDialog(context, false);
    }
}
