/*
 * Marks that a preview was asked for and lets the preference play the hour being edited.
 */
package listeners;

import android.view.View;

import com.evtavo.hourlyreminder.preference.HourlyTextPreference;

/**
 * The hourly dialog's play button: previews the hour being edited.
 */
public final class PreviewButtonListener implements View.OnClickListener {
    public final HourlyTextPreference preference;

    public PreviewButtonListener(HourlyTextPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void onClick(View view) {
        // The flag is set before doPreview, so doPreview already sees it.
        preference.previewRequested = true;
        preference.doPreview(view);
    }
}
