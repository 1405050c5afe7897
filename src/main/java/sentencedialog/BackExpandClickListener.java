/*
 * Passes the click to the preference's full edit dialog, always with false as the second argument,
 * the value this back-text button uses.
 */
package sentencedialog;

import android.content.Context;
import android.view.View;

import com.evtavo.hourlyreminder.alarm.preference.AlarmDefaultTextPreference;

/** Opens the large editor for the back text. */
public final class BackExpandClickListener implements View.OnClickListener {
    public final AlarmDefaultTextPreference preference;
    public final Context context;

    public BackExpandClickListener(AlarmDefaultTextPreference preference, Context context) {
        this.preference = preference;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        preference.showFullEditDialog(context, false);
    }
}
