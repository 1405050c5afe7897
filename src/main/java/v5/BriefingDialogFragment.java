/*
 * Builds a loading dialog with the briefing title, icon and no buttons, so it stays until it is
 * dismissed from code or cancelled; the static instance field is not set in this class.
 */
package v5;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evtavo.hourlyreminder.R;

/**
 * Shown while the briefing is gathered; the briefing closes it.
 */
public class BriefingDialogFragment extends DialogFragment {
    public static BriefingDialogFragment instance;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.menu_title_briefing)
                .setIcon(R.drawable.ic_record_voice_over_black_24dp)
                .setMessage(R.string.loading)
                .create();
    }
}
