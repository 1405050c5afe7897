/*
 * On focus gain, makes the field's hour the current one and mirrors the field's text into the
 * header.
 */
package listeners;

import android.view.View;
import android.widget.EditText;

import com.evtavo.hourlyreminder.preference.HourlyTextPreference;

/**
 * A sentence field of the hourly dialog taking focus makes its hour the one being edited: the
 * header shows the weekday and hour, and a music pick goes to this hour.
 */
public final class HourFocusListener implements View.OnFocusChangeListener {
    public final HourlyTextPreference preference;

    public HourFocusListener(HourlyTextPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Losing focus changes nothing, so the last focused hour stays current until another field
        // takes focus.
        if (!hasFocus) {
            return;
        }
        int hour = HourClickListener.hourOf(view);
        preference.selectedHour = hour;
        preference.pendingHour = hour;
        // The header is refreshed only after both hour fields are set, so it shows the new hour.
        HourlyTextPreference.refreshHeaderViews(preference);
        // The message view may not exist yet; in that case only the hour changes.
        if (preference.hourlyMessageView != null) {
            preference.hourlyMessageView.setText(((EditText) view).getText());
        }
    }
}
