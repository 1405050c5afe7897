/*
 * Search icon on the track list. It hides the title and icon, shows the search field, and asks the
 * input method to show the keyboard for it.
 */
package musiclist;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evtavo.hourlyreminder.alarm.MusicListActivity;

/** The search icon swaps the title for the search field and opens the keyboard on it. */
public class SearchIconListener implements View.OnClickListener {
    public final MusicListActivity activity;

    public SearchIconListener(MusicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // INVISIBLE keeps the hidden views' layout space, unlike GONE.
        activity.searchTitle.setVisibility(View.INVISIBLE);
        activity.searchIconButton.setVisibility(View.INVISIBLE);
        activity.searchEditText.setVisibility(View.VISIBLE);
        // Focus comes first because the input method shows the keyboard for the focused view. With
        // flag 0 the request counts as explicit, and a null service is skipped.
        activity.searchEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(activity.searchEditText, 0);
        }
    }
}
