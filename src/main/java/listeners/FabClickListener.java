/*
 * Toggles spoken preview of the default sentence. A TRUE tag means a DialogHolder is speaking: the
 * click stops it, sets the tag to FALSE and shows the play icon. Otherwise the click builds the
 * sentence, saves it, speaks it through a new holder, sets the tag to TRUE and shows pause.
 */
package listeners;

import android.content.Context;
import android.view.View;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.preference.DefaultTextPreference;

import util.DialogHolder;
import util.PrefUtils;

/**
 * The play button of the default-sentence dialog: speaks the sentence as typed (front text, the
 * time when its switch is on, back text), or stops it. The button's Boolean tag says whether it
 * plays; the text is kept as previewText for the reminder screen.
 */
public final class FabClickListener implements View.OnClickListener {
    public final DefaultTextPreference preference;
    public final Context context;

    public FabClickListener(DefaultTextPreference preference, Context context) {
        this.preference = preference;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        DefaultTextPreference pref = preference;
        // Boolean.TRUE.equals treats a null or missing tag as not playing, so the first click
        // starts speech.
        if (Boolean.TRUE.equals(view.getTag())) {
            if (pref.speakHolder != null) {
                pref.speakHolder.stop();
            }
            view.setTag(Boolean.FALSE);
            pref.fab.setImageResource(R.drawable.ic_play_arrow_white_24dp);
            return;
        }
        String time = pref.speakTimeSwitch.isChecked() ? pref.currentTimeView.getText().toString() : "";
        // The parts are joined with spaces, trimmed, and runs of spaces squeezed to one. Front
        // Hello, time switch off and back World give "Hello  World", which becomes "Hello World".
        String text = (pref.frontInput.getText() + " " + time + " " + pref.backInput.getText()).trim().replaceAll(" +", " ");
        PrefUtils.setString(context, "previewText", text);
        // The new holder replaces any earlier one; 1002 and the clicked view are passed to it as
        // given.
        pref.speakHolder = new DialogHolder(1002, context, view);
        pref.speakHolder.play();
        view.setTag(Boolean.TRUE);
        pref.fab.setImageResource(R.drawable.ic_pause_white_24dp);
    }
}
