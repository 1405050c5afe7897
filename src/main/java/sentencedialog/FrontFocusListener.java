/*
 * Only works as a listener on an EditText, because the view is cast without a check.
 */
package sentencedialog;

import android.view.View;
import android.widget.EditText;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.preference.AlarmDefaultTextPreference;

/** The front text: focus puts the cursor at its end; leaving it empty shows the "none" hint. */
public final class FrontFocusListener implements View.OnFocusChangeListener {
    public final AlarmDefaultTextPreference preference;

    public FrontFocusListener(AlarmDefaultTextPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        EditText input = (EditText) view;
        if (hasFocus) {
            // pendingView records the front field as the one last focused, so the preference can
            // return to it.
            preference.pendingView = input;
            // The caret goes after the last character; an empty field puts it at position 0.
            input.setSelection(input.length());
        } else if (input.length() == 0) {
            input.setHint(R.string.hourly_sentence_none_hint);
        }
    }
}
