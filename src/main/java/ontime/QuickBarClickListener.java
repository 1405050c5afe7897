/*
 * Toggles a spoken preview from a single button. The view's tag holds the on/off state, and the
 * fragment's preview field holds the running player so that a later click can stop it.
 */
package ontime;

import android.content.Context;
import android.view.View;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.ui.fragment.OnTimeFragment;

import util.DialogHolder;

/**
 * The board's play button: speaks the next reminder as a preview, or stops it. The button's
 * Boolean tag says whether the preview runs.
 */
public final class QuickBarClickListener implements View.OnClickListener {
    public final OnTimeFragment fragment;
    public final Context context;

    public QuickBarClickListener(OnTimeFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // A missing tag counts as not playing, so the first click on a fresh button always starts
        // the preview.
        boolean playing = Boolean.TRUE.equals(view.getTag());
        if (playing) {
            if (fragment.preview != null) {
                fragment.preview.stop();
            }
            fragment.refreshPlayState();
        } else {
            fragment.preview = new DialogHolder(1000, context, view);
            fragment.preview.play();
            // Setting the tag here is what sends the next click into the stop branch above.
            view.setTag(Boolean.TRUE);
            fragment.quickBarPreviewButton.setImageResource(R.drawable.ic_pause_white_24dp);
        }
    }
}
