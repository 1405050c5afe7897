/*
 * Swaps the search icon and title for the search field, focuses the field and asks for the
 * keyboard.
 */
package p7;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evtavo.hourlyreminder.preference.MusicOnTimeListActivity;

/**
 * The search icon of the music list: shows the search field in place of the title.
 */
public final class SearchIconClickListener implements View.OnClickListener {
    public final MusicOnTimeListActivity activity;

    public SearchIconClickListener(MusicOnTimeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // INVISIBLE rather than GONE keeps their layout space, so the toolbar does not shift when
        // the field appears.
        activity.searchIcon.setVisibility(View.INVISIBLE);
        activity.searchTitle.setVisibility(View.INVISIBLE);
        activity.searchEdit.setVisibility(View.VISIBLE);
        // Focus is requested before showSoftInput because the keyboard is requested for this field
        // and needs it focused to take input.
        activity.searchEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null service skips the keyboard, but the field stays shown and focused.
        if (imm != null) {
            imm.showSoftInput(activity.searchEdit, 0);
        }
    }
}
