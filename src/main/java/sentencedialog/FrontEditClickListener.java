/*
 * Empties the front text and sets the none hint again right away, because FrontFocusListener
 * restores that hint only when an empty field loses focus.
 */
package sentencedialog;

import android.content.Context;
import android.view.View;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.preference.AlarmDefaultTextPreference;

/** Clears the front text, leaving the "none" hint. */
public final class FrontEditClickListener implements View.OnClickListener {
    public final AlarmDefaultTextPreference preference;
    public final Context context;

    public FrontEditClickListener(AlarmDefaultTextPreference preference, Context context) {
        this.preference = preference;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        preference.frontInput.setText("");
        preference.frontInput.setHint(R.string.hourly_sentence_none_hint);
    }
}
