/*
 * Shows the time row while the switch is on and removes it while the switch is off.
 */
package listeners;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.evtavo.hourlyreminder.preference.DefaultTextPreference;

/**
 * The speak-the-time switch of the default-sentence dialog shows or hides the time row (stored
 * only with Yes).
 */
public final class SpeakTimeSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final DefaultTextPreference preference;
    public final Context context;

    public SpeakTimeSwitchListener(DefaultTextPreference preference, Context context) {
        this.preference = preference;
        this.context = context;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // GONE, unlike INVISIBLE, frees the row's space, so the dialog shrinks when speaking the
        // time is off. currentTimeLayout must exist before the switch fires.
        preference.currentTimeLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }
}
