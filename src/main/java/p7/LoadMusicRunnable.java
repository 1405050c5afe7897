/*
 * Queries MediaStore for music ids and titles, builds content uris from the ids, and swaps the
 * results into the activity's lists on the UI thread before notifying the adapter.
 * SearchTextWatcher runs it on a single-thread executor, so loads run one at a time in the order
 * they were queued.
 */
package p7;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.evtavo.hourlyreminder.preference.MusicOnTimeListActivity;

import util.AppUtils;

/**
 * Reads the device's music (MediaStore audio marked as music) into the list, sorted by title;
 * with a search text only titles containing it. Runs on its own thread and shows the result on
 * the UI thread.
 */
public final class LoadMusicRunnable implements Runnable {
    public final MusicOnTimeListActivity activity;
    public final String filter;

    public LoadMusicRunnable(MusicOnTimeListActivity activity) {
        this.activity = activity;
        // The filter is read once at construction, on the creating thread, so the background query
        // never touches the EditText.
        this.filter = activity.searchEdit != null ? activity.searchEdit.getText().toString() : "";
    }

    @Override
    public final void run() {
        final java.util.ArrayList<String> titles = new java.util.ArrayList<>();
        final java.util.ArrayList<Uri> uris = new java.util.ArrayList<>();
        Uri collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        String[] args = null;
        // An empty filter lists all music. Otherwise the text goes in as a bound argument, so
        // "rain" becomes "%rain%"; a % or _ typed by the user still acts as a LIKE wildcard.
        if (!filter.equalsIgnoreCase("")) {
            selection += " AND " + MediaStore.Audio.Media.TITLE + " LIKE ?";
            args = new String[]{"%" + filter + "%"};
        }
        try {
            // The projection order fixes the column indexes used below: 0 is _ID and 1 is TITLE.
            Cursor cursor = activity.getContentResolver().query(collection,
                    new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE},
                    selection, args, MediaStore.Audio.Media.TITLE + " ASC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    titles.add(cursor.getString(1));
                    // Each uri is the collection uri with the row id appended, added in the same
                    // step as its title so both lists stay index-aligned.
                    uris.add(ContentUris.withAppendedId(collection, cursor.getLong(0)));
                }
                cursor.close();
            }
        } catch (Exception e) {
            // A failed query is only logged. The lists stay empty and the UI step still runs, so
            // an empty list is shown.
            AppUtils.logError(activity, "LoadMusicRunnable ", e.getMessage());
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the activity's lists are null, the results are dropped and searchPending
                // stays set.
                if (activity.titles == null || activity.uris == null) {
                    return;
                }
                activity.titles.clear();
                activity.titles.addAll(titles);
                activity.uris.clear();
                activity.uris.addAll(uris);
                activity.adapter.notifyDataSetChanged();
                // searchPending is cleared only after both lists are swapped and the adapter is
                // notified.
                activity.searchPending = false;
            }
        });
    }
}
