/*
 * Starts a fresh music load after every edit of the search field.
 */
package p7;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.evtavo.hourlyreminder.preference.MusicOnTimeListActivity;

/**
 * Typing in the search field lists only the titles containing the text.
 */
public final class SearchTextWatcher implements TextWatcher {
    public final MusicOnTimeListActivity activity;

    /**
     * Static and single-threaded, so every load from every watcher runs one after another; the
     * load queued last, with the newest text, finishes last.
     */
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();

    public SearchTextWatcher(MusicOnTimeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Set before queuing; LoadMusicRunnable clears it on the UI thread once its results are
        // shown.
        activity.searchPending = true;
        LOADER.execute(new LoadMusicRunnable(activity));
    }
}
