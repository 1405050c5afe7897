/*
 * Flips the stored vibrate-mode speaking setting on each click and tells the fragment to redraw
 * the button.
 */
package ontime;

import android.content.Context;
import android.view.View;

import com.evtavo.hourlyreminder.ui.fragment.OnTimeFragment;

import util.PrefUtils;

/**
 * The board's button for speaking while the phone is in vibrate mode.
 */
public final class VibSpeakClickListener implements View.OnClickListener {
    public final OnTimeFragment fragment;
    public final Context context;

    public VibSpeakClickListener(OnTimeFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // The new value is the inverse of storage and is written before the fragment is updated,
        // so the button shows what was saved.
        boolean enabled = !PrefUtils.isVibSpeakEnabled(context);
        PrefUtils.setBoolean(context, "key_setting_vib_mode_speak", enabled);
        fragment.setVibSpeakButton(context, enabled, false);
    }
}
