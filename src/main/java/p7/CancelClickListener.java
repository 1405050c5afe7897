/*
 * Stops any playing preview before finishing the activity, so the sound does not outlive the list.
 */
package p7;

import android.view.View;

import com.evtavo.hourlyreminder.preference.MusicOnTimeListActivity;

/**
 * Cancel of the music list: leaves without handing anything back.
 */
public final class CancelClickListener implements View.OnClickListener {
    public final MusicOnTimeListActivity activity;

    public CancelClickListener(MusicOnTimeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.stopMediaPlayer();
        // Calling finish skips onBackPressed, the path that OK and Back use.
        activity.finish();
    }
}
