/*
 * Loads the device's music tracks into MusicListActivity. The constructor runs on the calling
 * thread, and run works off it. Results are built in local lists and handed over on the UI thread,
 * so the adapter's lists only change there. isLoading is true from construction until that
 * hand-over finishes, even if the query fails.
 */
package musiclist;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.evtavo.hourlyreminder.alarm.MusicListActivity;

import java.util.ArrayList;

import util.AppUtils;

/**
 * Reads the music tracks from MediaStore on a background thread and hands them to the list on the
 * main thread, with the alarm's own track checked. Made on the main thread, so isLoading is set
 * before the thread starts.
 */
public class TrackLoaderRunnable implements Runnable {
    public final MusicListActivity activity;

    public TrackLoaderRunnable(MusicListActivity activity) {
        this.activity = activity;
        activity.isLoading = true;
        // With no alarm settings, defaultUri and defaultTitle keep what they already held.
        if (activity.alarmSettings != null) {
            activity.defaultUri = activity.alarmSettings.alert;
            activity.defaultTitle = activity.alarmSettings.musicTitle;
        }
    }

    @Override
    public void run() {
        final ArrayList<String> titles = new ArrayList<>();
        final ArrayList<Uri> uris = new ArrayList<>();
        try {
            // The projection fixes the column indexes used below: 0 is _ID, 1 is TITLE, 2 is
            // DURATION. The selection leaves out audio not flagged as music, and rows come sorted
            // by title.
            Cursor cursor = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION},
                    MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE + " ASC");
            activity.cursor = cursor;
            while (cursor != null && cursor.moveToNext()) {
                // A row's text is its title followed by the formatted duration in brackets, so
                // titles and uris stay paired by position.
                titles.add(cursor.getString(1) + " (" + MusicListActivity.formatDuration(cursor.getLong(2)) + ")");
                // Each Uri is the external media Uri with the row's id appended, such as
                // .../audio/media/42.
                uris.add(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
            }
        } catch (Exception e) {
            AppUtils.logError(activity, "TrackLoaderRunnable ", e.getMessage());
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing is added when titleList is null, but isLoading is cleared either way.
                if (activity.titleList != null) {
                    activity.titleList.addAll(titles);
                    activity.uriList.addAll(uris);
                    // The adapter is told about the new rows before a row is checked, so the
                    // checked row already exists.
                    activity.listAdapter.notifyDataSetChanged();
                    // The index is within this batch, so it matches positions in uriList and the
                    // list view only when those lists were empty before addAll. When the default
                    // Uri is absent, nothing is checked.
                    int index = uris.indexOf(activity.defaultUri);
                    if (index >= 0) {
                        activity.selectedIndex = index;
                        activity.listView.setItemChecked(index, true);
                        activity.listView.setSelection(index);
                    }
                }
                activity.isLoading = false;
            }
        });
    }
}
