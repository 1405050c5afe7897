/*
 * Opens the full-width editor for the front text by calling showFullDialog with true.
 * ExpandBackClickListener passes false for the back text.
 */
package listeners;

import android.content.Context;
import android.view.View;

import com.evtavo.hourlyreminder.preference.DefaultTextPreference;

/**
 * Opens the front text of the default sentence in the full-width editor.
 */
public final class ExpandFrontClickListener implements View.OnClickListener {
    public final DefaultTextPreference preference;
    public final Context context;

    public ExpandFrontClickListener(DefaultTextPreference preference, Context context) {
        this.preference = preference;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // The context given at construction, not the clicked view's, is the one handed to the
        // editor.
        preference.showFullDialog(context, true);
    }
}
