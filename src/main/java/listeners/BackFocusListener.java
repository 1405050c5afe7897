/*
 * Focus listener for the back text field of the default-sentence dialog. It casts the view to
 * EditText, so it may only be set on an EditText.
 */
package listeners;

import android.view.View;
import android.widget.EditText;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.preference.DefaultTextPreference;

/**
 * The back text field of the default-sentence dialog: the caret goes to the end when it takes
 * focus, and an empty field shows the "none" hint.
 */
public final class BackFocusListener implements View.OnFocusChangeListener {
    public final DefaultTextPreference preference;

    public BackFocusListener(DefaultTextPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        EditText input = (EditText) view;
        if (hasFocus) {
            // The selection is placed at the field's length, which puts the caret after the last
            // character.
            input.setSelection(input.length());
        } else if (input.length() == 0) {
            input.setHint(R.string.hourly_sentence_none_hint);
        }
    }
}
