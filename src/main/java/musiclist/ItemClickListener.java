/*
 * Handles taps on MusicListActivity's track rows. It writes the chosen index, Uri and title into
 * the activity, then plays the track on the activity's shared MediaPlayer. titleList and uriList
 * are parallel, so the index found in one is valid in the other.
 */
package musiclist;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.AdapterView;

import com.evtavo.hourlyreminder.alarm.MusicListActivity;

import util.AppUtils;

/**
 * A tapped track becomes the choice and plays as a preview. The stream's volume from before the
 * first preview is what leaving the list puts back.
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {
    public final MusicListActivity activity;

    public ItemClickListener(MusicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With a search filter on, the row's place differs from the track's place in the lists.
        int index = activity.titleList.indexOf(activity.listAdapter.getItem(position));
        activity.selectedIndex = index;
        activity.selectedUri = (android.net.Uri) activity.uriList.get(index);
        activity.selectedTitle = (String) activity.titleList.get(index);
        activity.isPreviewing = true;

        // The player is made on the first tap and reused for later ones.
        if (activity.mediaPlayer == null) {
            activity.mediaPlayer = new MediaPlayer();
        }
        try {
            // A playing preview is stopped, then reset puts the player back in the idle state,
            // where setDataSource is allowed.
            if (activity.mediaPlayer.isPlaying()) {
                activity.mediaPlayer.stop();
            }
            activity.mediaPlayer.reset();
            // Routing is applied while the player is idle, before a data source is set and the
            // player is prepared.
            activity.applyAudioRouting(activity.alarmSettings);
            // isPlaybackActive only becomes true after a start succeeds, so later previews keep
            // the first saved volume. A tap whose preview failed lets the next tap save it again.
            if (!activity.isPlaybackActive) {
                activity.savedVolume = ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(activity.audioStreamType);
            }
            activity.mediaPlayer.setDataSource(activity, activity.selectedUri);
            // prepare is synchronous, so it blocks this tap until the track is ready to start.
            activity.mediaPlayer.prepare();
            activity.mediaPlayer.start();
            activity.isPlaybackActive = true;
        } catch (Exception e) {
            AppUtils.logError(activity, "MusicListActivity preview ", e.getMessage());
        }
    }
}
