/*
 * Cancels the default-sentence dialog after a brief toast, leaving every setting as it was stored
 * before.
 */
package listeners;

import android.content.Context;
import android.view.View;

import com.evtavo.hourlyreminder.preference.DefaultTextPreference;

import util.PrefUtils;

/**
 * No in the default-sentence dialog: closes it without storing anything.
 */
public final class NoClickListener implements View.OnClickListener {
    public final DefaultTextPreference preference;
    public final Context context;

    public NoClickListener(DefaultTextPreference preference, Context context) {
        this.preference = preference;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // The toast text is the platform's cancel string, so it follows the device language.
        PrefUtils.showToast(0, 10L, context, context.getString(android.R.string.cancel));
        // If no dialog was built, there is nothing to close; the toast still shows.
        if (preference.dialog != null) {
            preference.dialog.cancel();
        }
    }
}
