/*
 * Echoes edits into the header only when they come from the current hour's field, so a single
 * watcher can be attached to every hour field.
 */
package listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.evtavo.hourlyreminder.preference.HourlyTextPreference;

/**
 * Typing in the hour being edited shows the text in the dialog's header line as well.
 */
public final class HourTextWatcher implements TextWatcher {
    public final HourlyTextPreference preference;

    public HourTextWatcher(HourlyTextPreference preference) {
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
        // Edits arriving before the fields list or the header view exist are ignored.
        if (preference.hourEditTexts == null || preference.hourlyMessageView == null) {
            return;
        }
        EditText current = preference.hourEditTexts.get(preference.selectedHour);
        // This is an identity comparison: the Editable must be the very object held by the current
        // hour's field, so typing in another hour's field leaves the header alone.
        if (current != null && current.getText() == s) {
            preference.hourlyMessageView.setText(s);
        }
    }
}
