/*
 * Forwards the expand button's click to showFullEditDialog, with true choosing the front text, and
 * passes the context held since construction rather than the clicked view's.
 */
package sentencedialog;

import android.content.Context;
import android.view.View;

import com.evtavo.hourlyreminder.alarm.preference.AlarmDefaultTextPreference;

/** Opens the large editor for the front text. */
public final class FrontExpandClickListener implements View.OnClickListener {
    public final AlarmDefaultTextPreference preference;
    public final Context context;

    public FrontExpandClickListener(AlarmDefaultTextPreference preference, Context context) {
        this.preference = preference;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        preference.showFullEditDialog(context, true);
    }
}
