/*
 * Records a tapped row index in both the preference's workingIndex and the fragment's
 * clickedIndex. CustomPositiveListener later confirms it from workingIndex.
 */
package dialogs;

import android.content.DialogInterface;

import com.evtavo.hourlyreminder.preference_custom.CustomDialogState;
import com.evtavo.hourlyreminder.preference_custom.CustomListPreference;

/**
 * A tap on a row of the list dialog makes it the working choice; nothing is stored yet.
 */
public class CustomItemClickListener implements DialogInterface.OnClickListener {
    private final CustomListPreference preference;
    private final CustomDialogState state;

    public CustomItemClickListener(CustomListPreference preference, CustomDialogState state) {
        this.preference = preference;
        this.state = state;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row's position in the list.
        preference.workingIndex = which;
        state.fragment.clickedIndex = which;
    }
}
