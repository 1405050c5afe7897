/*
 * Records the tapped row as the selection, then replaces the media player with a fresh one and
 * starts the track. The previewActive flag makes the volume snapshot happen only once per preview
 * session.
 */
package p7;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.evtavo.hourlyreminder.preference.MusicOnTimeListActivity;

import util.AppUtils;

/**
 * A row of the music list: chooses the track and plays it as a preview. The stream volume
 * before the first preview is kept in savedVolume, so leaving the list puts it back.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final MusicOnTimeListActivity activity;

    public ItemClickListener(MusicOnTimeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedIndex = position;
        // uris and titles are parallel lists, so one position indexes both; the casts follow the
        // lists' element types.
        activity.selectedUri = (Uri) activity.uris.get(position);
        activity.selectedName = (String) activity.titles.get(position);
        // The previous player is stopped before a new one is assigned, so the old preview ends
        // before the next starts.
        activity.stopMediaPlayer();
        activity.mediaPlayer = new MediaPlayer();
        // Runs while the new player is still idle, before any data source is set.
        activity.applyAudioRoute();
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Only the first tap in a session saves the volume, so the saved value is the one from
        // before any preview.
        if (!activity.previewActive && audioManager != null) {
            activity.savedVolume = audioManager.getStreamVolume(activity.streamType);
        }
        activity.previewActive = true;
        // prepare is synchronous. A bad uri or unreadable file lands in the catch, which only
        // logs, so the row stays selected but no sound plays.
        try {
            activity.mediaPlayer.setDataSource(activity, activity.selectedUri);
            activity.mediaPlayer.prepare();
            activity.mediaPlayer.start();
        } catch (Exception e) {
            AppUtils.logError(activity, "MusicOnTimeListActivity preview ", e.getMessage());
        }
    }
}
