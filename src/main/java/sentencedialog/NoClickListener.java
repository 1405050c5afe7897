/*
 * Handles the No button by showing a toast with the platform's cancel label and then cancelling
 * the dialog without saving.
 */
package sentencedialog;

import android.content.Context;
import android.view.View;

import com.evtavo.hourlyreminder.alarm.preference.AlarmDefaultTextPreference;

import util.PrefUtils;

/** No: nothing is kept. */
public final class NoClickListener implements View.OnClickListener {
    public final AlarmDefaultTextPreference preference;
    public final Context context;

    public NoClickListener(AlarmDefaultTextPreference preference, Context context) {
        this.preference = preference;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        PrefUtils.showToast(0, 10L, context, context.getString(android.R.string.cancel));
        if (preference.dialog != null) {
            // cancel, unlike dismiss, also runs a cancel listener if the dialog has one.
            preference.dialog.cancel();
        }
    }
}
