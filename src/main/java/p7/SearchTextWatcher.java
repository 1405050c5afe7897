package p7;

import android.text.Editable;
import android.text.TextWatcher;

import com.evtavo.hourlyreminder.preference.MusicOnTimeListActivity;

/**
 * Typing in the search field lists only the titles containing the text.
 */
public final class SearchTextWatcher implements TextWatcher {
    public final MusicOnTimeListActivity activity;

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
        activity.searchPending = true;
        new Thread(new LoadMusicRunnable(activity)).start();
    }
}
