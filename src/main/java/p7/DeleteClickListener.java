/*
 * Empties the activity's selection, then leaves through onBackPressed, so the empty result goes
 * back the same way a chosen track would.
 */
package p7;

import android.view.View;

import com.evtavo.hourlyreminder.preference.MusicOnTimeListActivity;

/**
 * Delete of the music list: no track, so leaving clears the hour's music.
 */
public final class DeleteClickListener implements View.OnClickListener {
    public final MusicOnTimeListActivity activity;

    public DeleteClickListener(MusicOnTimeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.selectedUri = null;
        activity.selectedName = "";
        // Clearing the checked row keeps the list from marking a track that is no longer chosen.
        activity.listView.clearChoices();
        activity.onBackPressed();
    }
}
