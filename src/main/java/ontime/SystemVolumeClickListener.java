/*
 * Flips the stored system-volume setting on each click and has the fragment redraw the speaker
 * button to match.
 */
package ontime;

import android.content.Context;
import android.view.View;

import com.evtavo.hourlyreminder.ui.fragment.OnTimeFragment;

import util.PrefUtils;

/**
 * The board's speaker button: speaks at the system (media) volume instead of the app's own.
 */
public final class SystemVolumeClickListener implements View.OnClickListener {
    public final OnTimeFragment fragment;
    public final Context context;

    public SystemVolumeClickListener(OnTimeFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // The new state is the inverse of what is stored, so storage rather than the button is the
        // source of truth; it is written before the fragment is told.
        boolean enabled = !PrefUtils.isSystemVolume(context);
        PrefUtils.putBoolean(context, "key_settings_volume_system", enabled);
        fragment.setSystemVolumeButton(context, enabled, false);
    }
}
