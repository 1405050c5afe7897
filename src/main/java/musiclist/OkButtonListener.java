/*
 * OK button on the track list. Unlike Cancel, it leaves selectedUri as the last tapped track and
 * clears only isPreviewing before leaving through onBackPressed.
 */
package musiclist;

import android.view.View;

import com.evtavo.hourlyreminder.alarm.MusicListActivity;

/** OK: the previewed track is the choice; the list closes and hands it back. */
public class OkButtonListener implements View.OnClickListener {
    public final MusicListActivity activity;

    public OkButtonListener(MusicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.isPreviewing = false;
        activity.searchEditText.clearFocus();
        activity.onBackPressed();
    }
}
