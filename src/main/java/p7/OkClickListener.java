/*
 * Delegates to onBackPressed, so the current selection leaves through the same path as the Back
 * key rather than through finish.
 */
package p7;

import android.view.View;

import com.evtavo.hourlyreminder.preference.MusicOnTimeListActivity;

/**
 * OK of the music list: hands the chosen track back, as Back does.
 */
public final class OkClickListener implements View.OnClickListener {
    public final MusicOnTimeListActivity activity;

    public OkClickListener(MusicOnTimeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
