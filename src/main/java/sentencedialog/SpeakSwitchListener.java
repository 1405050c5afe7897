/*
 * Follows the speak-time switch: checked shows the time row, and unchecked sets it to GONE so it
 * takes no space. FabClickListener reads the same switch to decide whether the time joins the
 * preview.
 */
package sentencedialog;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.evtavo.hourlyreminder.alarm.preference.AlarmDefaultTextPreference;

/** The time row shows only while the time is spoken. */
public final class SpeakSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final AlarmDefaultTextPreference preference;
    public final Context context;

    public SpeakSwitchListener(AlarmDefaultTextPreference preference, Context context) {
        this.preference = preference;
        this.context = context;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        preference.currentTimeLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }
}
