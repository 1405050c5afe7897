/*
 * Copies the preference's working index into the fragment's clickedIndex, then forwards a
 * positive-button click to the fragment.
 */
package dialogs;

import android.content.DialogInterface;

import com.evtavo.hourlyreminder.preference_custom.CustomDialogState;
import com.evtavo.hourlyreminder.preference_custom.CustomListPreference;

/**
 * "Yes" of the list dialog: confirms the working choice, so closing the dialog stores it.
 */
public class CustomPositiveListener implements DialogInterface.OnClickListener {
    private final CustomListPreference preference;
    private final CustomDialogState state;

    public CustomPositiveListener(CustomListPreference preference, CustomDialogState state) {
        this.preference = preference;
        this.state = state;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        state.fragment.clickedIndex = preference.workingIndex;
        // BUTTON_POSITIVE is passed instead of which, so the fragment handles it as the positive
        // button, and clickedIndex is already set by then.
        state.fragment.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
