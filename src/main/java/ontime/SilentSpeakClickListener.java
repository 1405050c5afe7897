/*
 * Toggles speaking in silent mode by inverting the stored setting and handing the new value to the
 * fragment, which handles both the permission request and the storing.
 */
package ontime;

import android.content.Context;
import android.view.View;

import com.evtavo.hourlyreminder.ui.fragment.OnTimeFragment;

import util.PrefUtils;

/**
 * The board's button for speaking while the phone is silent. Turning it on needs notification
 * policy access; setSilentSpeakButton2 asks for it and stores nothing until it is granted.
 */
public final class SilentSpeakClickListener implements View.OnClickListener {
    public final OnTimeFragment fragment;
    public final Context context;

    public SilentSpeakClickListener(OnTimeFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // The current state is read fresh from storage on every click, so nothing is cached here;
        // the two false flags are passed as they stand.
        fragment.setSilentSpeakButton2(context, !PrefUtils.isSilentSpeakEnabled(context), false, false);
    }
}
