/*
 * Toggles the sentence preview, using the button's tag as the playing flag (TRUE while playing).
 * Starting a preview joins the front text, the shown time (when the speak switch is on) and the
 * back text, stores the result under previewText, and hands playback to a new DialogHolder.
 */
package sentencedialog;

import android.content.Context;
import android.view.View;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.preference.AlarmDefaultTextPreference;

import util.DialogHolder;
import util.PrefUtils;

/** The play button speaks the sentence as the dialog now has it; a second tap stops it. */
public final class FabClickListener implements View.OnClickListener {
    public final AlarmDefaultTextPreference preference;
    public final Context context;

    public FabClickListener(AlarmDefaultTextPreference preference, Context context) {
        this.preference = preference;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        AlarmDefaultTextPreference pref = preference;
        // A missing tag counts as not playing, so the first tap on a fresh button starts a
        // preview.
        if (Boolean.TRUE.equals(view.getTag())) {
            if (pref.dialogHolder != null) {
                pref.dialogHolder.stop();
            }
            view.setTag(Boolean.FALSE);
            pref.fab.setImageResource(R.drawable.ic_play_arrow_white_24dp);
            return;
        }
        String time = pref.speakTimeSwitch.isChecked() ? pref.currentTimeText.getText().toString() : "";
        // Example: front "Now", time off and back " it is " give "Now   it is ", which trims and
        // collapses to "Now it is".
        String text = (pref.frontInput.getText() + " " + time + " " + pref.backInput.getText()).trim().replaceAll(" +", " ");
        PrefUtils.setString(context, "previewText", text);
        pref.dialogHolder = new DialogHolder(1002, context, view);
        pref.dialogHolder.play();
        view.setTag(Boolean.TRUE);
        pref.fab.setImageResource(R.drawable.ic_pause_white_24dp);
    }
}
