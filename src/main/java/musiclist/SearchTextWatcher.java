/*
 * Text watcher on the search field that acts only in onTextChanged, passing the whole current text
 * to the list adapter's Filter.
 */
package musiclist;

import android.text.Editable;
import android.text.TextWatcher;

import com.evtavo.hourlyreminder.alarm.MusicListActivity;

/** The list shows only the tracks whose title holds the search text. */
public class SearchTextWatcher implements TextWatcher {
    public final MusicListActivity activity;

    public SearchTextWatcher(MusicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The Filter works on a background thread and publishes the filtered rows on the main
        // thread, so fast typing can replace a pending filter run.
        activity.listAdapter.getFilter().filter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
