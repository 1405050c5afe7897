/*
 * Shows five choices, position 0 being silent, and preselects one from the index argument. A
 * single tap both stores the choice and closes the dialog, since there is no confirm button. If
 * the OnTimeFragment is live, the tap also updates its enabled flag, icons and summary at once.
 */
package settings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.ui.fragment.OnTimeFragment;

import util.AppUtils;
import util.PrefUtils;

/**
 * Picks the first bell: none or one of four, starting at the "index" argument. The pick is
 * stored in key_settings_first_bell and shown on the board.
 */
public class FirstBellDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = requireContext();
        // A missing bundle or key defaults to 1, the first bell.
        int index = getArguments() != null ? getArguments().getInt("index", 1) : 1;
        String[] names = {context.getString(R.string.silent), context.getString(R.string.first_bell_01),
                context.getString(R.string.first_bell_02), context.getString(R.string.first_bell_03),
                context.getString(R.string.first_bell_04)};
        return new AlertDialog.Builder(context, AppUtils.isDarkTheme(context) ? R.style.PauseDialog_Dark : R.style.PauseDialog)
                .setTitle(R.string.first_bell)
                .setSingleChoiceItems(names, Math.max(0, Math.min(index, names.length - 1)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stored as the position in decimal, for example "3" for the third bell.
                        PrefUtils.setString(context, "key_settings_first_bell", String.valueOf(which));
                        OnTimeFragment fragment = OnTimeFragment.instance;
                        if (fragment != null) {
                            // Any position above 0 counts as enabled; only 0, silent, turns the
                            // first bell off.
                            fragment.firstBellEnabled = which > 0;
                            fragment.setFirstBellIcons(context, fragment.firstBellEnabled);
                            fragment.updateSummaryText(context);
                        }
                        dialog.dismiss();
                    }
                })
                .create();
    }
}
