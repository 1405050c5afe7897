/*
 * Cancel button on the track list. It clears the activity's selected track and the search focus,
 * then leaves through onBackPressed.
 */
package musiclist;

import android.view.View;

import com.evtavo.hourlyreminder.alarm.MusicListActivity;

/** Cancel: no choice; the list closes and the alarm keeps its track. */
public class CancelButtonListener implements View.OnClickListener {
    public final MusicListActivity activity;

    public CancelButtonListener(MusicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // selectedUri is cleared before onBackPressed, so the back path already sees no track
        // chosen.
        activity.selectedUri = null;
        activity.searchEditText.clearFocus();
        activity.onBackPressed();
    }
}
