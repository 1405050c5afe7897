/*
 * On dismissal, rebuilds the summary of the Terms24DaysPreference with buildSummary and sets it,
 * so the row shows the options now stored.
 */
package dialogs;

import android.content.Context;
import android.content.DialogInterface;

import com.evtavo.hourlyreminder.preference_custom.Terms24DaysPreference;

/** Closing the options dialog rebuilds the row's summary from the stored options. */
public class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final Terms24DaysPreference preference;
    public final Context context;

    public DialogDismissListener(Terms24DaysPreference preference, Context context) {
        this.preference = preference;
        this.context = context;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // This runs on every dismissal, whether or not the options were saved.
        preference.setSummary(preference.buildSummary(context));
    }
}
